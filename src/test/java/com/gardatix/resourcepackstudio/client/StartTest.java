package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardatix.lumilib.api.LumiMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the host loads the mod from fabric.mod.json; client start scans; the mod is registered with LumiLib. */
class StartTest {
	@Test
	void startCreatesPacksFolderScansAndRegisters(@TempDir Path dir) throws Exception {
		Game g = Game.load(dir);
		assertTrue(Files.isDirectory(dir.resolve("resourcepackstudio/packs")));
		LumiMod mod = g.mod();
		assertEquals("resourcepackstudio", mod.id());
		assertEquals("Resource Pack Studio", mod.name().getString());
		assertEquals("1.0.0", mod.version());
		assertTrue(!mod.description().getString().isEmpty());
		assertEquals(List.of("open", "rescan", "open_folder"), mod.settings().actions());
		assertTrue(mod.screen(null) instanceof StudioScreen);

		// Nothing is scanned until the client has started.
		assertEquals(null, StudioIndex.result());
		g.started();
		assertNotNull(StudioIndex.result());
		assertTrue(Files.isRegularFile(dir.resolve("resourcepackstudio/scan-report.txt")));
	}
}
