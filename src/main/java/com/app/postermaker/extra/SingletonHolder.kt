/*
 * Lazily creates one instance per holder from a creator function, using double-checked locking so
 * that only the first caller runs the creator.
 */
package com.app.postermaker.extra

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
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
                // Dropping the creator frees whatever it captured. Later calls return the cached
                // instance and ignore their argument.
                creator = null
                created
            }
        }
    }
}
