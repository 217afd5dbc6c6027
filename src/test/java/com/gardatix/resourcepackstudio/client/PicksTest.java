/*
 * Checks how picks in selection.json last across a start and a rescan. The file is written before
 * start, naming zip A for the sword and a missing folder for the apple. Start restores only the
 * sword pick. Picking B's apple rewrites the file. Deleting A and rescanning then drops the sword
 * pick and keeps the apple pick.
 */
package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gardatix.resourcepackstudio.scan.PackScanner.Variant;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6's rules: picks are saved to selection.json, restored at start, kept across a rescan, dropped with their pack. */
class PicksTest {
	@Test
	void picksSurviveRestartAndRescanUntilTheirPackIsGone(@TempDir Path dir) throws Exception {
		Game g = Game.load(dir);
		String sword = Game.tex("item/iron_sword"), apple = Game.tex("item/apple");
		// The one-byte entries are not real images; only their paths matter here.
		Path a = g.zipPack("A", "", Map.of(sword, new byte[1]));
		Path b = g.folderPack("B", Map.of(sword, new byte[1], apple, new byte[1]));
		Path saved = dir.resolve("resourcepackstudio/selection.json");
		// Gone was never created, so start drops the apple pick and the count is 1.
		Files.writeString(saved, "{\"iron_sword\":{\"pack\":\"" + a + "\",\"entry\":\"" + sword + "\"},"
				+ "\"apple\":{\"pack\":\"" + dir.resolve("resourcepacks/Gone") + "\",\"entry\":\"" + apple + "\"}}");

		g.started();
		assertEquals(a, StudioIndex.selected(Game.item("iron_sword")).pack().path());
		assertEquals(1, StudioIndex.selectionCount());

		// The first variant is B's, as the saved pack path confirms.
		Variant pick = StudioIndex.variants(Game.item("apple")).get(0);
		StudioIndex.select(Game.item("apple"), pick);
		assertEquals(b.toString(), JsonParser.parseString(Files.readString(saved)).getAsJsonObject()
				.getAsJsonObject("apple").get("pack").getAsString());

		Files.delete(a);
		g.mod().settings().runAction("rescan");
		g.awaitScan();
		assertNull(StudioIndex.selected(Game.item("iron_sword")));
		assertEquals(1, StudioIndex.selectionCount());
		Variant kept = StudioIndex.selected(Game.item("apple"));
		// The rescan makes a new Variant, matched to the old pick by pack path and entry.
		assertNotSame(pick, kept);
		assertEquals(b, kept.pack().path());
		assertEquals(apple, kept.entry());
	}
}
