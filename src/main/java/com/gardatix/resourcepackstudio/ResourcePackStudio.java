/*
 * Holds the mod's shared id and logger, and resolves its folders under the game directory: its own
 * home folder with a packs subfolder, and the game's resourcepacks folder.
 */
package com.gardatix.resourcepackstudio;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResourcePackStudio {
    public static final String MOD_ID = "resourcepackstudio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ResourcePackStudio() {}

    /**
     * Paths are rebuilt on each call and only resolved, so no folder is created on disk here.
     */
    public static Path home() {
        return FabricLoader.getInstance().getGameDir().resolve("resourcepackstudio");
    }

    public static Path packsDir() {
        return home().resolve("packs");
    }

    public static Path resourcePacksDir() {
        return FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
    }
}
