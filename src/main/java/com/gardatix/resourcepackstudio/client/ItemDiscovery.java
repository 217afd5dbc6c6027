package com.gardatix.resourcepackstudio.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.gardatix.resourcepackstudio.ResourcePackStudio;
import com.gardatix.resourcepackstudio.scan.EntityModels;
import com.gardatix.resourcepackstudio.scan.LegacyBlocks;
import com.gardatix.resourcepackstudio.scan.StudioItem;
import com.gardatix.resourcepackstudio.scan.StudioItems;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1933;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3268;
import net.minecraft.class_7367;
import net.minecraft.class_7923;

/**
 * Derives the studio entries from the client's default resource pack: the curated
 * entries first, then every vanilla item that resolves to a flat sprite, a block model
 * or a special (entity) model, and finally the vanilla sounds.
 *
 * <ul>
 *   <li>Blocks get their block model resolved through its parents, so each element
 *       carries its own texture paths. Grass-tinted channels carry the {@value #GRASS}
 *       marker instead of a color and are sampled from the grass colormap in
 *       {@link #tint}.</li>
 *   <li>Everything else with a {@code layer0} texture gets that flat sprite.</li>
 * </ul>
 */
public final class ItemDiscovery {

    /** Marker: this tint channel is painted with the grass color, sampled in {@link #tint}. */
    private static final int GRASS = 0x00000001;
    /** Grass green used when the colormap sample comes back as the magenta error color. */
    private static final int GRASS_FALLBACK = 0xFF7CBD6B;

    /** Limit on the parent hops followed through a model chain. */
    private static final int MAX_PARENTS = 8;

    /** Color of channels the pack does not tint. */
    private static final int WHITE = 0xFFFFFFFF;
    /** Per item, per tint index: the color as 0xFFRRGGBB, {@value #WHITE} or the
     *  {@value #GRASS} marker. Re-read from the pack by every {@link #all()} call. */
    private static volatile Map<String, int[]> TINTS = Map.of();

    private ItemDiscovery() {
    }

    public static List<StudioItem> all() {
        // The curated entries keep priority; anything they already cover is not rescanned.
        List<StudioItem> curated = StudioItems.all();
        List<StudioItem> out = new ArrayList<>(curated);
        Set<String> known = new HashSet<>();
        for (StudioItem it : curated) known.add(it.id());

        class_3268 pack;
        try {
            pack = class_310.method_1551().method_45573();
        } catch (Throwable e) {
            pack = null;
        }
        if (pack == null) {
            ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Default resource pack not available - only the PvP items are listed.");
            return out;
        }

        int skipped = 0;
        // Shared across all items, so each special texture set is listed once.
        Set<List<String>> seenSpecial = new HashSet<>();
        // Filled locally and published to TINTS only after the whole scan.
        Map<String, int[]> tints = new HashMap<>();
        int cubes = 0;
        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) continue;
            class_2960 id = class_7923.field_41178.method_10221(item);
            // Entries and tint keys use the path alone, so only the minecraft namespace is scanned
            // to keep those keys unique.
            if (!"minecraft".equals(id.method_12836())) continue;

            // Tints of every item, curated ones too.
            try {
                int[] t = readTints(pack, id.method_12832());
                // The same array is stored under the plain path and under the "worn:" prefixed
                // path, so lookups with either key find it.
                if (t != null) { tints.put(id.method_12832(), t); tints.put(StudioItems.WORN_ID + id.method_12832(), t); }
            } catch (Throwable ignored) { /* no definition, or malformed: untinted */ }

            // Tints were read above, so curated entries get their tints even though they are not
            // rescanned.
            if (known.contains(id.method_12832())) continue; // curated entry wins
            StudioItem found;
            try {
                // Flat base texture first, then a block model, then a special model.
                String tex = flatTexture(pack, id.method_12832());
                found = tex != null ? StudioItem.flat(id.method_12832(), StudioItems.OTHER, tex, legacyOf(tex))
                        : block(pack, item, id.method_12832());
                // The trident branch runs only when a flat or block entry was found; the rebuilt
                // entry keeps id, group and parts, with null boxes and block.
                if (found == null) found = special(pack, item, id.method_12832(), seenSpecial);
                else if (id.method_12832().equals("trident")) {
                    // Add the thrown trident's entity texture as an extra part.
                    List<StudioItem.Part> parts = new ArrayList<>(found.parts());
                    if (exists(pack, "textures/entity/trident.png"))
                        parts.add(new StudioItem.Part("entity/trident", List.of(), true));
                    found = new StudioItem(found.id(), found.group(), List.copyOf(parts),
                            null, null);
                }
            } catch (Throwable t) {
                // A malformed definition or model only skips this one item and is counted as
                // skipped.
                found = null;
            }
            if (found == null) {
                skipped++;
                continue;
            }
            // Counts entries that report cube(); the log calls these blocks.
            if (found.cube()) cubes++;
            out.add(found);
        }
        // One volatile write of an immutable copy, so tint() sees either the old map or the new
        // one, never a half-filled one. The early return when the pack is missing keeps the
        // previous map.
        TINTS = Map.copyOf(tints);
        int sounds = addSounds(pack, out);
        ResourcePackStudio.LOGGER.info("[Resource Pack Studio] {} entries: {} block(s), {} sound(s), "
                + "the rest items. {} item(s) skipped (chests, beds, heads ...).",
                out.size(), cubes, sounds, skipped);
        return out;
    }

    /** The tint color of {@code itemId}'s {@code index} channel as 0xFFRRGGBB. The
     *  {@link #GRASS} marker is sampled from the grass colormap; channels the
     *  definition does not tint paint {@value #WHITE}. */
    public static int tint(String itemId, int index) {
        // face() stores -1 for faces without a tintindex; those paint WHITE.
        if (index < 0) return WHITE;
        int[] t = TINTS.get(itemId);
        if (t == null || index >= t.length) return WHITE;
        // Real colors always carry alpha 0xFF (the |0xFF000000 in readTints), and the GRASS marker
        // has alpha 0, so no constant or dye value can be mistaken for the marker.
        if (t[index] != GRASS) return t[index];
        int c = class_1933.method_8377(0.5, 1.0);
        // -65281 is the error color named in GRASS_FALLBACK's doc; the result is forced opaque
        // below either way.
        if (c == -65281) c = GRASS_FALLBACK;
        return c | 0xFF000000;
    }

    /** The tint channels of an item definition's {@code tints} list, or {@code null}
     *  when there is none or none of them tints. */
    private static int[] readTints(class_3262 pack, String itemId) throws Exception {
        JsonElement def = read(pack, class_2960.method_60656("items/" + itemId + ".json"));
        JsonArray arr = findTints(def, 0);
        if (arr == null || arr.isEmpty()) return null;
        int[] out = new int[arr.size()];
        boolean any = false;
        for (int i = 0; i < out.length; i++) {
            out[i] = WHITE;
            // Non-object entries still keep their slot as WHITE so the array index matches the
            // model's tintindex.
            if (!arr.get(i).isJsonObject()) continue;
            JsonObject t = arr.get(i).getAsJsonObject();
            String type = t.has("type") ? t.get("type").getAsString() : "";
            if (type.endsWith("constant") && t.has("value"))
                out[i] = t.get("value").getAsInt() | 0xFF000000;
            else if (type.endsWith("dye") && t.has("default"))
                out[i] = t.get("default").getAsInt() | 0xFF000000;
            else if (type.endsWith("grass")) out[i] = GRASS; // sampled live in tint()
            else continue; // unknown channel type: painted plain
            // Only channels that differ from WHITE count, so a list of unknown or constant-white
            // channels yields null and the item stays untinted.
            any = any || out[i] != WHITE;
        }
        return any ? out : null;
    }

    /** Finds the first {@code tints} array anywhere in the item definition. Depth capped at 10. */
    private static JsonArray findTints(JsonElement node, int depth) {
        // First match wins, depth-first in entry order, so only one tints list is read per item
        // even when several branches declare one.
        if (node == null || depth > 10) return null;
        if (node.isJsonObject()) {
            JsonObject o = node.getAsJsonObject();
            if (o.has("tints") && o.get("tints").isJsonArray()) return o.getAsJsonArray("tints");
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonArray r = findTints(e.getValue(), depth + 1);
                if (r != null) return r;
            }
        } else if (node.isJsonArray()) {
            for (JsonElement e : node.getAsJsonArray()) {
                JsonArray r = findTints(e, depth + 1);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The flat {@code layer0} sprite of the item's base model, followed through its parents.
     *
     *  @return the texture as a {@code block/...} or {@code item/...} path, or null. */
    private static String flatTexture(class_3262 pack, String itemId) throws Exception {
        JsonElement def = read(pack, class_2960.method_60656("items/" + itemId + ".json"));
        if (def == null || !def.isJsonObject()) return null;
        String model = baseModel(def.getAsJsonObject().get("model"), 0);
        int i = 0;
        // At most MAX_PARENTS model files are read. The first model in the chain that declares
        // layer0 decides, so a child overrides its parents.
        while (model != null && i++ < MAX_PARENTS) {
            class_2960 mid = class_2960.method_12829(model);
            if (mid == null) return null;
            JsonElement m = read(pack, class_2960.method_60655(mid.method_12836(), "models/" + mid.method_12832() + ".json"));
            // A missing model ends the search with null here, unlike block(), which stops the
            // chain and keeps what it has.
            if (m == null || !m.isJsonObject()) return null;
            JsonObject o = m.getAsJsonObject();
            if (o.has("textures") && o.get("textures").isJsonObject()) {
                JsonElement l0 = o.getAsJsonObject("textures").get("layer0");
                if (l0 != null && l0.isJsonPrimitive()) {
                    class_2960 t = class_2960.method_12829(l0.getAsString());
                    if (t == null || !"minecraft".equals(t.method_12836())) return null;
                    String p = t.method_12832();
                    // Only minecraft item/ and block/ sprites count; anything else returns null so
                    // the block and special lookups get their turn.
                    return p.startsWith("item/") || p.startsWith("block/") ? p : null;
                }
            }
            JsonElement parent = o.get("parent");
            model = parent != null && parent.isJsonPrimitive() ? parent.getAsString() : null;
        }
        return null;
    }

    /** Appends the vanilla sounds listed in the pack's {@code assets/minecraft/sounds}
     *  tree, grouped by their first folder. */
    private static int addSounds(class_3262 pack, List<StudioItem> out) {
        TreeSet<String> paths = new TreeSet<>();
        try {
            pack.method_14408(class_3264.field_14188, "minecraft", "sounds", (id, supplier) -> {
                String p = id.method_12832();
                if (p.endsWith(".ogg")) paths.add(p.substring(0, p.length() - 4));
            });
        } catch (Throwable t) {
            ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not list the vanilla sounds.", t);
        }
        for (String p : paths) {
            String rel = p.substring("sounds/".length()); // e.g. mob/pig/say1
            int slash = rel.indexOf('/');
            // Example: "sounds/mob/pig/say1.ogg" becomes p "sounds/mob/pig/say1", rel
            // "mob/pig/say1", group "sound/mob". A file directly under sounds/ gets the group
            // "sound/".
            String group = StudioItems.SOUND_GROUP + (slash > 0 ? rel.substring(0, slash) : "");
            // The "sound:" prefix keeps sound ids apart from item ids.
            out.add(StudioItem.flat(StudioItems.SOUND_ID + rel, group, p, List.of()));
        }
        return paths.size();
    }

    /** The legacy block id a modern texture stands for, if any. */
    private static List<String> legacyOf(String modern) {
        String l = LegacyBlocks.legacy(modern);
        return l == null ? List.of() : List.of(l);
    }

    /** A block item, described by its block model's elements and texture paths.
     *
     *  @return the entry, or null when the model has no usable elements. */
    private static StudioItem block(class_3262 pack, class_1792 item, String itemId) throws Exception {
        JsonElement def = read(pack, class_2960.method_60656("items/" + itemId + ".json"));
        if (def == null || !def.isJsonObject()) return null;
        String model = baseModel(def.getAsJsonObject().get("model"), 0);

        // Follow the model parents: elements come from the most concrete model that has
        // them, textures fill in upward so #key references resolve across parents.
        Map<String, String> textures = new HashMap<>();
        JsonArray elements = null;
        int i = 0;
        while (model != null && i++ < MAX_PARENTS) {
            class_2960 mid = class_2960.method_12829(model);
            // An unparsable reference drops the whole item, while a missing file below only ends
            // the chain.
            if (mid == null) return null; // malformed reference
            JsonElement m = read(pack, class_2960.method_60655(mid.method_12836(), "models/" + mid.method_12832() + ".json"));
            if (m == null || !m.isJsonObject()) break; // built-in parent: the chain ends
            JsonObject o = m.getAsJsonObject();
            if (o.has("textures") && o.get("textures").isJsonObject()) {
                // The chain is walked child first, so putIfAbsent lets the child's texture
                // variables override the parent's.
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("textures").entrySet())
                    if (e.getValue().isJsonPrimitive()) textures.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
            if (elements == null && o.has("elements") && o.get("elements").isJsonArray())
                elements = o.getAsJsonArray("elements");
            JsonElement parent = o.get("parent");
            model = parent != null && parent.isJsonPrimitive() ? parent.getAsString() : null;
        }

        if (elements == null || elements.isEmpty()) return null;

        List<String> paths = new ArrayList<>();
        List<StudioItem.Box> boxes = new ArrayList<>();
        for (JsonElement el : elements) {
            if (!el.isJsonObject()) continue;
            JsonObject e = el.getAsJsonObject();
            float[] from = vec(e.get("from"));
            float[] to = vec(e.get("to"));
            // Elements without both vectors or without a faces object are skipped, not fatal.
            if (from == null || to == null || !e.has("faces") || !e.get("faces").isJsonObject()) continue;
            JsonObject faces = e.getAsJsonObject("faces");
            // Default uv per side, derived from the element bounds ({@code 16 - x} mirror).
            StudioItem.Face up = face(faces, "up", textures, paths, from[0], from[2], to[0], to[2]);
            // Worked defaults for an element from [0,0,0] to [16,8,16]: up uv (0,0,16,16), north
            // (16-16, 16-8, 16-0, 16-0) = (0,8,16,16), east the same. Only up, north and east are
            // read.
            StudioItem.Face north = face(faces, "north", textures, paths, 16f - to[0], 16f - to[1], 16f - from[0], 16f - from[1]);
            StudioItem.Face east = face(faces, "east", textures, paths, 16f - to[2], 16f - to[1], 16f - from[2], 16f - from[1]);
            if (up == null && north == null && east == null) continue;
            boxes.add(new StudioItem.Box(from[0], from[1], from[2], to[0], to[1], to[2], up, north, east));
        }
        if (boxes.isEmpty()) return null;
        // Paint order: sorted by x + y - z of the box bounds.
        boxes.sort((a, b) -> Float.compare(a.x1() + a.x2() + (a.y1() + a.y2()) - (a.z1() + a.z2()),
                b.x1() + b.x2() + (b.y1() + b.y2()) - (b.z1() + b.z2())));
        // Every declared texture, not only those a face uses.
        for (String v : textures.values()) {
            // Appended only after every face has taken its index, so the part indexes stored in
            // the faces stay valid. resolve() drops non-block and foreign textures, so those never
            // become parts.
            String p = resolve(v, textures);
            if (p != null && !paths.contains(p)) paths.add(p);
        }
        List<StudioItem.Part> parts = new ArrayList<>();
        for (String p : paths) {
            // A texture whose file name matches the item id belongs to the item itself.
            String name = p.substring(p.lastIndexOf('/') + 1);
            // Matches both ways: item "oak_log" owns "block/oak_log_top", and item "stone_slab"
            // owns "block/stone".
            boolean own = name.startsWith(itemId) || itemId.startsWith(name);
            parts.add(new StudioItem.Part(p, legacyOf(p), own));
        }
        // block stays null unless the item is a class_1747.
        String block = item instanceof class_1747 bi
                ? class_7923.field_41175.method_10221(bi.method_7711()).method_12832() : null;
        return new StudioItem(itemId, StudioItems.OTHER, List.copyOf(parts), List.copyOf(boxes), block);
    }

    /** One model-space element vector as {x,y,z}, or null when incomplete. */
    private static float[] vec(JsonElement arr) {
        // Exactly three entries are needed. A non-numeric primitive throws in getAsFloat and skips
        // the whole item through the caller's catch.
        if (arr == null || !arr.isJsonArray() || arr.getAsJsonArray().size() != 3) return null;
        float[] v = new float[3];
        for (int i = 0; i < 3; i++) {
            JsonElement e = arr.getAsJsonArray().get(i);
            if (!e.isJsonPrimitive()) return null;
            v[i] = e.getAsFloat();
        }
        return v;
    }

    /** A single face: index into the texture path list, plus the uv
     *  {@code [du1, dv1, du2, dv2]} (the given defaults unless the face sets its own). */
    private static StudioItem.Face face(JsonObject faces, String side, Map<String, String> textures, List<String> paths,
                                        float du1, float dv1, float du2, float dv2) {
        JsonElement f = faces.get(side);
        if (f == null || !f.isJsonObject()) return null;
        String tex = faceTexture(faces, side, textures);
        if (tex == null) return null; // this side carries no usable texture
        // Paths are shared across all faces and elements, so a texture used twice keeps one index.
        int part = paths.indexOf(tex);
        if (part < 0) {
            paths.add(tex);
            part = paths.size() - 1;
        }
        float[] uv = {du1, dv1, du2, dv2};
        JsonElement u = f.getAsJsonObject().get("uv");
        // A uv list of any length other than 4 is ignored and the bounds-derived defaults stay.
        if (u != null && u.isJsonArray() && u.getAsJsonArray().size() == 4)
            for (int i = 0; i < 4; i++) uv[i] = u.getAsJsonArray().get(i).getAsFloat();
        // Face rotation is not read; it is always 0.
        JsonElement ti = f.getAsJsonObject().get("tintindex");
        int tint = ti != null && ti.isJsonPrimitive() ? ti.getAsInt() : -1;
        return new StudioItem.Face(part, uv[0], uv[1], uv[2], uv[3], 0, tint);
    }

    /** The texture path a face points at, resolved through the texture variables; null otherwise. */
    private static String faceTexture(JsonObject faces, String side, Map<String, String> textures) {
        JsonElement f = faces.get(side);
        if (f == null || !f.isJsonObject() || !f.getAsJsonObject().has("texture")) return null;
        return resolve(f.getAsJsonObject().get("texture").getAsString(), textures);
    }

    /** The texture file a reference resolves to through the variable map - or null when
     *  it is not a minecraft {@code block/} texture. */
    private static String resolve(String ref, Map<String, String> textures) {
        String v = ref;
        int i = 0;
        while (v != null && v.startsWith("#") && i++ < 10) v = textures.get(v.substring(1));
        if (v == null || v.startsWith("#")) return null; // broken variable
        class_2960 t = class_2960.method_12829(v);
        if (t == null || !"minecraft".equals(t.method_12836())) return null; // foreign files stay out
        String p = t.method_12832();
        // Only block/ textures, unlike flatTexture, which also accepts item/.
        return p.startsWith("block/") ? p : null;
    }

    /** The plain model an item definition shows: a {@code model} leaf, found through the
     *  display_context gui case first, then {@code fallback} / {@code on_false}, then the
     *  {@code cases} / {@code entries} / {@code models} branches. null for special models.
     *  Depth capped at MAX_PARENTS. */
    private static String baseModel(JsonElement node, int depth) {
        if (node == null || !node.isJsonObject() || depth > MAX_PARENTS) return null;
        JsonObject o = node.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "";
        // Special models give null here so that special() handles them.
        if (type.endsWith("special")) return null;
        // Matches the bare type "model" and any namespaced ":model", not other types that merely
        // end in "model".
        if (type.endsWith(":model") || type.equals("model")) {
            JsonElement m = o.get("model");
            return m != null && m.isJsonPrimitive() ? m.getAsString() : null;
        }
        JsonElement gui = guiCase(o);
        if (gui != null) {
            String r = baseModel(gui, depth + 1);
            if (r != null) return r;
        }
        // on_true is never followed, only fallback and on_false.
        for (String key : new String[]{"fallback", "on_false"}) {
            String r = baseModel(o.get(key), depth + 1);
            if (r != null) return r;
        }
        for (String key : new String[]{"cases", "entries", "models"}) {
            JsonElement arr = o.get(key);
            if (arr == null || !arr.isJsonArray()) continue;
            for (JsonElement e : arr.getAsJsonArray()) {
                // Case entries wrap their model; list entries are models themselves.
                JsonElement inner = e.isJsonObject() && e.getAsJsonObject().has("model")
                        && e.getAsJsonObject().get("model").isJsonObject()
                        ? e.getAsJsonObject().get("model") : e;
                String r = baseModel(inner, depth + 1);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The model of the {@code gui} case of a display_context select, or null. */
    private static JsonElement guiCase(JsonObject o) {
        JsonElement prop = o.get("property");
        JsonElement cases = o.get("cases");
        if (prop == null || !prop.isJsonPrimitive() || !prop.getAsString().endsWith("display_context")
                || cases == null || !cases.isJsonArray()) return null;
        for (JsonElement c : cases.getAsJsonArray()) {
            if (!c.isJsonObject()) continue;
            JsonElement when = c.getAsJsonObject().get("when");
            // The when value may be a single string or a list of contexts.
            boolean gui = when != null && (when.isJsonArray()
                    ? when.getAsJsonArray().contains(new JsonPrimitive("gui"))
                    : when.isJsonPrimitive() && when.getAsString().equals("gui"));
            if (gui) return c.getAsJsonObject().get("model");
        }
        return null;
    }

    /** An item rendered by a special model (chest, bed, banner, shield, head, ...): its
     *  entity textures, plus the entity geometry where {@link EntityModels} has one.
     *  Items whose texture set was already listed are skipped. */
    private static StudioItem special(class_3262 pack, class_1792 item, String itemId, Set<List<String>> seen)
            throws Exception {
        JsonElement def = read(pack, class_2960.method_60656("items/" + itemId + ".json"));
        if (def == null || !def.isJsonObject()) return null;
        JsonObject sp = findSpecial(def.getAsJsonObject().get("model"), 0);
        if (sp == null) return null;
        // Namespaces are dropped, so "minecraft:chest" and "chest" select the same case.
        String type = sp.has("type") ? path(sp.get("type").getAsString()) : "";
        String tex = sp.has("texture") ? path(sp.get("texture").getAsString()) : null;
        List<String> textures = new ArrayList<>();
        switch (type) {
            case "chest" -> {
                if (tex != null) {
                    textures.add("entity/chest/" + tex);
                    textures.add("entity/chest/" + tex + "_left");
                    textures.add("entity/chest/" + tex + "_right");
                }
            }
            case "bed" -> {
                if (tex != null) textures.add("entity/bed/" + tex);
            }
            case "shulker_box" -> {
                if (tex != null) textures.add("entity/shulker/" + tex);
            }
            case "banner" -> {
                textures.add("entity/banner_base");
                // Every texture under entity/banner is added next to the base.
                textures.addAll(listTextures(pack, "entity/banner"));
            }
            case "shield" -> {
                textures.add("entity/shield_base_nopattern");
                textures.add("entity/shield_base");
                textures.addAll(listTextures(pack, "entity/shield"));
            }
            case "conduit" -> {
                textures.add("entity/conduit/base");
                textures.add("entity/conduit/cage");
            }
            case "decorated_pot" -> {
                textures.add("entity/decorated_pot/decorated_pot_base");
                textures.add("entity/decorated_pot/decorated_pot_side");
            }
            case "head" -> {
                String kind = sp.has("kind") ? sp.get("kind").getAsString() : "";
                String t = switch (kind) {
                    case "skeleton" -> "entity/skeleton/skeleton";
                    case "wither_skeleton" -> "entity/skeleton/wither_skeleton";
                    case "zombie" -> "entity/zombie/zombie";
                    case "creeper" -> "entity/creeper/creeper";
                    case "piglin" -> "entity/piglin/piglin";
                    case "dragon" -> "entity/enderdragon/dragon";
                    default -> null;
                };
                if (t != null) textures.add(t);
            }
            default -> {
                if (tex != null && tex.startsWith("textures/") && tex.endsWith(".png"))
                    textures.add(tex.substring(9, tex.length() - 4));
            }
        }
        // Textures the pack lacks are dropped before the duplicate check, so only existing files
        // decide it.
        textures.removeIf(t -> !exists(pack, "textures/" + t + ".png"));
        // Texture sets are compared as ordered lists across all items; a second item with the same
        // set returns null and is counted as skipped.
        if (textures.isEmpty() || !seen.add(List.copyOf(textures))) return null;
        List<StudioItem.Part> parts = new ArrayList<>();
        for (String t : textures) parts.add(new StudioItem.Part(t, List.of(), true));
        String block = item instanceof class_1747 bi
                ? class_7923.field_41175.method_10221(bi.method_7711()).method_12832() : null;
        List<StudioItem.Box> boxes;
        switch (type) {
            case "chest" -> boxes = EntityModels.chest();
            case "shulker_box" -> boxes = EntityModels.shulker();
            case "bed" -> boxes = EntityModels.bed();
            case "banner" -> boxes = EntityModels.banner();
            case "shield" -> boxes = EntityModels.shield();
            case "head" -> {
                // Zombie and piglin skins are 64x64, the other heads 64x32; no dragon head geometry.
                String first = textures.get(0);
                boxes = first.contains("enderdragon") ? null
                        : EntityModels.head(64, !first.contains("zombie") && !first.contains("piglin") ? 32 : 64);
            }
            default -> boxes = null;
        }
        return new StudioItem(itemId, StudioItems.OTHER, List.copyOf(parts), boxes, block);
    }

    /** The model object of the first {@code special} node in an item definition, searched
     *  through {@code fallback} / {@code on_false} and the {@code cases}. */
    private static JsonObject findSpecial(JsonElement node, int depth) {
        // Searches only fallback, on_false and cases: no gui preference and no entries or models
        // lists, unlike baseModel.
        if (node == null || !node.isJsonObject() || depth > MAX_PARENTS) return null;
        JsonObject o = node.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "";
        if (type.endsWith("special")) {
            JsonElement m = o.get("model");
            return m != null && m.isJsonObject() ? m.getAsJsonObject() : null;
        }
        for (String key : new String[]{"fallback", "on_false"}) {
            JsonObject r = findSpecial(o.get(key), depth + 1);
            if (r != null) return r;
        }
        JsonElement cases = o.get("cases");
        if (cases != null && cases.isJsonArray())
            for (JsonElement c : cases.getAsJsonArray())
                if (c.isJsonObject()) {
                    JsonObject r = findSpecial(c.getAsJsonObject().get("model"), depth + 1);
                    if (r != null) return r;
                }
        return null;
    }

    /** All {@code assets/minecraft/textures/<dir>/*.png} as texture paths, sorted. */
    private static List<String> listTextures(class_3262 pack, String dir) {
        TreeSet<String> out = new TreeSet<>();
        try {
            pack.method_14408(class_3264.field_14188, "minecraft", "textures/" + dir, (id, supplier) -> {
                String p = id.method_12832();
                // Example: "textures/entity/banner/x.png" becomes "entity/banner/x". The TreeSet
                // sorts the result and removes duplicates.
                if (p.endsWith(".png")) out.add(p.substring("textures/".length(), p.length() - 4));
            });
        } catch (Throwable ignored) {
            // missing / broken dir: no extra layers next to the base
        }
        return new ArrayList<>(out);
    }

    private static String path(String ref) {
        class_2960 id = class_2960.method_12829(ref);
        // A reference that does not parse is returned unchanged.
        return id == null ? ref : id.method_12832();
    }

    private static boolean exists(class_3262 pack, String path) {
        try {
            // Any failure during the lookup counts as absent.
            return pack.method_14405(class_3264.field_14188, class_2960.method_60656(path)) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The parsed JSON resource, or null when the pack does not have it. */
    private static JsonElement read(class_3262 pack, class_2960 id) throws Exception {
        // Null only when the resource is absent. Parse errors propagate to the caller, and both
        // streams are closed by try-with-resources.
        class_7367<InputStream> res = pack.method_14405(class_3264.field_14188, id);
        if (res == null) return null;
        try (InputStream in = res.get();
             InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
