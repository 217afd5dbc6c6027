// Stand-in for Minecraft's options (class_315): only the enabled resource packs, kept in
// <gameDir>/options.txt as the game's "resourcePacks:[...]" line (a JSON list of ids, bottom first).
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_315 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String KEY = "resourcePacks";

	private final Path file;

	/** Reads {@code <gameDir>/options.txt} and enables the packs its resourcePacks line names. */
	public class_315(Path gameDir, class_3283 packs) {
		this.file = gameDir.resolve("options.txt");
		// In this stub the options constructor enables the listed packs on the manager right away,
		// while in Minecraft the client hands the read list to the pack manager in a later step.
		load(packs);
	}

	private void load(class_3283 packs) {
		if (!Files.isRegularFile(file)) {
			LOGGER.info("No {} yet; default resource packs {}", file, packs.enabledIds());
			return;
		}
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				int colon = line.indexOf(':');
				if (colon < 0 || !line.substring(0, colon).equals(KEY)) continue;
				List<String> ids = new ArrayList<>();
				JsonElement json = JsonParser.parseString(line.substring(colon + 1));
				if (!json.isJsonArray()) throw new IOException("resourcePacks is not a list: " + line);
				for (JsonElement e : json.getAsJsonArray()) if (e.isJsonPrimitive()) ids.add(e.getAsString());
				packs.method_14447(ids);
			}
			LOGGER.info("Read {}: resource packs {}", file, packs.enabledIds());
		} catch (Exception e) {
			LOGGER.error("Could not read the options {}", file, e);
		}
	}

	/**
	 * Takes the enabled packs of {@code packs} (bottom first) and saves them to options.txt as the
	 * {@code resourcePacks:[...]} line, keeping every other line.
	 */
	public void method_49598(class_3283 packs) {
		List<String> ids = new ArrayList<>();
		// Every enabled id is saved here, required packs included, and nothing is reloaded
		// afterwards; Minecraft leaves pinned packs out of the list and reloads resources when the
		// list changed.
		for (class_3288 p : packs.method_14444()) ids.add(p.method_14463());
		save(ids);
	}

	private synchronized void save(List<String> ids) {
		JsonArray list = new JsonArray();
		ids.forEach(list::add);
		String entry = KEY + ":" + GSON.toJson(list);
		try {
			List<String> lines = new ArrayList<>();
			if (Files.isRegularFile(file)) lines.addAll(Files.readAllLines(file, StandardCharsets.UTF_8));
			boolean replaced = false;
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				if (line.startsWith(KEY + ":")) {
					if (replaced) {
						lines.remove(i--);
					} else {
						lines.set(i, entry);
						replaced = true;
					}
				}
			}
			if (!replaced) lines.add(entry);
			Files.createDirectories(file.toAbsolutePath().getParent());
			Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
			Files.write(tmp, lines, StandardCharsets.UTF_8);
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			LOGGER.info("Saved {}: {}", file, entry);
		} catch (IOException e) {
			LOGGER.error("Failed to save the options {}", file, e);
		}
	}
}
