package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseC(JsonReader)}.
 */
public final class JsonReaderAdapterC implements JsonValueParsers.ValueParser {

    /**
     * Built eagerly at class load. With no per-call state, one object serves all callers.
     */
    public static final JsonReaderAdapterC INSTANCE = new JsonReaderAdapterC();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseC(r);
    }
}
