/*
 * Wraps JsonValueParsers.parseString in a stateless ValueParser singleton that reads one JSON
 * string value.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseString(JsonReader)}.
 */
public final class StringJsonReaderAdapter implements JsonValueParsers.ValueParser {

    /**
     * Created once when the class loads. The class holds no fields, so every caller shares it.
     */
    public static final StringJsonReaderAdapter INSTANCE = new StringJsonReaderAdapter();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // JsonReader also returns a number token as its text here, e.g. 12 gives "12".
        return JsonValueParsers.parseString(r);
    }
}
