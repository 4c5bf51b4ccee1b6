/*
 * Lazily builds one T from the first call's argument using double-checked locking, then returns
 * that same instance and ignores the arguments of all later calls.
 */
package com.prisavik.softphone.impl

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    private var creator: ((A) -> T)? = creator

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
                // The creator is dropped after its single use, because instance stays non-null
                // from then on.
                creator = null
                created
            }
        }
    }
}
