/*
 * Checks PackScanner.scan against packs that Game lays out on disk: which folders and zips under
 * resourcepacks count as packs, and which entry of each pack is matched to an item. Each test
 * loads a fresh Game in its own temporary folder, builds the packs, scans the resourcepacks root
 * once, then reads the Result's packs, variants and problems.
 */
package com.gardatix.resourcepackstudio.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardatix.resourcepackstudio.client.Game;
import com.gardatix.resourcepackstudio.client.ItemDiscovery;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2's rules: which folders and zips are packs, and how their files are matched to items. */
class PackScannerTest {
	/**
	 * Shared body for every entry here; only entry paths and pack names are asserted.
	 */
	private static final byte[] X = {1};

	@Test
	void modernPathFirstThenLegacyNamesCaseInsensitive(@TempDir Path dir) throws Exception {
		Game g = Game.load(dir);
		g.folderPack("Both", Map.of(Game.tex("item/iron_sword"), X, Game.tex("items/iron_sword"), X));
		g.folderPack("Old", Map.of(Game.tex("blocks/planks_oak"), X));
		g.zipPack("Caps", "", Map.of("Assets/Minecraft/Textures/Item/Iron_Sword.PNG", X));
		List<StudioItem> items = ItemDiscovery.all();
		PackScanner.Result r = PackScanner.scan(List.of(dir.resolve("resourcepacks")), items);

		// Both holds the modern item/ path and the legacy items/ path for one item; the modern one
		// is chosen and is not flagged legacy.
		Map<String, PackScanner.Variant> sword = byPack(r, items, "iron_sword");
		assertEquals(Set.of("Both", "Caps"), sword.keySet());
		assertEquals(Game.tex("item/iron_sword"), sword.get("Both").entry());
		assertEquals(false, sword.get("Both").legacy());
		// The Caps entry differs from the expected path only in case, matches anyway, and keeps
		// its own spelling.
		assertEquals("Assets/Minecraft/Textures/Item/Iron_Sword.PNG", sword.get("Caps").entry());
		// The legacy texture name blocks/planks_oak is matched to the item oak_slab and flagged
		// legacy.
		PackScanner.Variant slab = byPack(r, items, "oak_slab").get("Old");
		assertEquals(Game.tex("blocks/planks_oak"), slab.entry());
		assertEquals(true, slab.legacy());
	}

	@Test
	void whichFoldersAndZipsArePacks(@TempDir Path dir) throws Exception {
		Game g = Game.load(dir);
		g.folderPack("Outer", Map.of());
		g.folderPack("Outer/Nested", Map.of());
		g.folderPack("sets/Deep", Map.of());
		g.zipPack("TwoDown", "a/b/", Map.of());
		g.zipPack("Credited", "", Map.of("credits.txt", "Textures by Ann".getBytes()));
		PackScanner.Result r = PackScanner.scan(List.of(dir.resolve("resourcepacks")), List.of());

		// Outer counts but Outer/Nested inside it does not, Deep is found one folder down, TwoDown
		// (two folders deep inside its zip) is not, and a zip holding just credits.txt counts.
		assertEquals(Set.of("Outer", "Deep", "Credited"),
				r.packs().stream().map(PackScanner.Pack::name).collect(Collectors.toSet()));
		assertEquals("resourcepacks/sets",
				r.packs().stream().filter(p -> p.name().equals("Deep")).findFirst().orElseThrow().source());
		assertEquals(List.of(), r.problems());
	}

	/**
	 * orElseThrow fails the test on an unknown id; toMap also throws if one pack gives the item
	 * two variants.
	 */
	private static Map<String, PackScanner.Variant> byPack(PackScanner.Result r, List<StudioItem> items, String id) {
		StudioItem item = items.stream().filter(i -> i.id().equals(id)).findFirst().orElseThrow();
		return r.variants().get(item).stream().collect(Collectors.toMap(v -> v.pack().name(), v -> v));
	}
}
