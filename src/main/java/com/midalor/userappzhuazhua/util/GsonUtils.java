/*
 * Turns the server's JSON into beans, and beans back into JSON, through one shared Gson whose
 * String adapter accepts any token shape. fromJson turns blank input and parse failures into null
 * after logging the error, so callers need only a null check.
 */
package com.midalor.userappzhuazhua.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson for the server's answers. Many beans hold nested lists and objects in String fields, so a
 * String field also takes a JSON object or array, as its JSON text. Bad or empty input gives null.
 */
public class GsonUtils {
    private static final TypeAdapter<String> TOLERANT_STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Reads by the kind of the next token. Null stays null. An object or array is read
            // whole and kept as its compact JSON text, so {"list":[1,2]} sets a list field to
            // "[1,2]". A boolean becomes "true" or "false". Numbers and strings come back as text,
            // so 12 becomes "12".
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    JsonElement element = JsonParser.parseReader(in);
                    return element.toString();
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                default:
                    return in.nextString();
            }
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, TOLERANT_STRING)
            .create();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            Logger.e("GsonUtils: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
