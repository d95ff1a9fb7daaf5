/*
 * Wraps JsonValueParsers.parseDouble in a stateless ValueParser singleton that reads one JSON
 * number as a boxed Double.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseDouble(JsonReader)}.
 */
public final class DoubleJsonReaderAdapter implements JsonValueParsers.ValueParser {

    public static final DoubleJsonReaderAdapter INSTANCE = new DoubleJsonReaderAdapter();

    /**
     * Returns the shared INSTANCE each time. Callers get only the ValueParser type, never this
     * class.
     */
    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // JsonReader also accepts a quoted numeric string here, e.g. "2.5" gives 2.5.
        return JsonValueParsers.parseDouble(r);
    }
}
