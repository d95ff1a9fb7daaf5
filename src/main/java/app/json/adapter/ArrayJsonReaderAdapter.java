/*
 * Wraps JsonValueParsers.parseArray in a stateless ValueParser singleton, letting code that holds
 * the interface read one JSON array as a List.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseArray(JsonReader)}.
 */
public final class ArrayJsonReaderAdapter implements JsonValueParsers.ValueParser {

    public static final ArrayJsonReaderAdapter INSTANCE = new ArrayJsonReaderAdapter();

    /**
     * Returns the same shared INSTANCE on every call, exposed through the ValueParser interface
     * type.
     */
    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // Consumes the whole array, nested values included, and leaves the reader just past its
        // closing bracket.
        return JsonValueParsers.parseArray(r);
    }
}
