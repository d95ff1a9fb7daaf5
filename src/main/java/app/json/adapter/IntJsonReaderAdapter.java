/*
 * Wraps JsonValueParsers.parseInt in a stateless ValueParser singleton that reads one JSON number
 * as a boxed Integer.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseInt(JsonReader)}.
 */
public final class IntJsonReaderAdapter implements JsonValueParsers.ValueParser {

    public static final IntJsonReaderAdapter INSTANCE = new IntJsonReaderAdapter();

    /**
     * Returns the same INSTANCE on every call, typed as the interface rather than this class.
     */
    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // JsonReader throws NumberFormatException when the value is not an exact int, e.g. 1.5 or
        // 3000000000.
        return JsonValueParsers.parseInt(r);
    }
}
