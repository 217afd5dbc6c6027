// Stand-in for Fabric Loader: the game folder (set by the host) and the mods described by the
// fabric.mod.json files on the classpath (id, name, description, version, entrypoints).
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads every fabric.mod.json on the classpath once, at the first lookup, into a map by id, and
 * builds entrypoints from that map. Unlike Fabric Loader, it knows no built-in mods such as
 * minecraft or java, so getModContainer gives an empty Optional for those ids.
 */
public final class FabricLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("fabricloader");
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path gameDir = Path.of("").toAbsolutePath();
    private Map<String, Mod> mods;

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    /** Stand-in: the host sets the game folder. */
    public void setGameDir(Path dir) { this.gameDir = dir.toAbsolutePath().normalize(); }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    /**
     * Creates the entrypoints named under {@code key} (e.g. "client") in every fabric.mod.json, in classpath
     * order; each class is instantiated through its no-argument constructor.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod m : mods().values()) {
            for (String cls : m.entrypoints.getOrDefault(key, List.of())) {
                try {
                    Class<?> c = Class.forName(cls, true, Thread.currentThread().getContextClassLoader());
                    // Each class is built through its no-argument constructor and the adapter
                    // field is ignored, unlike Fabric Loader, which also accepts method and field
                    // references and language adapters.
                    out.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new RuntimeException("Could not create the " + key + " entrypoint " + cls
                            + " of mod " + m.id, e);
                }
            }
        }
        return out;
    }

    private synchronized Map<String, Mod> mods() {
        if (mods == null) mods = readMods();
        return mods;
    }

    private static Map<String, Mod> readMods() {
        Map<String, Mod> out = new LinkedHashMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = FabricLoader.class.getClassLoader();
            Enumeration<URL> files = cl.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Mod m = parse(JsonParser.parseReader(r).getAsJsonObject());
                    if (out.putIfAbsent(m.id, m) == null) LOGGER.info("Found mod {} {} ({})", m.id, m.version, url);
                } catch (Exception e) {
                    LOGGER.error("Could not read {}", url, e);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not list the fabric.mod.json files", e);
        }
        return out;
    }

    private static Mod parse(JsonObject o) {
        String id = o.get("id").getAsString();
        String name = o.has("name") ? o.get("name").getAsString() : id;
        String description = o.has("description") ? o.get("description").getAsString() : "";
        String version = o.has("version") ? o.get("version").getAsString() : "";
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (o.has("entrypoints") && o.get("entrypoints").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                JsonElement v = e.getValue();
                for (JsonElement el : v.isJsonArray() ? v.getAsJsonArray() : List.of(v)) {
                    // An entry is a class name or an object {"value": "...", "adapter": "..."}.
                    classes.add(el.isJsonObject() ? el.getAsJsonObject().get("value").getAsString() : el.getAsString());
                }
                entrypoints.put(e.getKey(), List.copyOf(classes));
            }
        }
        return new Mod(id, name, description, version, entrypoints);
    }

    private record Mod(String id, String name, String description, String version,
                       Map<String, List<String>> entrypoints) implements ModContainer, ModMetadata, Version {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getName() { return name; }
        @Override public String getDescription() { return description; }
        @Override public Version getVersion() { return this; }
        @Override public String getFriendlyString() { return version; }
    }
}
