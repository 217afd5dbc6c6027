package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Jobs 9 and 10, Create a pack and Enable, on one game. Pack Mix has an animated iron sword, the
 * worn iron sheet and oak planks (which oak slab borrows, and so does oak crate, a block whose
 * block and item models share a name); zip Gone has a stone sword.
 */
class CreateTest {
	static final int ACCENT = 0x0084E8, WARN = 0xFF6B5E, DIALOG = 0x1E1E23;
	static final byte[] META = "{\"animation\":{\"frametime\":2}}".getBytes(StandardCharsets.UTF_8);
	@TempDir static Path dir;
	static Game g;
	static Driver d;
	static Path packs;
	static byte[] sword, worn, planks;

	@BeforeAll
	static void start() throws Exception {
		String planksModel = "{\"parent\":\"minecraft:block/cube_all\",\"textures\":{\"all\":\"minecraft:block/oak_planks\"}}";
		g = Game.load(dir, Map.of("blockstates/oak_crate.json", "{\"variants\":{\"\":{\"model\":\"minecraft:block/oak_crate\"}}}".getBytes(),
				"items/oak_crate.json", "{\"model\":{\"type\":\"minecraft:model\",\"model\":\"minecraft:item/oak_crate\"}}".getBytes(),
				"models/block/oak_crate.json", planksModel.getBytes(), "models/item/oak_crate.json", planksModel.getBytes()));
		sword = Game.png(16, 32, 0xFFFF0000);
		worn = Game.png(64, 32, 0xFF00FF00);
		planks = Game.png(16, 16, 0xFF0000FF);
		g.folderPack("Mix", Map.of(Game.tex("item/iron_sword"), sword, Game.tex("item/iron_sword") + ".mcmeta", META,
				Game.tex("entity/equipment/humanoid/iron"), worn, Game.tex("block/oak_planks"), planks));
		g.zipPack("Gone", "", Map.of(Game.tex("item/stone_sword"), Game.png(16, 16, 0xFF808080)));
		g.started();
		d = new Driver(g);
		packs = dir.resolve("resourcepacks");
	}

	/** Opens the name dialog with Create and types the name (capped at 48), then Backspace. */
	static void name(String typed) {
		d.click(94, 218);
		g.client.type(typed);
		d.key(GLFW.GLFW_KEY_BACKSPACE);
	}

	/** Job 9: the picks, named, with a dropped icon, become a zip; again under a free name; an error. */
	@Test
	void createPack() throws Exception {
		g.open();
		d.click(94, 218); // Create, greyed with no picks: no dialog
		assertNotEquals(DIALOG, Driver.rgb(g.frame(), 300, 225));
		d.pick("iron sw", 41);
		d.pick("worn:iron h", 41);
		d.pick("oak slab", 21);
		d.pick("oak crate", 21);
		assertEquals(4, StudioIndex.selectionCount());
		String typed = "Studio Pack ".repeat(5), name = typed.substring(0, 47);
		name(typed);
		assertEquals(DIALOG, Driver.rgb(g.frame(), 300, 225)); // the name dialog's foot
		Path icon = dir.resolve("icon.png");
		Files.write(icon, Game.png(64, 64, 0xFF123456));
		g.client.filesDropped(List.of(icon));
		assertNotNull(d.find(0x123456)); // shown in the dialog
		d.key(GLFW.GLFW_KEY_ENTER);
		g.until(() -> d.find(ACCENT) != null); // the done dialog's Enable
		assertEquals(0, StudioIndex.selectionCount());

		try (ZipFile z = new ZipFile(packs.resolve(name + ".zip").toFile())) {
			assertTrue(read(z, "pack.mcmeta").contains("\"pack\""));
			assertArrayEquals(Files.readAllBytes(icon), bytes(z, "pack.png"));
			assertArrayEquals(sword, bytes(z, Game.tex("item/iron_sword")));
			assertArrayEquals(META, bytes(z, Game.tex("item/iron_sword") + ".mcmeta"));
			// The helmet's rows are the pick; the rest of the sheet stays vanilla.
			BufferedImage sheet = ImageIO.read(new ByteArrayInputStream(bytes(z, Game.tex("entity/equipment/humanoid/iron"))));
			BufferedImage vanilla = ImageIO.read(Game.VANILLA.resolve(Game.tex("entity/equipment/humanoid/iron")).toFile());
			for (int y = 0; y < 32; y++)
				for (int x = 0; x < 64; x++)
					assertEquals(y < 16 ? 0xFF00FF00 : vanilla.getRGB(x, y), sheet.getRGB(x, y), x + "," + y);
			assertArrayEquals(planks, bytes(z, Game.tex("block/rps/oak_slab/oak_planks")));
			assertTrue(read(z, "assets/minecraft/models/block/rps/oak_slab/block/oak_slab.json")
					.contains("\"minecraft:block/rps/oak_slab/oak_planks\""));
			for (String def : new String[] {"blockstates", "items"})
				assertTrue(read(z, "assets/minecraft/" + def + "/oak_slab.json").contains("\"minecraft:block/rps/oak_slab/block/oak_slab\""));
			// Oak crate's block and item models each get their own copy.
			for (String[] m : new String[][] {{"blockstates", "block"}, {"items", "item"}}) {
				assertTrue(read(z, "assets/minecraft/models/block/rps/oak_crate/" + m[1] + "/oak_crate.json")
						.contains("\"minecraft:block/rps/oak_crate/oak_planks\""));
				assertTrue(read(z, "assets/minecraft/" + m[0] + "/oak_crate.json")
						.contains("\"minecraft:block/rps/oak_crate/" + m[1] + "/oak_crate\""));
			}
			String credits = read(z, "credits.txt");
			assertTrue(credits.startsWith("Made with Resource Pack Studio."), credits);
			for (String id : new String[] {"iron_sword", "worn:iron_helmet", "oak_slab"}) // a line each, naming Mix
				assertTrue(credits.lines().anyMatch(l -> l.startsWith(id + " (") && l.endsWith("Mix")), credits);
		}

		d.key(GLFW.GLFW_KEY_ESCAPE);
		d.pick("iron sw", 41);
		name(typed);
		d.key(GLFW.GLFW_KEY_ENTER);
		g.until(() -> Files.exists(packs.resolve(name + " (1).zip")));
		g.until(() -> d.find(ACCENT) != null);
		d.key(GLFW.GLFW_KEY_ESCAPE);

		// Nothing readable: the error dialog, no file, and the pick kept for a retry.
		d.pick("stone sw", 41);
		Files.delete(packs.resolve("Gone.zip"));
		name("Broken");
		d.key(GLFW.GLFW_KEY_ENTER);
		g.until(() -> d.find(WARN) != null);
		assertFalse(Files.exists(packs.resolve("Broke.zip")));
		assertFalse(Files.exists(packs.resolve("Broke.zip.tmp")));
		assertEquals(1, StudioIndex.selectionCount());
	}

	/** Job 10: Enable turns the other file packs off and puts the new one on top, in the options too. */
	@Test
	void enablePack() throws Exception {
		var list = g.client.method_1520();
		list.method_14445();
		list.method_14447(List.of("file/Mix")); // the player plays with Mix on
		g.open();
		d.pick("iron sw", 41);
		name("Enabled!");
		d.key(GLFW.GLFW_KEY_ENTER);
		g.until(() -> d.find(ACCENT) != null);
		d.press(ACCENT);
		assertEquals(List.of("vanilla", "file/Enabled.zip"), list.enabledIds());
		assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("resourcePacks:[\"vanilla\",\"file/Enabled.zip\"]"));
	}

	static byte[] bytes(ZipFile z, String entry) throws Exception {
		assertNotNull(z.getEntry(entry), entry);
		return z.getInputStream(z.getEntry(entry)).readAllBytes();
	}

	static String read(ZipFile z, String entry) throws Exception {
		return new String(bytes(z, entry), StandardCharsets.UTF_8);
	}
}
