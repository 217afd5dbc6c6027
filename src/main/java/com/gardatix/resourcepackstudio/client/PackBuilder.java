package com.gardatix.resourcepackstudio.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.gardatix.resourcepackstudio.ResourcePackStudio;
import com.gardatix.resourcepackstudio.scan.EntityModels;
import com.gardatix.resourcepackstudio.scan.PackScanner;
import com.gardatix.resourcepackstudio.scan.StudioItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;

/**
 * Writes the selection to {@code resourcepacks/}.
 */
public final class PackBuilder {
	/**
	 * Written as both min_format and max_format, so the pack declares exactly this one format.
	 */
	public static final int PACK_FORMAT = 75;

	private PackBuilder() {}

	/** Where a selected texture is to be taken from. */
	private record Source(PackScanner.Variant variant, String entry, String item) {}

	/**
	 * error is null on success. On failure file and name are null and textures is 0.
	 */
	public record Built(Path file, String name, int textures, String error) {
		public boolean ok() { return error == null; }
	}

	/**
	 * Any Throwable while reading the name falls back to "Player".
	 */
	public static String defaultName() {
		String player;
		try {
			player = class_310.method_1551().method_1548().method_1676();
		} catch (Throwable t) {
			player = "Player";
		}
		return player + " Texture Pack";
	}

	/**
	 * Returns a name that is not taken by a zip or folder in the resource pack folder.
	 */
	public static String freeName(String wanted) {
		String base = wanted == null ? "" : wanted.trim();
		if (base.isEmpty()) base = defaultName();
		// Characters Windows refuses in a file name.
		base = base.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
		// Windows also drops trailing dots and spaces.
		base = base.replaceAll("[. ]+$", "");
		if (base.isEmpty()) base = defaultName();
		if (base.length() > 64) base = base.substring(0, 64).trim();

		Path dir = ResourcePackStudio.resourcePacksDir();
		String name = base;
		int n = 1;
		while (taken(dir, name)) name = base + " (" + (n++) + ")";
		return name;
	}

	private static boolean taken(Path dir, String name) {
		return Files.exists(dir.resolve(name + ".zip")) || Files.exists(dir.resolve(name));
	}

	public static void build(String wantedName, Path icon, Consumer<Built> done) {
		// The selection is read here on the calling thread, before the worker starts.
		Map<StudioItem, PackScanner.Variant> sel = StudioIndex.selectionByItem();
		Thread t = new Thread(() -> {
			Built out;
			try {
				out = write(wantedName, icon, sel);
			} catch (Throwable th) {
				// A failure is still reported back, so the caller is never left waiting.
				ResourcePackStudio.LOGGER.error("[Resource Pack Studio] Could not create the pack.", th);
				out = new Built(null, null, 0, String.valueOf(th.getMessage()));
			}
			Built result = out;
			// done is never called on the build thread; it is passed to execute.
			class_310.method_1551().execute(() -> done.accept(result));
		}, "Resource Pack Studio - Build");
		// As a daemon, the build thread does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	private static Built write(String wantedName, Path icon, Map<StudioItem, PackScanner.Variant> sel) throws IOException {
		if (sel.isEmpty()) return new Built(null, null, 0, "Nothing selected");

		Path dir = ResourcePackStudio.resourcePacksDir();
		Files.createDirectories(dir);

		String name = freeName(wantedName);
		Path target = dir.resolve(name + ".zip");
		// Write beside the target and move into place, so a half-written zip never sits under
		// the final name.
		Path tmp = dir.resolve(name + ".zip.tmp");

		// Destination file in the pack -> where its texture comes from.
		Map<String, Source> files = new LinkedHashMap<>();
		// Per item: shared vanilla texture path -> the item's own copy.
		Map<StudioItem, Map<String, String>> remaps = new LinkedHashMap<>();
		// Armour textures that must be composed instead of copied.
		Map<String, List<Object[]>> worn = new LinkedHashMap<>();
		for (var e : sel.entrySet()) {
			StudioItem item = e.getKey();
			List<StudioItem.Part> parts = item.parts();

			EntityModels.Piece piece = WornComposer.pieceOf(item);
			// Worn items get no entry in files or remaps.
			if (piece != null) {
				// Pieces are collected per target texture and composed later.
				List<String> entries = e.getValue().entries();
				// Parts and entries are paired by index, and any extra on either side is ignored.
				// A null entry is a part this variant does not supply.
				for (int i = 0; i < parts.size() && i < entries.size(); i++) {
					if (entries.get(i) == null) continue;
					// Pieces are keyed by target texture, so pieces from several items for one
					// texture are composed into a single file.
					worn.computeIfAbsent(parts.get(i).modern(), k -> new ArrayList<>())
						.add(new Object[] {piece, e.getValue(), entries.get(i), item.id()});
				}
				continue;
			}

			List<String> entries = e.getValue().entries();
			Map<String, String> remap = new LinkedHashMap<>();
			for (int i = 0; i < parts.size() && i < entries.size(); i++) {
				if (entries.get(i) == null) continue;

				String path = parts.get(i).modern();
				// A texture the item does not own is written under a path only this item uses;
				// its models are redirected to it afterwards.
				if (!parts.get(i).own()) {
					// Example: item "oak_stairs" with part "block/oak_planks" is written to
					// "block/rps/oak_stairs/oak_planks".
					String copy = "block/rps/" + item.id()
						+ "/" + path.substring(path.lastIndexOf('/') + 1);
					remap.put(path, copy);
					path = copy;
				}
				// If two items write the same destination, the later source replaces the earlier
				// one.
				files.put(StudioItem.Part.file(path),
					new Source(e.getValue(), entries.get(i), item.id()));
			}
			if (!remap.isEmpty()) remaps.put(item, remap);
		}
		List<String> credits = new ArrayList<>();

		int written = 0;

		try (OutputStream fos = Files.newOutputStream(tmp);
			 ZipOutputStream zip = new ZipOutputStream(fos)) {
			put(zip, "pack.mcmeta", mcmeta(name).getBytes(StandardCharsets.UTF_8));

			if (icon != null && Files.isRegularFile(icon))
				put(zip, "pack.png", Files.readAllBytes(icon));

			for (var e : files.entrySet()) {
				Source src = e.getValue();
				PackScanner.Variant v = src.variant();
				byte[] png = read(v, src.entry());
				if (png == null) {
					ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Skipped {} - could not read it from {}",
						src.entry(), v.pack().name());
					continue;
				}
				put(zip, e.getKey(), png);

				// Without the mcmeta an animated texture is copied as a straight sprite, so it
				// would be drawn as a tall strip of all its frames at once.
				byte[] meta = read(v, src.entry() + ".mcmeta");
				if (meta != null) put(zip, e.getKey() + ".mcmeta", meta);

				written++;
				// Precondition: every key in files starts with "assets/minecraft/".
				String file = e.getKey().substring("assets/minecraft/".length());
				credits.add(src.item() + " (" + file + ")  <-  " + v.pack().name());
			}

			for (var e : worn.entrySet()) {
				List<WornComposer.Piece> pieces = new ArrayList<>();
				for (Object[] row : e.getValue()) {
					PackScanner.Variant v = (PackScanner.Variant) row[1];
					byte[] png = read(v, (String) row[2]);
					if (png == null) continue;
					pieces.add(new WornComposer.Piece((EntityModels.Piece) row[0], png));
					credits.add(row[3] + " (" + e.getKey() + ")  <-  " + v.pack().name());
				}
				if (pieces.isEmpty()) continue;
				// A composed texture counts once, however many pieces went into it.
				put(zip, StudioItem.Part.file(e.getKey()), WornComposer.compose(e.getKey(), pieces));
				written++;
			}

			// Point each item's models at its own texture copies.
			for (var e : remaps.entrySet()) {
				// Must run while the zip is still open. Having no model to redirect is logged only
				// and does not fail the build.
				if (!ModelCopies.write(zip, e.getKey(), e.getValue()))
					ResourcePackStudio.LOGGER.warn(
						"[Resource Pack Studio] {}: no model to redirect - its own textures were copied, but it keeps the vanilla look.",
						e.getKey().id());
			}

			StringBuilder sb = new StringBuilder();
			sb.append(PackScanner.OWN_MARK).append("\n\n");
			sb.append("The textures in this pack belong to the authors of the packs they came from.\n");
			sb.append("Ask them before you share this pack.\n\n");
			for (String c : credits) sb.append(c).append('\n');
			put(zip, "credits.txt", sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Files.deleteIfExists(tmp);
			throw e;
		}

		// written counts textures only, not mcmeta files, model copies or credits.
		if (written == 0) {
			// Do not ship an empty pack.
			Files.deleteIfExists(tmp);
			return new Built(null, null, 0, "None of the selected textures could be read");
		}

		// An existing target with the same name is overwritten.
		Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
		ResourcePackStudio.LOGGER.info("[Resource Pack Studio] Created {} with {} texture(s).", target, written);
		return new Built(target, name, written, null);
	}

	private static String mcmeta(String name) {
		JsonObject pack = new JsonObject();
		pack.addProperty("description", name + " - made with Resource Pack Studio");
		pack.addProperty("min_format", PACK_FORMAT);
		pack.addProperty("max_format", PACK_FORMAT);
		JsonObject root = new JsonObject();
		root.add("pack", pack);
		return new GsonBuilder().setPrettyPrinting().create().toJson(root);
	}

	/**
	 * An entry name may appear only once per zip; ZipOutputStream throws on a duplicate.
	 */
	static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/**
	 * A missing entry or an IOException gives null. For a folder pack, entry is resolved against
	 * the pack's root.
	 */
	private static byte[] read(PackScanner.Variant v, String entry) {
		try {
			if (v.pack().zip()) {
				try (ZipFile zip = new ZipFile(v.pack().path().toFile())) {
					ZipEntry e = zip.getEntry(entry);
					if (e == null) return null;
					try (InputStream in = zip.getInputStream(e)) {
						return in.readAllBytes();
					}
				}
			}
			Path p = v.pack().path().resolve(entry);
			return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reloads the pack list, switches the built pack on and saves the selection to the options.
	 *
	 * <p>Other file packs that are not required are switched off; the rest of the selection is
	 * kept, with the new pack on top.
	 */
	public static boolean enable(Path file) {
		class_310 mc = class_310.method_1551();
		class_3283 packs = mc.method_1520();
		packs.method_14445();

		String fileName = file.getFileName().toString();
		String id = null;
		for (class_3288 p : packs.method_14441()) {
			// The first pack whose id starts with "file/" and ends with "/" plus the file name is
			// taken.
			if (p.method_14463().startsWith("file/") && p.method_14463().endsWith("/" + fileName)) {
				id = p.method_14463();
				break;
			}
		}
		if (id == null) {
			ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Minecraft does not list {} - not enabled.", fileName);
			// Returns false without changing the selection.
			return false;
		}

		List<String> keep = new ArrayList<>();
		for (class_3288 p : packs.method_14444()) {
			// File packs for which method_14464 is false are dropped. All others keep their order.
			if (p.method_14463().startsWith("file/") && !p.method_14464()) continue;
			keep.add(p.method_14463());
		}
		// The new pack is added last, which puts it on top.
		keep.add(id);

		packs.method_14447(keep);
		mc.field_1690.method_49598(packs);
		return true;
	}
}
