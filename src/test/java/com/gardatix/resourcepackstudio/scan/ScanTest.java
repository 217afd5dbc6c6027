/*
 * Drives a whole rescan through the mod's rescan settings action over both roots, resourcepacks
 * and resourcepackstudio/packs, then checks the StudioIndex variants and scan-report.txt. The scan
 * runs in the background: scanning() is true right after the action, and awaitScan must return
 * before results are read.
 */
package com.gardatix.resourcepackstudio.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardatix.resourcepackstudio.client.Game;
import com.gardatix.resourcepackstudio.client.StudioIndex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: the rescan action finds the packs of both roots, matches textures and sounds, writes the report. */
class ScanTest {
	@Test
	void rescanFindsPacksAndWritesReport(@TempDir Path dir) throws Exception {
		Game g = Game.load(dir);
		Map<String, byte[]> sword = Map.of(Game.tex("item/iron_sword"), Game.png(16, 16, -1));
		g.folderPack("Folder", Map.of("assets/minecraft/sounds/mob/pig/say1.ogg", new byte[1]));
		g.zipPack("Root", "", sword);
		g.zipPack("Wrapped", "Inner/", sword);
		// Built under resourcepacks, then moved so that it lies in the second root.
		Files.move(g.folderPack("Home", sword), dir.resolve("resourcepackstudio/packs/Home"));
		// credits.txt opening with PackScanner.OWN_MARK marks the pack to be skipped: it must not
		// give a variant or appear in the report.
		g.zipPack("Own", "", Map.of("credits.txt", (PackScanner.OWN_MARK + "\nx").getBytes(),
				Game.tex("item/iron_sword"), Game.png(16, 16, -1)));
		Files.writeString(dir.resolve("resourcepacks/Broken.zip"), "not a zip");

		g.mod().settings().runAction("rescan");
		assertTrue(StudioIndex.scanning());
		g.awaitScan();

		assertEquals(Set.of("Root", "Wrapped", "Home"), names("iron_sword"));
		assertEquals(Set.of("Folder"), names("sound:mob/pig/say1"));
		String report = Files.readString(dir.resolve("resourcepackstudio/scan-report.txt"));
		// Four are Folder, Root, Wrapped and Home; Own is skipped and Broken is listed only under
		// Problems.
		assertTrue(report.contains("Packs found: 4"), report);
		assertTrue(report.contains("[zip] Wrapped  (inside folder 'Inner/')"), report);
		assertTrue(report.contains("in packs"), report);
		assertTrue(report.contains("Problems:\n  Broken: not a readable zip"), report);
		assertTrue(!report.contains("Own"), report);
	}

	private static Set<String> names(String id) {
		return StudioIndex.variants(Game.item(id)).stream().map(v -> v.pack().name()).collect(Collectors.toSet());
	}
}
