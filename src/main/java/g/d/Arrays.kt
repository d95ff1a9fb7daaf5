/*
 * Adds an asList extension to arrays, compiled into class ArraysKt.
 */
@file:JvmName("ArraysKt")

package g.d

/**
 * Accepts arrays of T or any subtype and returns List<T>.
 */
public fun <T> Array<out T>.asList(): List<T> {
    return ArraysUtilJVM.asList(this)
}
