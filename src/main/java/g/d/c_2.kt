@file:JvmName("c_2")

package g.d

/**
 * Accepts arrays of T or any subtype and returns List<T>.
 */
public fun <T> Array<out T>.a(): List<T> {
    return d_2.a(this)
}
