/*
 * Holds four untyped slots whose meaning depends on which constructor built the instance. Each
 * method casts the slots to the types it needs, so a method works only on an instance from the
 * matching constructor. As a fragment store, addedFragments is the ordered added list,
 * activeFragments maps who strings to FragmentRecord, savedState maps who to Bundle and nonConfig
 * holds retained-instance state. Other constructors reuse the same slots for an auth service call,
 * an action-mode callback bridge, a single crypto object, or a mutex-guarded one-time start that
 * loads state through a StateOwner.
 */
package unnamed

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.security.identity.IdentityCredential
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import io.flutter.embedding.engine.FlutterJNI
import java.io.File
import java.io.IOException
import java.security.Signature
import java.util.Collections
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac

// Shared holder whose four slots mean different things depending on the constructor used.
class FragmentHost : AuthServiceCall {
    @JvmField val addedFragments: Any?
    @JvmField val activeFragments: Any?
    @JvmField var savedState: Any? = null
    @JvmField var nonConfig: Any? = null

    /**
     * Mode 3 fills three slots with a HashSet, a LibraryLoader and a ContextElementKey, and mode 6
     * fills all four with ArrayStore, SparseArray and IndexStore. Every other mode builds the
     * fragment store and leaves nonConfig null.
     */
    constructor(mode: Int) {
        when (mode) {
            3 -> {
                val loader = LibraryLoader(18)
                val key = ContextElementKey(17)
                addedFragments = HashSet<Any?>()
                activeFragments = loader
                savedState = key
            }
            6 -> {
                addedFragments = ArrayStore(0)
                activeFragments = SparseArray<Any?>()
                savedState = IndexStore()
                nonConfig = ArrayStore(0)
            }
            else -> {
                addedFragments = ArrayList<Any?>()
                activeFragments = HashMap<Any?, Any?>()
                savedState = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Needs the account constructor. Writes the account, scope and options into a parcel, sends
     * transaction 5 to the auth manager service, then converts the returned Bundle through
     * AuthResults using the stored context.
     */
    @Throws(RemoteException::class, IOException::class)
    override fun getAccountBundle(binder: IBinder?): Any? {
        val account = this.addedFragments as Account?
        val scope = this.activeFragments as String?
        val options = this.savedState as Bundle?
        val context = this.nonConfig as Context?
        val service: AuthManagerService?
        if (binder == null) {
            service = null
        } else {
            // queryLocalInterface returns the in-process implementation when the binder lives in
            // this process; otherwise the raw binder is wrapped in a proxy.
            val local: IInterface? = binder.queryLocalInterface("com.google.android.auth.IAuthManagerService")
            service = if (local is AuthManagerService) local else AuthManagerProxy(binder, "com.google.android.auth.IAuthManagerService")
        }
        // A local interface is called through a proxy over its own binder.
        val proxy: BinderProxy = service as? AuthManagerProxy
            ?: AuthManagerProxy(service!!.asBinder(), "com.google.android.auth.IAuthManagerService")
        val parcel = Parcel.obtain()
        // The interface token is written first so the receiving side can check the descriptor
        // before it reads any arguments.
        parcel.writeInterfaceToken(proxy.descriptor)
        // The argument order (account, scope, options) must match the order in which the service
        // reads them.
        Parcels.writeTypedObject(parcel, account)
        parcel.writeString(scope)
        Parcels.writeTypedObject(parcel, options)
        val reply = proxy.transact(5, parcel)
        // The bundle is read before the reply is recycled, because recycling hands the parcel back
        // to the pool.
        val bundle = Parcels.readTypedObject(reply, Bundle.CREATOR) as Bundle?
        reply.recycle()
        // A missing bundle is reported as the IOException the method declares.
        if (bundle == null) {
            throw IOException("Service call returned null")
        }
        return AuthResults.finishWithResult(context, bundle)
    }

    /**
     * Adding a fragment that is already in the list fails through Checks.throwIllegalState. The
     * contains check runs outside the lock, and only the add itself is synchronized on the list.
     */
    fun addFragment(fragment: Fragment) {
        val added = addedFragments as ArrayList<Any?>
        if (!added.contains(fragment)) {
            synchronized(added) {
                added.add(fragment)
            }
            fragment.mAdded = true
            return
        }
        Checks.throwIllegalState(fragment, "Fragment already added: ")
    }

    /**
     * Loads the StateOwner's state and publishes it to its states. If the pending list is
     * non-empty, the load runs under the owner's mutex through LoadStateLambda as step 2;
     * otherwise StateOwner.loadState is called with false as step 1. When the frame resumes,
     * either step reads the LoadedState from the frame result.
     */
    fun ensureStarted(continuation: ContinuationImpl): Any? {
        var owner = this
        val stateOwner = this.nonConfig as StateOwner
        val frame: EnsureStartedContinuation
        if (continuation is EnsureStartedContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = EnsureStartedContinuation(this, continuation)
        }
        val result = frame.result
        val label = frame.label
        val state: LoadedState
        if (label == 0) {
            Results.throwOnFailure(result)
            // savedState here is the mutable copy made by the StateOwner constructor; a null or
            // empty list takes the path without the mutex.
            val pending = this.savedState as List<*>?
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            if (pending != null && !pending.isEmpty()) {
                val mutex = stateOwner.getMutex()
                val block = LoadStateLambda(stateOwner, this, null)
                // owner is saved in the frame before any suspension, so a resumption at step 1 or
                // 2 can reach nonConfig again to publish.
                frame.owner = this
                frame.label = 2
                val out = mutex.withLock(block, frame)
                if (out === suspended) {
                    return suspended
                }
                state = out as LoadedState
            } else {
                frame.owner = this
                frame.label = 1
                val out = StateOwner.loadState(stateOwner, false, frame)
                if (out === suspended) {
                    return suspended
                }
                state = out as LoadedState
            }
        } else if (label == 1) {
            owner = frame.owner
            Results.throwOnFailure(result)
            state = result as LoadedState
        } else {
            if (label != 2) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            owner = frame.owner
            Results.throwOnFailure(result)
            state = result as LoadedState
        }
        (owner.nonConfig as StateOwner).states.publish(state)
        return UnitValue.INSTANCE
    }

    /**
     * A missing key and a key that makeInactive set to null both give null.
     */
    fun findActiveFragment(who: String?): Fragment? {
        val record = (activeFragments as HashMap<*, *>)[who] as FragmentRecord?
        if (record != null) {
            return record.fragment
        }
        return null
    }

    /**
     * Asks each active fragment's findFragmentByWho and returns the first match. The order depends
     * on HashMap iteration, so with duplicates the winner is not fixed.
     */
    fun findFragmentByWho(who: String?): Fragment? {
        for (value in (activeFragments as HashMap<*, *>).values) {
            val record = value as FragmentRecord?
            if (record != null) {
                val fragment = record.fragment.findFragmentByWho(who)
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Reuses the wrapper whose wrappedMode is the same instance (compared by identity, not
     * equals), so repeated callbacks for one mode share a wrapper. Otherwise it creates a wrapper
     * with the stored Context and appends it; nothing here removes entries.
     */
    fun getOrCreateHelper(mode: SupportActionMode): ActionModeWrapper {
        val wrappers = this.addedFragments as ArrayList<Any?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper = wrappers[i] as ActionModeWrapper?
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(savedState as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Skips the null entries that makeInactive leaves in the map.
     */
    fun getActiveFragmentStates(): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (value in (activeFragments as HashMap<*, *>).values) {
            val record = value as FragmentRecord?
            if (record != null) {
                list.add(record)
            }
        }
        return list
    }

    /**
     * Unlike getActiveFragmentStates, this adds a null for every cleared entry, so the list size
     * equals the map size.
     */
    fun getActiveFragments(): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (value in (activeFragments as HashMap<*, *>).values) {
            val record = value as FragmentRecord?
            if (record != null) {
                list.add(record.fragment)
                continue
            }
            list.add(null)
        }
        return list
    }

    /**
     * With nothing added, returns the shared empty list without locking. Otherwise returns a
     * snapshot copied under the same lock that addFragment uses, so callers can iterate while adds
     * continue.
     */
    fun getAddedFragments(): List<*> {
        val added = addedFragments as ArrayList<Any?>
        if (added.isEmpty()) {
            return Collections.EMPTY_LIST
        }
        synchronized(added) {
            return ArrayList<Any?>(added)
        }
    }

    /**
     * For example, on Android mapLibraryName turns "flutter" into libflutter.so, which is placed
     * in the app's private lib directory.
     */
    fun getNativeLibraryFile(context: Context): File {
        val name = System.mapLibraryName("flutter")
        return File(context.getDir("lib", Context.MODE_PRIVATE), name)
    }

    fun logFormat(format: String, vararg args: Any?) {
        // Locale.US keeps numbers and separators the same whatever the device locale is.
        val message = String.format(Locale.US, format, *args)
        // The message is passed on only when nonConfig is set.
        if (nonConfig != null) {
            FlutterJNI.a(message)
        }
    }

    /**
     * Does nothing when who already maps to a non-null record, so a repeated activation keeps the
     * first record. A retain-instance change made while detached is applied to the NonConfigState
     * now and then cleared.
     */
    fun makeActive(record: FragmentRecord) {
        val fragment = record.fragment
        val who = fragment.mWho
        val active = this.activeFragments as HashMap<String?, FragmentRecord?>
        if (active[who] != null) {
            return
        }
        active[fragment.mWho] = record
        if (fragment.mRetainInstanceChangedWhileDetached) {
            val retainInstance = fragment.mRetainInstance
            val state = this.nonConfig as NonConfigState
            if (retainInstance) {
                state.addRetained(fragment)
            } else {
                state.removeRetained(fragment)
            }
            fragment.mRetainInstanceChangedWhileDetached = false
        }
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * A retained fragment is removed from the non-config state first.
     */
    fun makeInactive(record: FragmentRecord) {
        val active = this.activeFragments as HashMap<String?, FragmentRecord?>
        val fragment = record.fragment
        if (fragment.mRetainInstance) {
            (nonConfig as NonConfigState).removeRetained(fragment)
        }
        // The entry is set to null rather than removed, and only while it still holds this exact
        // record, so a newer record for the same who stays intact. The log line appears only when
        // a non-null value was actually replaced.
        if (active[fragment.mWho] === record && active.put(fragment.mWho, null) != null && FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    fun onActionItemClicked(mode: SupportActionMode, item: MenuItem): Boolean {
        // The mode wrapper comes from getOrCreateHelper, so it is the same wrapper that
        // onCreateActionMode passed to the callback.
        return (activeFragments as ActionMode.Callback).onActionItemClicked(getOrCreateHelper(mode), MenuItemWrapper(savedState as Context, item as SupportMenuItem))
    }

    /**
     * Menu wrappers are cached per platform Menu in the SimpleMap, so the same menu maps to the
     * same wrapper across calls.
     */
    fun onCreateActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        val callback = this.activeFragments as ActionMode.Callback
        val wrapper = getOrCreateHelper(mode)
        val menus = this.nonConfig as SimpleMap
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(savedState as Context, menu as SupportMenu)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * A one-time start guarded by the mutex. It returns at once if the job is no longer
     * incomplete; otherwise it locks, checks again, runs ensureStarted, finishes the job with unit
     * and unlocks on every exit. Step 1 resumes after the lock is acquired and step 2 resumes
     * after ensureStarted.
     */
    fun runSuspendBlock(continuation: ContinuationImpl): Any? {
        var owner = this
        val frame: RunContinuation
        if (continuation is RunContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = RunContinuation(this, continuation)
        }
        val result = frame.result
        val label = frame.label
        val unit = UnitValue.INSTANCE
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val mutex: MutexLock
        var started = false
        if (label != 0) {
            if (label != 1) {
                if (label == 2) {
                    mutex = frame.mutex
                    owner = frame.owner
                    try {
                        Results.throwOnFailure(result)
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                    // started means ensureStarted has already run, so the second check is skipped
                    // and the job is finished directly.
                    started = true
                } else {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            } else {
                mutex = frame.mutex
                owner = frame.owner
                Results.throwOnFailure(result)
            }
        } else {
            Results.throwOnFailure(result)
            // This fast path needs no lock: a job that is no longer incomplete means the start has
            // already happened.
            if ((activeFragments as SimpleJob).currentState() !is IncompleteState) {
                return unit
            }
            mutex = addedFragments as MutexLock
            frame.owner = this
            frame.mutex = mutex
            frame.label = 1
            // If lock suspends, the resumption enters step 1 with the mutex and owner taken from
            // the frame.
            if (mutex.lock(frame) === suspended) {
                return suspended
            }
        }
        if (!started) {
            var incomplete = false
            try {
                // Check again now that the lock is held.
                incomplete = (owner.activeFragments as SimpleJob).currentState() is IncompleteState
                if (incomplete) {
                    frame.owner = owner
                    frame.mutex = mutex
                    frame.label = 2
                    if (owner.ensureStarted(frame) === suspended) {
                        return suspended
                    }
                }
            } catch (e: Throwable) {
                mutex.unlock(null)
                throw e
            }
            // Another caller finished the job while this one waited for the lock, so there is
            // nothing left to do but unlock.
            if (!incomplete) {
                mutex.unlock(null)
                return unit
            }
        }
        // Finishing the job sends later calls down the fast path. The lock is released whether
        // finish succeeds or throws.
        try {
            (owner.activeFragments as SimpleJob).finish(unit)
        } catch (e: Throwable) {
            mutex.unlock(null)
            throw e
        }
        mutex.unlock(null)
        return unit
    }

    /**
     * A null bundle removes the entry. In both cases the previous bundle for who is returned, or
     * null if there was none.
     */
    fun putSavedState(bundle: Bundle?, who: String?): Bundle? {
        val saved = this.savedState as HashMap<String?, Bundle?>
        if (bundle != null) {
            return saved.put(who, bundle)
        }
        return saved.remove(who)
    }

    /**
     * Keeps the scope and registry, and creates a channel with capacity Int.MAX_VALUE plus a
     * counter. If the scope's context holds a job, a completion handler that passes this instance
     * to the listener is registered on it.
     */
    constructor(scope: Scope, listener: CompletionListener, registry: ComponentRegistry) {
        this.addedFragments = scope
        this.activeFragments = registry
        savedState = Channels.create(Int.MAX_VALUE, null, 6)
        nonConfig = CounterHolder(6)
        val job = scope.getContext().get(ContextElementKey.JOB) as JobBase?
        if (job != null) {
            val callback = CompletionCallback(listener, this)
            job.onCompletion(false, true, CompletionHandlerAdapter(callback))
        }
    }

    /**
     * Holds the arguments for getAccountBundle, in the slot order that method reads them.
     */
    constructor(account: Account?, scope: String?, options: Bundle?, context: Context?) {
        this.addedFragments = account
        this.activeFragments = scope
        this.savedState = options
        this.nonConfig = context
    }

    /**
     * Action-mode bridge: addedFragments holds the mode wrappers and nonConfig holds the
     * menu-wrapper cache.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        this.savedState = context
        this.activeFragments = callback
        addedFragments = ArrayList<Any?>()
        nonConfig = SimpleMap(0)
    }

    /**
     * Each crypto constructor fills exactly one slot and leaves the others null, so the filled
     * slot shows which object is held.
     */
    constructor(signature: Signature) {
        this.addedFragments = signature
        activeFragments = null
        savedState = null
        nonConfig = null
    }

    constructor(cipher: Cipher) {
        addedFragments = null
        this.activeFragments = cipher
        savedState = null
        nonConfig = null
    }

    constructor(mac: Mac) {
        addedFragments = null
        activeFragments = null
        this.savedState = mac
        nonConfig = null
    }

    constructor(credential: IdentityCredential) {
        addedFragments = null
        activeFragments = null
        savedState = null
        this.nonConfig = credential
    }

    /**
     * Used by ensureStarted and runSuspendBlock. It sets up a fresh mutex, a SimpleJob with no
     * parent that gates the start, and a mutable copy of list as the pending data.
     */
    constructor(owner: StateOwner, list: List<*>) {
        this.nonConfig = owner
        addedFragments = MutexLock()
        val job: JobBase = SimpleJob(true)
        job.attachParent(null)
        activeFragments = job
        savedState = Lists.toMutableList(list)
    }
}
