package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Job 4, Browse: Rescan, the category counts, folding, search (typing, Backspace, Ctrl+V, the
 * no-match text) and scrolling the list by wheel and scrollbar. Which item is shown is read from
 * the pack card's colour: the pack paints stone sword green, iron sword red, turtle shell blue.
 */
class BrowseTest {
	static final int GREEN = 0x00FF00, RED = 0xFF0000, BLUE = 0x0000FF;

	@Test
	void browseTheList(@TempDir Path dir) throws Exception {
		Game g = Game.start(dir);
		g.folderPack("P", Map.of(Game.tex("item/stone_sword"), Game.png(16, 16, 0xFF000000 | GREEN),
				Game.tex("item/iron_sword"), Game.png(16, 16, 0xFF000000 | RED),
				Game.tex("item/turtle_helmet"), Game.png(16, 16, 0xFF000000 | BLUE)));
		g.open();
		Driver d = new Driver(g);
		d.click(436, 45); // Rescan, at the header's right end
		assertTrue(StudioIndex.scanning());
		g.awaitScan();
		assertEquals(1, StudioIndex.result().packs().size());

		// Folded categories, each with its count (ink at the row's right end): Items 76, Blocks 7.
		BufferedImage f = g.frame();
		int items = Driver.ink(f, 110, 110, 30, 11), blocks = Driver.ink(f, 110, 137, 30, 11);
		assertTrue(blocks > 0 && items > blocks + 10, items + " / " + blocks);
		d.row(0); // unfold Items: the Swords heading, Wooden Sword (row 41), Stone Sword (row 62)…
		assertEquals(0, Driver.ink(g.frame(), 110, 137, 30, 11));
		d.row(62);
		d.awaitCard(1, GREEN);
		d.row(0); // fold it again: Blocks is back under it
		assertEquals(blocks, Driver.ink(g.frame(), 110, 137, 30, 11), 1);

		// A query counts its hits: 7 swords read as Blocks' 7 did.
		d.search("sword");
		assertEquals(blocks, Driver.ink(g.frame(), 110, 110, 30, 11), 1);

		d.search("iron sw");
		d.row(41);
		d.awaitCard(1, RED);
		d.search("stone swordx"); // no row: the no-match text, and nothing to click
		assertTrue(Driver.ink(g.frame(), 49, 109, 60, 11) > 20);
		d.row(41);
		d.awaitCard(1, RED);
		d.click(90, 85); // back into the box: "stone sword"
		d.key(GLFW.GLFW_KEY_BACKSPACE);
		d.row(41);
		d.awaitCard(1, GREEN);

		d.search("");
		g.client.field_1774.setClipboard("iron\r\nsw");
		d.key(GLFW.GLFW_KEY_V, GLFW.GLFW_MOD_CONTROL);
		d.row(41);
		d.awaitCard(1, RED);

		// Wheel: three notches (54 px) down bring Iron Sword (row 104) to row 50.
		d.search("");
		d.row(0);
		d.row(62);
		d.awaitCard(1, GREEN);
		g.client.mouseScrolled(180, 300, 0, -3);
		d.row(50);
		d.awaitCard(1, RED);
		// Dragging the thumb to the end shows the last rows: Turtle Shell, then the three folded
		// categories, so Turtle Shell's row ends 13 px into the list.
		g.client.mousePressed(287, 221, 0);
		g.client.mouseMoved(287, 530);
		g.client.mouseReleased(287, 530, 0);
		d.row(-4);
		d.awaitCard(1, BLUE);
	}
}
