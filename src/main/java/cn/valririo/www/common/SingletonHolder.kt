/*
 * Lets a companion object extend this class with a creator lambda and expose getInstance(arg).
 * Reads check the volatile field without a lock. Only a miss takes the lock and checks again, so
 * the creator runs at most once.
 */
package cn.valririo.www.common

/**
 * Base for companion objects that hold one lazily created instance built from an argument
 * (the first call's argument wins). Thread-safe (double-checked).
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    /**
     * Cleared after the first creation so the lambda and whatever it captured can be collected.
     * The !! below is reached only while instance is still null, which is before this is cleared.
     */
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        // Reads the volatile field once into a local, so the null check and the returned value are
        // the same read.
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
