package com.gardatix.resourcepackstudio.client;

import com.gardatix.resourcepackstudio.ResourcePackStudio;

import java.nio.file.Files;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

/** Client entry point. */
public final class ResourcePackStudioClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// Failing to create the packs folder is only logged, so the scan and the LumiLib
		// registration still go ahead.
		try {
			Files.createDirectories(ResourcePackStudio.packsDir());
		} catch (Exception e) {
			ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not create {}", ResourcePackStudio.packsDir(), e);
		}

		// Scan once the client has started.
		ClientLifecycleEvents.CLIENT_STARTED.register(client -> StudioIndex.rescan());

		// LumiLib is optional, so failing to register with it must not stop the mod.
		try {
			LumiLibCompat.register();
		} catch (Throwable e) {
			ResourcePackStudio.LOGGER.error("[Resource Pack Studio] Could not register with LumiLib.", e);
		}
	}
}
