// Backend stand-in, not the product's server: the stand-in's data in memory, loaded from
// stubs/server/seed.json (users, communities with rooms, sent SMS codes, ...). Handlers read and
// change it, so what the app writes comes back when it reads.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class State {

    private final JsonObject data;

    private State(JsonObject data) {
        this.data = data;
    }

    /** Reads the seed: system property standin.seed, else stubs/server/seed.json in the working directory. */
    static State load() {
        Path file = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
        try {
            return new State(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in seed not readable: " + file.toAbsolutePath(), e);
        }
    }

    /** All data; handlers may change it. */
    public JsonObject data() {
        return data;
    }

    /** The top-level array of this name, created empty if absent. */
    public JsonArray list(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The top-level object of this name, created empty if absent. */
    public JsonObject map(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The first object of the top-level array listName whose field equals value, or null. */
    public JsonObject find(String listName, String field, String value) {
        return find(list(listName), field, value);
    }

    /** The first object of array whose field equals value, or null (also for an empty value). */
    public static JsonObject find(JsonArray array, String field, String value) {
        if (array == null || value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement element : array) {
            if (element.isJsonObject() && value.equals(str(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new id from the counter "nextId". */
    public String nextId() {
        long id = data.has("nextId") ? data.get("nextId").getAsLong() : 1;
        data.addProperty("nextId", id + 1);
        return String.valueOf(id);
    }

    /** "Sends" an SMS code to mobile: stores the seed's smsCode for it and returns it. */
    public String sendSms(String mobile) {
        // No SMS leaves the process: every mobile is given the same seed value smsCode, which is
        // logged to stderr, whereas a real SMS gateway delivers a message to the phone.
        String code = str(data, "smsCode");
        map("smsSent").addProperty(mobile, code);
        System.err.println("[standin] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to mobile, or null. */
    public String smsCode(String mobile) {
        JsonObject sent = map("smsSent");
        return sent.has(mobile) ? sent.get(mobile).getAsString() : null;
    }

    /** A field as text: "" when the object or the field is missing or null. */
    public static String str(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
