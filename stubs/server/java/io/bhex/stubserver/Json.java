// Stand-in of the exchange's server, for tests and the start (not part of the app): JSON and number helpers.
package io.bhex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** {k1: v1, k2: v2, ...}; a null value is left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], el(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object v : items) {
            a.add(el(v));
        }
        return a;
    }

    static JsonArray arr(Object... items) {
        return arr(java.util.Arrays.asList(items));
    }

    /** Quantities (BigDecimal) become plain strings, the way the app's beans read them. */
    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof BigDecimal) return new JsonPrimitive(s((BigDecimal) v));
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), el(e.getValue()));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    /** Copies every member of src into dst (dst wins nothing: src overwrites). */
    static JsonObject merge(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) dst.add(e.getKey(), e.getValue());
        return dst;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k, String def) {
        String v = str(o, k);
        return v == null ? def : v;
    }

    static JsonObject parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- numbers ----
    static final BigDecimal ZERO = BigDecimal.ZERO;

    static BigDecimal dec(String s) {
        if (s == null) return null;
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal dec(JsonObject o, String k) {
        BigDecimal d = dec(str(o, k));
        return d == null ? ZERO : d;
    }

    /** Plain string without trailing zeros ("1.50" -> "1.5", "1E+3" -> "1000"). */
    static String s(BigDecimal d) {
        if (d == null) return "0";
        if (d.signum() == 0) return "0";
        return d.stripTrailingZeros().toPlainString();
    }

    static BigDecimal round(BigDecimal d, int scale) {
        return d.setScale(scale, RoundingMode.HALF_UP);
    }

    static BigDecimal floor(BigDecimal d, int scale) {
        return d.setScale(scale, RoundingMode.DOWN);
    }

    static BigDecimal div(BigDecimal a, BigDecimal b, int scale) {
        return b.signum() == 0 ? ZERO : a.divide(b, scale, RoundingMode.DOWN);
    }

    /** "0.0001" -> 4 */
    static int scaleOf(String precision) {
        BigDecimal d = dec(precision);
        return d == null ? 8 : Math.max(0, d.stripTrailingZeros().scale());
    }

    static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static int ymd(long ms) {
        return Integer.parseInt(date(ms, "yyyyMMdd"));
    }

    static int hms(long ms) {
        return Integer.parseInt(date(ms, "HHmmss"));
    }

    // ---- encodings ----
    static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads seed/NAME from the test class path, or from stubs/server/seed when run from the project. */
    static JsonObject seed(String name) {
        try (InputStream in = open(name); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    private static InputStream open(String name) throws java.io.IOException {
        InputStream in = Json.class.getClassLoader().getResourceAsStream("seed/" + name);
        if (in != null) return in;
        return new FileInputStream(new File("stubs/server/seed/" + name));
    }
}
