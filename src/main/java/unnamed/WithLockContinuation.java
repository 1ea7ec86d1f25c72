package unnamed;

// Frame of SuspendMutex.withLock. Java, so that mutex, set to null there, reads back as a platform type.
public final class WithLockContinuation extends ContinuationImpl {
    public final SuspendMutex host;
    public int label;
    public Object result;
    public MutexLock mutex;
    public Object saved;

    public WithLockContinuation(SuspendMutex host, ContinuationImpl completion) {
        super(completion, null);
        this.host = host;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The block is only read on the first entry; a resume takes it from saved.
        return host.withLock(value -> value, this);
    }
}
