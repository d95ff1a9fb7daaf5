/*
 * Wraps JsonValueParsers.parseLong in a stateless ValueParser singleton that reads one JSON number
 * as a boxed Long.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseLong(JsonReader)}.
 */
public final class LongJsonReaderAdapter implements JsonValueParsers.ValueParser {

    /**
     * Built eagerly at class load. With no per-call state, one object serves all callers.
     */
    public static final LongJsonReaderAdapter INSTANCE = new LongJsonReaderAdapter();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // JsonReader throws NumberFormatException for values that are not an exact long, such as
        // 2.5.
        return JsonValueParsers.parseLong(r);
    }
}
