package unnamed

object AuthManagerStub {
    const val version = 1
}
