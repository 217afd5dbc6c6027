// Stand-in for Minecraft's resource pack manager (class_3283): the pack list of <gameDir>/resourcepacks
// (plus the built-in vanilla pack) and which of them are enabled, bottom first.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_3283 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
	private static final String VANILLA = "vanilla";

	private final Path dir;
	/** Every profile by id: vanilla first, then the file packs sorted by name. */
	private Map<String, class_3288> available = new LinkedHashMap<>();
	/** Enabled ids, bottom first. */
	private List<String> enabled = new ArrayList<>();

	/** Scans {@code resourcePacksDir} at once; only the required packs start enabled. */
	public class_3283(Path resourcePacksDir) {
		this.dir = resourcePacksDir;
		method_14445();
	}

	/**
	 * Rescans the folder: {@code vanilla} plus {@code file/<name>} for each zip or folder holding a
	 * readable pack.mcmeta. Enabled packs that are still present stay enabled, in their order; the
	 * required ones are always enabled.
	 */
	public synchronized void method_14445() {
		Map<String, class_3288> found = new LinkedHashMap<>();
		found.put(VANILLA, new class_3288(VANILLA, true));
		TreeMap<String, class_3288> files = new TreeMap<>();
		if (Files.isDirectory(dir)) {
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
				for (Path p : entries) {
					class_3288 profile = profile(p);
					if (profile != null) files.put(profile.method_14463(), profile);
				}
			} catch (IOException e) {
				LOGGER.warn("Could not list the resource packs in {}", dir, e);
			}
		}
		found.putAll(files);
		available = found;
		List<String> keep = new ArrayList<>(enabled);
		keep.removeIf(id -> !found.containsKey(id));
		enabled = withRequired(keep);
		LOGGER.info("Found {} resource pack(s) in {}: {}; enabled {}", files.size(), dir, files.keySet(), enabled);
	}

	/** All profiles: vanilla, then the file packs. */
	public synchronized Collection<class_3288> method_14441() {
		return List.copyOf(available.values());
	}

	/** The enabled profiles, bottom first. */
	public synchronized Collection<class_3288> method_14444() {
		List<class_3288> out = new ArrayList<>();
		for (String id : enabled) out.add(available.get(id));
		return List.copyOf(out);
	}

	/** Enables {@code ids} in that order (bottom first); unknown ids are ignored, required packs always kept. */
	public synchronized void method_14447(Collection<String> ids) {
		Set<String> keep = new LinkedHashSet<>();
		for (String id : ids) {
			if (available.containsKey(id)) keep.add(id);
			else LOGGER.warn("Unknown resource pack {}, not enabled", id);
		}
		enabled = withRequired(new ArrayList<>(keep));
		LOGGER.info("Enabled resource packs: {}", enabled);
	}

	/** Stand-in helper: the enabled ids, bottom first. */
	public synchronized List<String> enabledIds() {
		return List.copyOf(enabled);
	}

	/** Adds every required pack missing from {@code ids} at the bottom, keeping their list order. */
	private List<String> withRequired(List<String> ids) {
		List<String> missing = new ArrayList<>();
		for (class_3288 p : available.values())
			if (p.method_14464() && !ids.contains(p.method_14463())) missing.add(p.method_14463());
		List<String> out = new ArrayList<>(missing);
		out.addAll(ids);
		return out;
	}

	/** The profile of a zip or folder in the packs folder, or null when it is not a readable pack. */
	private static class_3288 profile(Path p) {
		String name = p.getFileName().toString();
		try {
			JsonElement mcmeta;
			if (Files.isDirectory(p)) {
				Path meta = p.resolve("pack.mcmeta");
				if (!Files.isRegularFile(meta)) return null;
				try (InputStream in = Files.newInputStream(meta)) {
					mcmeta = parse(in);
				}
			} else if (Files.isRegularFile(p) && name.toLowerCase(Locale.ROOT).endsWith(".zip")) {
				try (ZipFile zip = new ZipFile(p.toFile())) {
					ZipEntry e = zip.getEntry("pack.mcmeta");
					if (e == null) {
						LOGGER.warn("{} has no pack.mcmeta, skipped", p);
						return null;
					}
					try (InputStream in = zip.getInputStream(e)) {
						mcmeta = parse(in);
					}
				}
			} else {
				return null;
			}
			if (!mcmeta.isJsonObject() || !mcmeta.getAsJsonObject().has("pack")
					|| !mcmeta.getAsJsonObject().get("pack").isJsonObject()) {
				LOGGER.warn("{}: pack.mcmeta has no \"pack\" section, skipped", p);
				return null;
			}
			return new class_3288("file/" + name, false);
		} catch (Exception e) {
			LOGGER.warn("Could not read the resource pack {}, skipped: {}", p, e.toString());
			return null;
		}
	}

	private static JsonElement parse(InputStream in) {
		return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}
}
