package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseA(JsonReader)}.
 */
public final class JsonReaderAdapterA implements JsonValueParsers.ValueParser {

    /**
     * Created once when the class loads. The class holds no fields, so every caller shares it.
     */
    public static final JsonReaderAdapterA INSTANCE = new JsonReaderAdapterA();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        return JsonValueParsers.parseA(r);
    }
}
