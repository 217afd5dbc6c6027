package com.gardatix.resourcepackstudio.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gardatix.resourcepackstudio.ResourcePackStudio;
import com.gardatix.resourcepackstudio.scan.PackScanner;
import com.gardatix.resourcepackstudio.scan.ScanReport;
import com.gardatix.resourcepackstudio.scan.StudioItem;
import com.gardatix.resourcepackstudio.scan.StudioItems;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;

/**
 * What has been scanned, and which texture has been picked for each item.
 */
public final class StudioIndex {

	private StudioIndex() {}

	/** item id -> the texture the user wants */
	private static final Map<String, PackScanner.Variant> SELECTION = new HashMap<>();

	private static volatile PackScanner.Result result;
	// The items of the last scan, copied once per scan.
	private static volatile List<StudioItem> items;

	/** The items of the last scan, or the default list before the first one */
	public static List<StudioItem> items() {
		List<StudioItem> l = items;
		return l != null ? l : StudioItems.all();
	}

	/** Null until the first scan has run */
	public static PackScanner.Result result() { return result; }

	private static volatile boolean scanning;
	/**
	 * Lets callers notice that a scan started or finished by comparing against the value they saw
	 * last.
	 */
	private static volatile int version;

	public static boolean scanning() { return scanning; }

	/** Bumped when a scan starts and when it finishes */
	public static int version() { return version; }

	/**
	 * Returns an empty list, never null, before the first scan and for items the scan did not
	 * find.
	 */
	public static List<PackScanner.Variant> variants(StudioItem item) {
		PackScanner.Result r = result;
		if (r == null) return List.of();
		List<PackScanner.Variant> v = r.variants().get(item);
		return v == null ? List.of() : v;
	}

	public static PackScanner.Variant selected(StudioItem item) {
		return SELECTION.get(item.id());
	}

	public static void select(StudioItem item, PackScanner.Variant variant) {
		// A null variant clears the pick. Every change is written to disk at once.
		if (variant == null) SELECTION.remove(item.id());
		else SELECTION.put(item.id(), variant);
		save();
	}

	public static void clearSelection() {
		SELECTION.clear();
		save();
	}

	public static Map<StudioItem, PackScanner.Variant> selectionByItem() {
		Map<StudioItem, PackScanner.Variant> out = new LinkedHashMap<>();
		// Ordered by the item list, not by when the picks were made. Picks for items missing from
		// the list are left out.
		for (StudioItem it : items()) {
			PackScanner.Variant v = SELECTION.get(it.id());
			if (v != null) out.put(it, v);
		}
		return out;
	}

	// -------- persistence --------
	//
	// Which texture each item uses is written to selection.json in the mod's
	// home folder so it survives a restart. Keyed by item id rather than by
	// index. A pick for a pack that is no longer found is dropped rather than
	// kept pointing at nothing.

	private static boolean loaded;

	private static Path file() {
		return ResourcePackStudio.home().resolve("selection.json");
	}

	private static void save() {
		JsonObject root = new JsonObject();
		for (Map.Entry<String, PackScanner.Variant> e : SELECTION.entrySet()) {
			JsonObject o = new JsonObject();
			// The pack is stored as its path text, so a pack that has been moved or renamed no
			// longer matches on load.
			o.addProperty("pack", e.getValue().pack().path().toString());
			o.addProperty("entry", e.getValue().entry());
			root.add(e.getKey(), o);
		}
		try {
			Files.createDirectories(file().getParent());
			Files.writeString(file(),
					new GsonBuilder().setPrettyPrinting().create().toJson(root),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not save the selection.", e);
		}
	}

	private static void loadSaved(PackScanner.Result r) {
		// No file means no saved picks. A read or parse error is logged and leaves the current
		// picks as they are.
		if (!Files.isRegularFile(file())) return;
		try {
			JsonElement root = JsonParser.parseString(
					Files.readString(file(), StandardCharsets.UTF_8));
			if (!root.isJsonObject()) return;

			// Only items found in this scan are looked up, so saved entries for any other id are
			// ignored.
			for (Map.Entry<StudioItem, List<PackScanner.Variant>> e : r.variants().entrySet()) {
				JsonElement el = root.getAsJsonObject().get(e.getKey().id());
				if (el == null || !el.isJsonObject()) continue;
				JsonObject o = el.getAsJsonObject();
				if (!o.has("pack") || !o.has("entry")) continue;

				String pack = o.get("pack").getAsString();
				String entry = o.get("entry").getAsString();
				for (PackScanner.Variant v : e.getValue()) {
					if (v.pack().path().toString().equals(pack) && v.entry().equals(entry)) {
						SELECTION.put(e.getKey().id(), v);
						break;
					}
				}
			}
		} catch (Exception e) {
			ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not read the saved selection.", e);
		}
	}

	public static int selectionCount() { return SELECTION.size(); }

	/**
	 * Scans the packs on a background thread, so the many file reads do not
	 * freeze the render thread.
	 */
	public static synchronized void rescan() {
		// Together with synchronized, this allows at most one scan thread. A call made during a
		// scan is dropped, not queued.
		if (scanning) return;
		scanning = true;
		version++;

		Thread t = new Thread(StudioIndex::run, "Resource Pack Studio - Scan");
		t.setDaemon(true);
		t.start();
	}

	private static void run() {
		List<Path> roots = List.of(
				ResourcePackStudio.resourcePacksDir(),
				ResourcePackStudio.packsDir());

		// Stays null when the scan fails. apply then keeps the previous result but still clears
		// scanning, so a later rescan can run.
		PackScanner.Result r = null;
		try {
			r = PackScanner.scan(roots, ItemDiscovery.all());
			ScanReport.write(r, roots);

			int total = 0;
			for (List<PackScanner.Variant> vs : r.variants().values()) total += vs.size();
			ResourcePackStudio.LOGGER.info("[Resource Pack Studio] Scanned {} pack(s) in {} ms, {} texture(s).",
					r.packs().size(), r.millis(), total);
		} catch (Throwable e) {
			ResourcePackStudio.LOGGER.error("[Resource Pack Studio] Scan failed.", e);
		}

		final PackScanner.Result done = r;
		// Handed to the client thread so that SELECTION, result and Textures are only changed
		// there.
		class_310.method_1551().execute(() -> apply(done));
	}

	/** Put the result in place, keeping the picks that still point at something real */
	private static void apply(PackScanner.Result r) {
		if (r != null) {
			result = r;
			items = List.copyOf(r.variants().keySet());

			// Selections survive a rescan by matching the pack and entry,
			// not the old object.
			SELECTION.replaceAll((id, old) -> find(r, id, old));
			// find returns null for picks whose pack and entry are gone. replaceAll cannot remove
			// entries, so those nulls are dropped here.
			SELECTION.values().removeIf(v -> v == null);

			// Restore the saved picks once, now that the packs are known.
			// After that, a rescan must not overwrite what the user chose.
			if (!loaded) {
				loaded = true;
				loadSaved(r);
			}
		}
		// Done even after a failed scan, so every rescan drops all old previews.
		Textures.clear();
		scanning = false;
		version++;
	}

	/**
	 * Matches by item id, pack path and entry, because the old variant object comes from an
	 * earlier scan.
	 */
	private static PackScanner.Variant find(PackScanner.Result r, String itemId, PackScanner.Variant old) {
		for (Map.Entry<StudioItem, List<PackScanner.Variant>> e : r.variants().entrySet()) {
			if (!e.getKey().id().equals(itemId)) continue;
			for (PackScanner.Variant v : e.getValue()) {
				if (v.pack().path().equals(old.pack().path()) && v.entry().equals(old.entry())) return v;
			}
		}
		return null;
	}
}
