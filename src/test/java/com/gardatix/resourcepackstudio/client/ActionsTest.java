package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardatix.lumilib.api.SettingsPage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Jobs 11 and 12, the settings actions and leaving the studio, on one game with pack P. */
class ActionsTest {
	@TempDir static Path dir;
	static Game g;
	static Driver d;
	static final class_437 PARENT = new class_437(class_2561.method_43470("Game menu")) {};

	@BeforeAll
	static void start() throws Exception {
		g = Game.load(dir);
		g.folderPack("P", Map.of(Game.tex("item/stone_sword"), Game.png(16, 16, 0xFF00FF00)));
		g.started();
		d = new Driver(g);
	}

	/** Job 11: open (over the current screen), rescan, open_folder (created, then opened). */
	@Test
	void settingsActions() throws Exception {
		SettingsPage page = g.mod().settings();
		g.client.method_1507(PARENT);
		page.runAction("open");
		assertTrue(g.client.field_1755 instanceof StudioScreen);
		d.key(GLFW.GLFW_KEY_ESCAPE);
		assertSame(PARENT, g.client.field_1755);

		g.folderPack("Late", Map.of(Game.tex("item/bow"), Game.png(16, 16, 0xFF000000)));
		page.runAction("rescan");
		assertTrue(StudioIndex.scanning());
		g.awaitScan();
		assertTrue(StudioIndex.result().packs().stream().anyMatch(p -> p.name().equals("Late")));

		Path packs = dir.resolve("resourcepackstudio/packs"), opened = dir.resolve("opened");
		Files.delete(packs);
		Path script = dir.resolve("opener.sh");
		Files.writeString(script, "printf %s \"$1\" > \"$0.tmp\" && mv \"$0.tmp\" " + opened + "\n");
		System.setProperty(class_156.OPENER_PROPERTY, "sh " + script);
		page.runAction("open_folder");
		assertTrue(Files.isDirectory(packs));
		g.until(() -> Files.exists(opened));
		assertEquals(packs.toAbsolutePath().toString(), Files.readString(opened));
	}

	/** Job 12: Escape goes back; previews, the icon and the sound are let go; reopening shows the last item. */
	@Test
	void leave() throws Exception {
		g.client.method_1507(PARENT);
		g.client.method_1507(g.mod().screen(PARENT));
		g.frame();
		d.pick("stone sw", 41);
		d.awaitCard(1, 0x00FF00);
		d.click(94, 218); // Create, to set an icon
		Path icon = dir.resolve("icon.png");
		Files.write(icon, Game.png(16, 16, 0xFF123456));
		g.client.filesDropped(List.of(icon));
		assertNotNull(d.find(0x123456));
		d.key(GLFW.GLFW_KEY_ESCAPE); // closes the dialog only
		assertTrue(g.client.field_1755 instanceof StudioScreen);
		List<String> held = paths();
		assertTrue(held.contains("pack_icon_preview") && held.stream().anyMatch(p -> p.startsWith("preview/")), "" + held);

		d.search("say1");
		d.row(41);
		d.card(0, Driver.SOUND_GRID);
		assertTrue(g.client.method_1483().paused());
		g.client.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0); // no frame, so the sound cannot end on its own
		assertSame(PARENT, g.client.field_1755);
		assertFalse(g.client.method_1483().paused());
		assertEquals(List.of(), paths());

		g.client.method_1507(g.mod().screen(PARENT));
		d.await(198, 122, 0x14141A); // the play tile of pig/say1's vanilla card
	}

	/** The paths of the textures the mod holds. */
	static List<String> paths() {
		return g.client.method_1531().ids().stream().filter(id -> id.method_12836().equals("resourcepackstudio"))
				.map(id -> id.method_12832()).toList();
	}
}
