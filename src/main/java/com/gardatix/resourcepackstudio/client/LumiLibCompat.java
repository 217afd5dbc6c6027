/*
 * Builds a LumiMod entry from this mod's Fabric metadata and registers it with LumiLibApi. The
 * screen factory is StudioScreen::new, and the settings-page factory is settings. That page has
 * one "studio" section with three actions: open StudioScreen over the current screen,
 * StudioIndex::rescan, and open the packs folder. The method references are only invoked when
 * LumiLib calls them.
 */
package com.gardatix.resourcepackstudio.client;

import com.gardatix.lumilib.api.LumiLibApi;
import com.gardatix.lumilib.api.LumiMod;
import com.gardatix.lumilib.api.SettingsPage;
import com.gardatix.resourcepackstudio.ResourcePackStudio;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Registers Resource Pack Studio with LumiLib: its name, version, description, screen and a
 * settings page with a few actions.
 */
public final class LumiLibCompat {
	private LumiLibCompat() {}

	public static void register() {
		// When no container is found, the fallbacks below give a fixed display name and an empty
		// version and description, so registration still goes ahead.
		ModContainer container = FabricLoader.getInstance().getModContainer(ResourcePackStudio.MOD_ID).orElse(null);
		String version = container == null ? "" : container.getMetadata().getVersion().getFriendlyString();
		String name = container == null ? "Resource Pack Studio" : container.getMetadata().getName();
		String summary = container == null ? "" : container.getMetadata().getDescription();

		// The fifth LumiMod argument is passed as null; nothing else here fills it.
		LumiLibApi.register(new LumiMod(ResourcePackStudio.MOD_ID, class_2561.method_43470(name), version,
			class_2561.method_43470(summary), null, StudioScreen::new, LumiLibCompat::settings));
	}

	private static SettingsPage settings() {
		return SettingsPage.builder(ResourcePackStudio.MOD_ID)
			.section("studio")
			.action("open", LumiLibCompat::open)
			.action("rescan", StudioIndex::rescan)
			.action("open_folder", LumiLibCompat::openFolder)
			.build();
	}

	private static void open() {
		class_310 mc = class_310.method_1551();
		// The current screen becomes the parent to return to.
		mc.method_1507(new StudioScreen(mc.field_1755));
	}

	private static void openFolder() {
		try {
			// The folder is created first so the open call below has a target even before any pack
			// exists. A failure in either call only logs a warning.
			Files.createDirectories(ResourcePackStudio.packsDir());
			class_156.method_668().method_672(ResourcePackStudio.packsDir().toFile());
		} catch (Exception e) {
			ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not open {}", ResourcePackStudio.packsDir(), e);
		}
	}
}
