package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseF(JsonReader)}.
 */
public final class JsonReaderAdapterF implements JsonValueParsers.ValueParser {

    public static final JsonReaderAdapterF INSTANCE = new JsonReaderAdapterF();

    /**
     * Returns the same shared INSTANCE on every call, exposed through the ValueParser interface
     * type.
     */
    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseF(r);
    }
}
