package g

class a_2(@JvmField val e: Int, @JvmField val f: Int, @JvmField val g_4: Int) : Comparable<a_2> {

    @JvmField
    val a: Int = this.f(e, f, g_4)

    /**
     * Subtraction cannot overflow because packed values stay within 0..0xFFFFFF.
     */
    override fun compareTo(other: a_2) = a - other.a

    /**
     * Equality and hashCode use only the packed value, matching compareTo.
     */
    override fun equals(other: Any?) = this === other || other is a_2 && a == other.a

    override fun hashCode() = a

    override fun toString() = "$e.$f.$g_4"

    // Packs the three components into one comparable int.
    fun f(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..0xFF && minor in 0..0xFF && patch in 0..0xFF) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Eight bits per component, e.g. 1.3.72 gives 65536 + 768 + 72 = 66376.
        return major.shl(16) + minor.shl(8) + patch
    }

    companion object {

        @JvmField
        val h = a_2(1, 3, 72)
    }
}
