/*
 * Turns the next JSON value of a reader into a Java object. The typed methods each read one known
 * kind, while parseArray and parseObject recurse through parseAny for nested values of any kind.
 * Every public method goes through unchecked, so an IOException leaves as UncheckedIOException and
 * callers need no throws clause. The reader must sit on the expected token, since JsonReader
 * throws otherwise, and each call advances it past the value it read.
 */
package app.json.adapter;

import android.util.JsonReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one JSON value of a fixed kind from a JsonReader; an IOException is rethrown unchecked.
 */
public final class JsonValueParsers {

    /**
     * The single method the adapter singletons implement, letting callers pick a parser per value
     * kind.
     */
    public interface ValueParser {
        Object parse(JsonReader r);
    }

    private JsonValueParsers() {
    }

    public static Object parseString(JsonReader r) {
        return unchecked(r::nextString);
    }

    public static Object parseInt(JsonReader r) {
        return unchecked(r::nextInt);
    }

    public static Object parseLong(JsonReader r) {
        return unchecked(r::nextLong);
    }

    public static Object parseDouble(JsonReader r) {
        return unchecked(r::nextDouble);
    }

    public static Object parseBoolean(JsonReader r) {
        return unchecked(r::nextBoolean);
    }

    /** An array, as a List of its values. */
    public static Object parseArray(JsonReader r) {
        return unchecked(() -> {
            List<Object> list = new ArrayList<>();
            r.beginArray();
            while (r.hasNext()) {
                list.add(parseAny(r));
            }
            r.endArray();
            return list;
        });
    }

    /** An object, as a Map of name to value in document order. */
    public static Object parseObject(JsonReader r) {
        return unchecked(() -> {
            Map<String, Object> map = new LinkedHashMap<>();
            r.beginObject();
            while (r.hasNext()) {
                String name = r.nextName();
                // A repeated name keeps its first position in the LinkedHashMap but takes the
                // later value.
                map.put(name, parseAny(r));
            }
            r.endObject();
            return map;
        });
    }

    private interface Read {
        Object read() throws IOException;
    }

    /**
     * Only IOException is wrapped; an UncheckedIOException from a nested parseArray or parseObject
     * passes outward unchanged.
     */
    private static Object unchecked(Read read) {
        try {
            return read.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A nested value: whole numbers become Long, others Double.
    private static Object parseAny(JsonReader r) throws IOException {
        switch (r.peek()) {
            case BEGIN_ARRAY:
                return parseArray(r);
            case BEGIN_OBJECT:
                return parseObject(r);
            case BOOLEAN:
                return r.nextBoolean();
            case NULL:
                r.nextNull();
                return null;
            case NUMBER:
                // Read as text so the kind can be chosen: "42" gives Long 42, while "4.2", "1e3"
                // and values beyond the long range fail parseLong and become Double.
                String number = r.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            default:
                return r.nextString();
        }
    }
}
