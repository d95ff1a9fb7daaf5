package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseG(JsonReader)}.
 */
public final class JsonReaderAdapterG implements JsonValueParsers.ValueParser {

    /**
     * Built once when the class loads. With no fields, every caller can use this instance.
     */
    public static final JsonReaderAdapterG INSTANCE = new JsonReaderAdapterG();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseG(r);
    }
}
