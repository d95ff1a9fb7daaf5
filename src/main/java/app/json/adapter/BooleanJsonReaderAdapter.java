/*
 * Wraps JsonValueParsers.parseBoolean in a stateless ValueParser singleton; INSTANCE and
 * getInstance hand out the same object.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseBoolean(JsonReader)}.
 */
public final class BooleanJsonReaderAdapter implements JsonValueParsers.ValueParser {

    /**
     * Created once at class load and shared, since the class keeps no fields between calls.
     */
    public static final BooleanJsonReaderAdapter INSTANCE = new BooleanJsonReaderAdapter();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // Reads a literal true or false; JsonReader throws on any other token instead of
        // converting it.
        return JsonValueParsers.parseBoolean(r);
    }
}
