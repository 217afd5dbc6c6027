// Stand-in for Minecraft's text component (class_2561) and its language: literal and translatable texts,
// resolved through the English lines of every assets/*/lang/en_us.json in the default pack folder and on
// the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds either a literal or a key with its arguments, and formats the text again on each getString
 * from a static language map that loadLanguage replaces whole. This stub loads only en_us lines
 * and has no other language or fallback between languages.
 */
public final class class_2561 {
    private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static volatile Map<String, String> language = Map.of();

    private final String literal;
    private final String key;
    private final Object[] args;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** A text that reads as it is written. */
    public static class_2561 method_43470(String literal) {
        return new class_2561(literal == null ? "" : literal, null, null);
    }

    /** A text translated by key. */
    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    /** A text translated by key, its %s (and %n$s) placeholders filled with the arguments in order. */
    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args == null ? new Object[0] : args.clone());
    }

    /** The text as read now: a missing key reads as the key itself. */
    public String getString() {
        if (literal != null) return literal;
        String pattern = language.getOrDefault(key, key);
        return format(pattern, args);
    }

    /**
     * Gives the plain text, unlike Minecraft's mutable text, whose toString shows its structure
     * (contents, siblings and style).
     */
    @Override
    public String toString() { return getString(); }

    private static String format(String pattern, Object[] args) {
        if (args.length == 0 && pattern.indexOf('%') < 0) return pattern;
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String conv = m.group(2);
            String rep;
            if ("%".equals(conv)) rep = "%";
            else if ("s".equals(conv)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                rep = index >= 0 && index < args.length ? argText(args[index]) : m.group();
            } else rep = m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argText(Object a) {
        return a instanceof class_2561 t ? t.getString() : String.valueOf(a);
    }

    // ------------------------------------------------------------------ language (stand-in)

    /**
     * Stand-in: loads the English lines of {@code <packRoot>/assets/<ns>/lang/en_us.json} for every namespace,
     * then those on the classpath (which win over the pack's). Replaces what was loaded before.
     */
    public static void loadLanguage(Path packRoot) {
        Map<String, String> lines = new HashMap<>();
        if (packRoot != null) readAssetsDir(packRoot.resolve("assets"), lines);
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = class_2561.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) readClasspathRoot(roots.nextElement(), lines);
        } catch (IOException e) {
            LOGGER.warn("Could not list the language files on the classpath", e);
        }
        language = Map.copyOf(lines);
        LOGGER.info("Loaded {} language lines (en_us)", lines.size());
    }

    private static void readClasspathRoot(URL url, Map<String, String> out) {
        try {
            URI uri = url.toURI();
            if ("file".equals(uri.getScheme())) {
                readAssetsDir(Path.of(uri), out);
            } else if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                boolean close = false;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                    close = true;
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                try {
                    readAssetsDir(fs.getPath("/assets"), out);
                } finally {
                    if (close) fs.close();
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read language files under {}", url, e);
        }
    }

    private static void readAssetsDir(Path assets, Map<String, String> out) {
        if (!Files.isDirectory(assets)) return;
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path ns : namespaces) {
                Path file = ns.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (InputStream in = Files.newInputStream(file)) {
                    readLang(in, out);
                } catch (Exception e) {
                    LOGGER.warn("Could not read language file {}", file, e);
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Could not list {}", assets, e);
        }
    }

    private static void readLang(InputStream in, Map<String, String> out) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            if (!root.isJsonObject()) return;
            JsonObject o = root.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
