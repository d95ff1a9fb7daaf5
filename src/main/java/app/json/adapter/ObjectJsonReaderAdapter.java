/*
 * Wraps JsonValueParsers.parseObject in a stateless ValueParser singleton that reads one JSON
 * object as an ordered Map.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Shared parser instance that delegates to {@link JsonValueParsers#parseObject(JsonReader)}.
 */
public final class ObjectJsonReaderAdapter implements JsonValueParsers.ValueParser {

    /**
     * Built once when the class loads. With no fields, every caller can use this instance.
     */
    public static final ObjectJsonReaderAdapter INSTANCE = new ObjectJsonReaderAdapter();

    public static JsonValueParsers.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader r) {
        // Nested numbers come back as Long or Double, arrays as List, and JSON null as a null map
        // value.
        return JsonValueParsers.parseObject(r);
    }
}
