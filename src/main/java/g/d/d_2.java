package g.d;

import java.util.Arrays;
import java.util.List;

public final class d_2 {

    private d_2() {
    }

    /** The fixed-size List view of the array: writes go through to it. */
    public static <T> List<T> a(T[] array) {
        return Arrays.asList(array);
    }
}
