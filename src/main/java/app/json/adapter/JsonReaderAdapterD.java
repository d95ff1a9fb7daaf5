package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseD(JsonReader)}.
 */
public final class JsonReaderAdapterD implements JsonValueParsers.ValueParser {

    public static final JsonReaderAdapterD INSTANCE = new JsonReaderAdapterD();

    /**
     * Returns the shared INSTANCE each time. Callers get only the ValueParser type, never this
     * class.
     */
    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseD(r);
    }
}
