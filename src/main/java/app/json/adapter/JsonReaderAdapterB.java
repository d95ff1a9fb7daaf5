package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseB(JsonReader)}.
 */
public final class JsonReaderAdapterB implements JsonValueParsers.ValueParser {

    public static final JsonReaderAdapterB INSTANCE = new JsonReaderAdapterB();

    /**
     * Returns the same INSTANCE on every call, typed as the interface rather than this class.
     */
    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseB(r);
    }
}
