/*
 * Reads an item's blockstate and item definition from the pack returned by method_45573, and
 * gathers every minecraft-namespace model they reference. For each model whose textures hit the
 * remap, it writes a changed deep copy under block/rps/<item id>/. Only after all models are
 * handled are the blockstate and item definition copied, with their model references redirected
 * through the moved map built in that first pass. The remap comes from PackBuilder and maps shared
 * vanilla texture paths to the item's own copies.
 */
package com.gardatix.resourcepackstudio.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.gardatix.resourcepackstudio.scan.StudioItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3268;
import net.minecraft.class_7367;

/**
 * Writes copies of an item's vanilla models with their textures pointed at the item's own
 * texture copies, and redirects its blockstate and item definition to those models.
 */
final class ModelCopies {
	private ModelCopies() {}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Returns true once at least one model copy was written. The blockstate and item definition
	 * are then put in the zip only if redirect actually replaced a reference in them.
	 */
	static boolean write(ZipOutputStream zip, StudioItem item, Map<String, String> remap) throws IOException {
		class_3268 pack = class_310.method_1551().method_45573();
		// An item with no block skips the blockstate. A missing or unreadable file comes back
		// null, and collectModels ignores it.
		JsonElement state = item.block() == null ? null
			: read(pack, "blockstates/" + item.block() + ".json");
		JsonElement itemDef = read(pack, "items/" + item.id() + ".json");

		// The set drops models named by both files or by several variants, so each model is copied
		// at most once, in first-seen order.
		Set<String> models = new LinkedHashSet<>();
		collectModels(state, models);
		collectModels(itemDef, models);

		Map<String, String> moved = new LinkedHashMap<>();

		for (String model : models) {
			JsonElement json = read(pack, "models/" + model + ".json");
			if (json == null || !json.isJsonObject()) continue;
			// The copy leaves the parsed tree untouched. A model without a textures object is
			// skipped, since there is nothing to remap.
			JsonObject copy = json.getAsJsonObject().deepCopy();
			if (!copy.has("textures") || !copy.get("textures").isJsonObject()) continue;

			boolean changed = false;
			JsonObject tex = copy.getAsJsonObject("textures");
			for (var e : tex.entrySet()) {
				if (!e.getValue().isJsonPrimitive()) continue;
				// Example: with remap {"block/stone" -> "block/rps/stone_slab/stone"}, the value
				// "minecraft:block/stone" becomes "minecraft:block/rps/stone_slab/stone". Values
				// that path rejects, or that are not in the remap, stay unchanged.
				String path = path(e.getValue().getAsString());
				if (path == null || !remap.containsKey(path)) continue;
				e.setValue(new JsonPrimitive("minecraft:" + remap.get(path)));
				changed = true;
			}
			if (!changed) continue;

			// Example: model "block/stone" for item "stone_slab" goes to
			// "block/rps/stone_slab/block/stone"; the whole path keeps "block/x" and "item/x" apart.
			String target = "block/rps/" + item.id() + "/" + model;
			PackBuilder.put(zip, "assets/minecraft/models/" + target + ".json",
				GSON.toJson(copy).getBytes(StandardCharsets.UTF_8));
			moved.put(model, target);
		}

		// No model changed, so the blockstate and item definition would still point at vanilla
		// models and are not written.
		if (moved.isEmpty()) return false;

		if (state != null) {
			JsonElement s = state.deepCopy();
			if (redirect(s, moved))
				PackBuilder.put(zip, "assets/minecraft/blockstates/" + item.block() + ".json",
					GSON.toJson(s).getBytes(StandardCharsets.UTF_8));
		}
		if (itemDef != null) {
			JsonElement d = itemDef.deepCopy();
			if (redirect(d, moved))
				PackBuilder.put(zip, "assets/minecraft/items/" + item.id() + ".json",
					GSON.toJson(d).getBytes(StandardCharsets.UTF_8));
		}
		return true;
	}

	/** Every {@code model} reference anywhere in a blockstate or item definition. */
	private static void collectModels(JsonElement e, Set<String> out) {
		if (e == null) return;
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) collectModels(c, out);
		} else if (e.isJsonObject()) {
			for (var en : e.getAsJsonObject().entrySet()) {
				if (en.getKey().equals("model") && en.getValue().isJsonPrimitive()) {
					String p = path(en.getValue().getAsString());
					if (p != null) out.add(p);
				} else {
					collectModels(en.getValue(), out);
				}
			}
		}
	}

	/**
	 * Walks the tree like collectModels but rewrites references in place on the caller's copy. The
	 * flag is OR-ed up from every branch, so one replaced reference anywhere makes the result
	 * true.
	 */
	private static boolean redirect(JsonElement e, Map<String, String> moved) {
		boolean changed = false;
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) changed |= redirect(c, moved);
		} else if (e.isJsonObject()) {
			for (var en : e.getAsJsonObject().entrySet()) {
				if (en.getKey().equals("model") && en.getValue().isJsonPrimitive()) {
					String p = path(en.getValue().getAsString());
					if (p != null && moved.containsKey(p)) {
						en.setValue(new JsonPrimitive("minecraft:" + moved.get(p)));
						changed = true;
					}
				} else {
					changed |= redirect(en.getValue(), moved);
				}
			}
		}
		return changed;
	}

	/** {@code minecraft:item/slime} -> {@code item/slime}, or null when it is not a vanilla ref. */
	private static String path(String ref) {
		// A result is returned only for ids in the minecraft namespace. Other namespaces, and
		// strings method_12829 returns null for, give null, and every caller then skips the value.
		class_2960 id = class_2960.method_12829(ref);
		return id == null || !"minecraft".equals(id.method_12836()) ? null : id.method_12832();
	}

	/**
	 * Any failure from lookup to parsing returns null, so one bad file drops only that file. A
	 * null from method_14405 also gives null.
	 */
	private static JsonElement read(class_3262 pack, String path) {
		try {
			class_7367<InputStream> res = pack.method_14405(class_3264.field_14188, class_2960.method_60656(path));
			if (res == null) return null;
			try (InputStream in = res.get();
				 InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(r);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
