package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardatix.lumilib.client.Ui;
import com.gardatix.resourcepackstudio.scan.StudioItem;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 5 to 7, Compare, Pick and Clear, on one game with pack P, which paints iron sword red and
 * stone blue. Each test opens the studio afresh.
 */
class CardsTest {
	static final int RED = 0xFF0000, STONE = 0x4080C0;
	@TempDir static Path dir;
	static Game g;
	static Driver d;
	static Path pack;

	@BeforeAll
	static void start() throws Exception {
		g = Game.load(dir);
		pack = g.folderPack("P", Map.of(Game.tex("item/iron_sword"), Game.png(16, 16, 0xFF000000 | RED),
				Game.tex("block/stone"), Game.png(16, 16, 0xFF000000 | STONE)));
		g.started();
		d = new Driver(g);
	}

	/** Job 5: vanilla's card first, then the pack's, each previewing its own texture. */
	@Test
	void compare() throws Exception {
		g.open();
		d.search("iron sw");
		d.row(41);
		d.awaitCard(1, RED);
		BufferedImage v = ImageIO.read(Game.VANILLA.resolve(Game.tex("item/iron_sword")).toFile());
		int u = 0, t = 0; // an opaque texel of vanilla's sword, 3 px a texel at 48 px
		while ((v.getRGB(u, t) >>> 24) != 255) if (++u == 16) { u = 0; t++; }
		d.await(179 + 3 * u + 1, 72 + 3 * t + 1, v.getRGB(u, t) & 0xFFFFFF);

		// A block is a box: its top, north and east faces, each shaded its own amount.
		d.search("stone stone");
		d.row(21);
		d.await(299, 84, STONE);
		BufferedImage f = g.frame();
		assertEquals(shade(STONE, 0xCF), Driver.rgb(f, 287, 102));
		assertEquals(shade(STONE, 0xA8), Driver.rgb(f, 311, 102));
	}

	static int shade(int c, int light) {
		return (c >> 16 & 255) * light / 255 << 16 | (c >> 8 & 255) * light / 255 << 8 | (c & 255) * light / 255;
	}

	/** Job 6: the pack's card picks it (the row gets its dot) and saves the pick; the vanilla card drops it. */
	@Test
	void pick() throws Exception {
		StudioItem sword = Game.item("iron_sword");
		g.open();
		d.pick("iron sw", 41);
		assertEquals(pack, StudioIndex.selected(sword).pack().path());
		int dotX = 132 - Ui.widthSmall(g.client.font(), "1"); // left of the row's pack count
		assertEquals(0x0084E8, Driver.rgb(g.frame(), dotX, 156));
		String saved = Files.readString(dir.resolve("resourcepackstudio/selection.json"));
		assertTrue(saved.contains("\"iron_sword\"") && saved.contains(pack.toString()), saved);
		d.card(0);
		assertNull(StudioIndex.selected(sword));
		assertNotEquals(0x0084E8, Driver.rgb(g.frame(), dotX, 156));
		assertFalse(Files.readString(dir.resolve("resourcepackstudio/selection.json")).contains("iron_sword"));
	}

	/** Job 7: Clear asks first; confirming drops every pick. */
	@Test
	void clear() throws Exception {
		g.open();
		d.pick("iron sw", 41);
		d.pick("stone stone", 21);
		assertEquals(2, StudioIndex.selectionCount());
		int rescanX = 441 - Ui.width(g.client.font(), "Rescan") - 20;
		d.click(rescanX - 6 - (Ui.width(g.client.font(), "Clear") + 20) / 2, 45);
		assertEquals(2, StudioIndex.selectionCount());
		d.press(0xB3261E); // the red Clear in the confirmation
		assertEquals(0, StudioIndex.selectionCount());
		assertEquals("{}", Files.readString(dir.resolve("resourcepackstudio/selection.json")).trim());
	}
}
