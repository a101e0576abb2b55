/*
 * Stand-in for the Google Cloud Translation v2 REST API, as called by the google-cloud-translate
 * client (Translate.translate and Translate.listSupportedLanguages): GET or POST
 * <host>/language/translate/v2 and <host>/language/translate/v2/languages with the parameters q,
 * target, source, format, model and key in the query or a form/JSON body. The answers wear the
 * API's "data" wrapper. A small language table from data/seed.json; a "translation" marks the text
 * with its target language.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Translator {

    static final String PATH = "/language/translate/v2";

    /** Language code to its names, keyed by the language they are written in. */
    private final Map<String, Map<String, String>> languages = new LinkedHashMap<>();

    Translator(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("languages")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> names = new LinkedHashMap<>();
            o.getAsJsonObject("names").entrySet().forEach(n -> names.put(n.getKey(), n.getValue().getAsString()));
            languages.put(o.get("code").getAsString(), names);
        }
    }

    /** Answers a request below {@link #PATH}; the reply's status is 200, 400 or 404. */
    Backend.Reply handle(Request r) {
        Map<String, List<String>> params = new LinkedHashMap<>(r.query());
        String type = r.header("Content-Type");
        String body = new String(r.body(), StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Request.parseForm(body).forEach((k, v) -> params.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
        } else if (type != null && type.startsWith("application/json") && !body.isBlank()) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(en -> {
                List<String> values = params.computeIfAbsent(en.getKey(), x -> new ArrayList<>());
                if (en.getValue().isJsonArray()) en.getValue().getAsJsonArray().forEach(v -> values.add(v.getAsString()));
                else values.add(en.getValue().getAsString());
            });
        }
        String target = first(params, "target");
        String path = String.join("/", r.path());
        if (path.equals("language/translate/v2/languages")) return languages(target);
        if (!path.equals("language/translate/v2")) return error(404, "Not Found");
        List<String> texts = params.getOrDefault("q", List.of());
        if (texts.isEmpty() || target == null) return error(400, "Required Text and target language");
        if (!languages.containsKey(target)) return error(400, "Invalid Value");
        String source = first(params, "source");
        JsonArray translations = new JsonArray();
        for (String text : texts) {
            JsonObject t = new JsonObject();
            t.addProperty("translatedText", "[" + target + "] " + text);
            if (source == null) t.addProperty("detectedSourceLanguage", target.equals("de") ? "en" : "de");
            translations.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        return wrap(data);
    }

    /** The language table; names in the target language (English where the table has none). */
    private Backend.Reply languages(String target) {
        JsonArray list = new JsonArray();
        languages.forEach((code, names) -> {
            JsonObject l = new JsonObject();
            l.addProperty("language", code);
            if (target != null) l.addProperty("name", names.getOrDefault(target.toLowerCase(Locale.ROOT), names.get("en")));
            list.add(l);
        });
        JsonObject data = new JsonObject();
        data.add("languages", list);
        return wrap(data);
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() || v.get(0).isBlank() ? null : v.get(0);
    }

    private static Backend.Reply wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return new Backend.Reply(200, o);
    }

    private static Backend.Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return new Backend.Reply(status, o);
    }
}
