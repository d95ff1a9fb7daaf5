/*
 * Represents a major.minor.patch version packed into one int, so ordering, equality and hashing
 * all reduce to that int. Each component must fit 0..255, and construction throws otherwise,
 * because versionOf runs in the property initializer.
 */
package g

class KotlinVersion(@JvmField val major: Int, @JvmField val minor: Int, @JvmField val patch: Int) : Comparable<KotlinVersion> {

    @JvmField
    val version: Int = this.versionOf(major, minor, patch)

    /**
     * Subtraction cannot overflow because packed values stay within 0..0xFFFFFF.
     */
    override fun compareTo(other: KotlinVersion) = version - other.version

    /**
     * Equality and hashCode use only the packed value, matching compareTo.
     */
    override fun equals(other: Any?) = this === other || other is KotlinVersion && version == other.version

    override fun hashCode() = version

    /**
     * Prints the components, e.g. 1.3.72, not the packed value.
     */
    override fun toString() = "$major.$minor.$patch"

    // Packs the three components into one comparable int.
    fun versionOf(major: Int, minor: Int, patch: Int): Int {
        // require throws IllegalArgumentException, e.g. for 1.256.0, before any packing happens.
        require(major in 0..0xFF && minor in 0..0xFF && patch in 0..0xFF) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Eight bits per component, e.g. 1.3.72 gives 65536 + 768 + 72 = 66376.
        return major.shl(16) + minor.shl(8) + patch
    }

    companion object {

        @JvmField
        val CURRENT = KotlinVersion(1, 3, 72)
    }
}
