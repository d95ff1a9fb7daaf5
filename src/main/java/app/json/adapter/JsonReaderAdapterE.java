package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseE(JsonReader)}.
 */
public final class JsonReaderAdapterE implements JsonValueParsers.ValueParser {

    /**
     * Created once at class load and shared, since the class keeps no fields between calls.
     */
    public static final JsonReaderAdapterE INSTANCE = new JsonReaderAdapterE();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseE(r);
    }
}
