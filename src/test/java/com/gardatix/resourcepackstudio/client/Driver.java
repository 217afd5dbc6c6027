package com.gardatix.resourcepackstudio.client;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.lwjgl.glfw.GLFW;

/**
 * Drives the studio screen as a user does. Positions are those of the 480×270 layout (StudioScreen's
 * comments): the list starts at y 105 with rows 21 tall, cards are 88 px wide from x 159 with a
 * 96 px step, their grid starts at y 64 (90 for a sound, under the volume row), a card's 48 px
 * preview sits 20 px in and 8 px down. The window is 960×540, two window pixels a layout pixel.
 */
final class Driver {
	static final int GRID = 64, SOUND_GRID = 90;
	final Game g;

	Driver(Game g) { this.g = g; }

	void click(double x, double y) {
		g.client.click(x * 2 + 1, y * 2 + 1);
		g.frame();
	}

	void key(int key) { key(key, 0); }

	void key(int key, int mods) {
		g.client.keyPressed(key, 0, mods);
		g.client.keyReleased(key, 0, mods);
		g.frame();
	}

	/** Focuses the search box, empties it and types the query. */
	void search(String query) {
		click(90, 85);
		for (int i = 0; i < 30; i++) key(GLFW.GLFW_KEY_BACKSPACE);
		g.client.type(query);
		g.frame();
	}

	/** Clicks the list row whose top is y below the list's top. */
	void row(int y) { click(90, 105 + y + 10); }

	void card(int i) { card(i, GRID); }

	void card(int i, int grid) { click(159 + 96 * i + 44, grid + 40); }

	/** Searches, clicks the row, then the first pack's card. */
	void pick(String query, int rowY) {
		search(query);
		row(rowY);
		card(1);
	}

	/** Runs frames until the layout pixel has the colour (textures load in the background). */
	void await(int x, int y, int rgb) {
		g.until(() -> rgb(g.frame(), x, y) == rgb);
	}

	/** Waits for the centre of card i's preview to show the colour. */
	void awaitCard(int i, int rgb) { await(159 + 96 * i + 44, GRID + 32, rgb); }

	static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x * 2 + 1, y * 2 + 1) & 0xFFFFFF;
	}

	/** The centre (layout pixels) of the pixels of exactly this colour in a new frame, or null. */
	Point find(int rgb) {
		BufferedImage img = g.frame();
		int x1 = Integer.MAX_VALUE, y1 = 0, x2 = 0, y2 = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb) {
					if (x1 == Integer.MAX_VALUE) y1 = y;
					x1 = Math.min(x1, x);
					x2 = Math.max(x2, x);
					y2 = y;
				}
		return x1 == Integer.MAX_VALUE ? null : new Point((x1 + x2) / 4, (y1 + y2) / 4);
	}

	/** Clicks the button drawn in this colour. */
	void press(int rgb) {
		Point p = find(rgb);
		if (p == null) throw new AssertionError("no button of colour " + Integer.toHexString(rgb));
		click(p.x, p.y);
	}

	/** How many dark (text) pixels a layout rectangle of the last frame holds. */
	static int ink(BufferedImage img, int x, int y, int w, int h) {
		int n = 0;
		for (int j = y * 2; j < (y + h) * 2; j++)
			for (int i = x * 2; i < (x + w) * 2; i++) {
				int c = img.getRGB(i, j);
				if ((c >> 16 & 0xFF) + (c >> 8 & 0xFF) + (c & 0xFF) < 3 * 0x70) n++;
			}
		return n;
	}
}
