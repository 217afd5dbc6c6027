package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under Create and Enable (jobs 9 and 10): the name's cap, the icon's refusals, Enable's refusal. */
class RulesTest {
	@TempDir static Path dir;
	static Game g;

	@BeforeAll
	static void load() throws Exception {
		g = Game.load(dir);
	}

	/** A paste is cut at 48 characters (control characters made spaces); a character past it is refused whole. */
	@Test
	void nameCap() {
		NameField f = new NameField();
		f.reset("placeholder");
		f.paste("My\r\npack " + "x".repeat(60));
		assertEquals("My pack " + "x".repeat(40), f.text());
		f.reset("");
		f.paste("y".repeat(47));
		assertFalse(f.charTyped(new class_11905(0x1F600, 0))); // two chars: would make 49
		assertEquals(47, f.text().length());
	}

	/** Not a PNG, not square, over 1024 px: refused with their messages, and the icon set before stays. */
	@Test
	void iconRefusals() throws Exception {
		PackIcon icon = new PackIcon();
		Path ok = write("ok.png", Game.png(1024, 1024, 0xFF336699));
		assertNull(icon.set(ok));
		String[][] refused = {
				{"icon.txt", "Not a PNG image"}, {"fake.png", "Not a PNG image"},
				{"wide.png", "The image must be square"}, {"big.png", "Too big: 1024 px at most"}};
		write("icon.txt", Game.png(16, 16, 0xFF000000));
		write("fake.png", "not an image".getBytes());
		write("wide.png", Game.png(32, 16, 0xFF000000));
		write("big.png", Game.png(1025, 1025, 0xFF000000));
		for (String[] r : refused) assertEquals(r[1], class_2561.method_43471(icon.set(dir.resolve(r[0]))).getString(), r[0]);
		assertEquals(ok, icon.path());
	}

	/** A file the game does not list as a pack (not a zip inside) is not enabled; nothing is changed or saved. */
	@Test
	void enableUnlisted() throws Exception {
		List<String> before = g.client.method_1520().enabledIds();
		Files.createDirectories(dir.resolve("resourcepacks"));
		assertFalse(PackBuilder.enable(write("resourcepacks/Broken.zip", "not a zip".getBytes())));
		assertEquals(before, g.client.method_1520().enabledIds());
		assertFalse(Files.exists(dir.resolve("options.txt")));
	}

	static Path write(String name, byte[] data) throws Exception {
		return Files.write(dir.resolve(name), data);
	}
}
