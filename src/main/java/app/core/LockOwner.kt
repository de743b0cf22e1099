package app.core

/** An object whose monitor guards shared work; ConnectivityHelper.lockAndWait waits on it. */
class LockOwner
