/*
 * Supplies shared Gson adapters that read numeric fields leniently, plus a serializer that writes
 * collections as JSON arrays. Each numeric adapter reads the token as text with nextString, so
 * quoted and unquoted numbers both parse. JSON null and the empty string become null, and
 * unparseable text prints a stack trace and becomes zero. Writing passes the value straight to
 * JsonWriter. As interface fields these are implicitly public static final, so one instance of
 * each is shared by all users.
 */
package com.ralvador.library.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public interface GsonTypeAdapterUtils {

    /**
     * Long reader: "42" and 42 both give 42L and "" gives null. 4.5 or "abc" give 0L, because
     * Long.parseLong rejects them and the catch substitutes zero.
     */
    public TypeAdapter<Number> mLongTypeAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeNumber(out, value);
        }

        public void writeNumber(JsonWriter out, Number value) throws IOException {
            // JsonWriter.value(Number) writes a null value as JSON null, so write needs no null
            // check of its own.
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            return readNumber(in);
        }

        public Number readNumber(JsonReader in) throws IOException {
            Long number = null;
            // The null token must be consumed with nextNull, because nextString on a NULL token
            // throws instead of returning null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                try {
                    // nextString accepts both STRING and NUMBER tokens. A boolean, array or object
                    // token still throws, and this catch does not handle that exception.
                    String s = in.nextString();
                    // Text is not trimmed, so " 7" fails to parse and falls to the zero default.
                    if (!"".equals(s))
                        number = Long.parseLong(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    number = 0L;
                }
            }

            return number;
        }

    };

    /**
     * Integer reader: values beyond the int range, such as 3000000000, fail parseInt and read as
     * 0, and so do decimals like 1.5.
     */
    public TypeAdapter<Number> mIntegerTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeNumber(out, value);
        }

        public void writeNumber(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            return readNumber(in);
        }

        public Number readNumber(JsonReader in) throws IOException {
            Integer number = null;
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                try {
                    String s = in.nextString();
                    if (!"".equals(s))
                        number = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    number = 0;
                }
            }

            return number;
        }
    };


    /**
     * Float reader: parseFloat accepts forms like 1e3, giving 1000.0f, and rounds to single
     * precision, so 0.1 reads as the nearest float.
     */
    public TypeAdapter<Number> mFloatTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeNumber(out, value);
        }

        public void writeNumber(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            return readNumber(in);
        }

        public Number readNumber(JsonReader in) throws IOException {
            Float number = null;
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                try {
                    String s = in.nextString();
                    if (!"".equals(s))
                        number = Float.parseFloat(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    number = 0.0f;
                }
            }

            return number;
        }
    };


    /**
     * Double reader with the same null, empty-string and zero-fallback rules; parseDouble also
     * accepts the text NaN and Infinity.
     */
    public TypeAdapter<Number> mDoubleTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeNumber(out, value);
        }

        public void writeNumber(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            return readNumber(in);
        }

        public Number readNumber(JsonReader in) throws IOException {
            Double number = null;
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                try {
                    String s = in.nextString();
                    if (!"".equals(s))
                        number = Double.parseDouble(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    number = 0.0;
                }
            }

            return number;
        }
    };

    /**
     * Raw serializer: the cast throws ClassCastException if it is ever handed an object that is
     * not a Collection.
     */
    public JsonSerializer mCollectionJsonSerializer = new JsonSerializer() {
        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeCollection((Collection<?>) src, typeOfSrc, context);
        }

        public JsonElement serializeCollection(Collection<?> src, Type typeOfSrc,
                                               JsonSerializationContext context) {
            // Both a null and an empty collection yield null rather than an empty array, so any
            // array this returns has at least one element.
            if (src == null || src.isEmpty()) {
                return null;
            } else {
                JsonArray array = new JsonArray();
                for (Object child : src) {
                    // Serializing through the context sends each element through the adapter Gson
                    // has for its runtime class, and a null element becomes JSON null inside the
                    // array.
                    array.add(context.serialize(child));
                }
                return array;
            }
        }
    };
}
