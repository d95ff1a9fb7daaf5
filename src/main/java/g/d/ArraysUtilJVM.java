/*
 * Java bridge that the Kotlin asList extension calls; the private constructor stops instances.
 */
package g.d;

import java.util.Arrays;
import java.util.List;

public final class ArraysUtilJVM {

    private ArraysUtilJVM() {
    }

    /** The fixed-size List view of the array: writes go through to it. */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
