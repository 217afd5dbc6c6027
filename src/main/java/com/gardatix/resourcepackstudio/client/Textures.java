package com.gardatix.resourcepackstudio.client;

import com.gardatix.resourcepackstudio.ResourcePackStudio;
import com.gardatix.resourcepackstudio.scan.PackScanner;
import com.gardatix.resourcepackstudio.scan.StudioItem;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * Preview textures for the browser.
 *
 * <p>Loading happens on a background thread, registering on the render thread,
 * so reading many files, some from zips, does not freeze the game.
 *
 * <p>A part that is still loading, or whose file was unreadable, comes back
 * as null.
 */
public final class Textures {

	private Textures() {}

	/** A loaded texture, or a marker for one that is loading or failed */
	public record Tex(class_2960 id, int w, int h) {}

	private interface Loader {
		class_1011 load() throws Exception;
	}

	/**
	 * Both markers have a null id, so usable hides them. LOADING is told apart only by its -1
	 * size. A FAILED slot is not retried until clear.
	 */
	private static final Tex FAILED = new Tex(null, 0, 0);
	private static final Tex LOADING = new Tex(null, -1, -1);

	/**
	 * Keyed by the StudioItem or Variant. The array is sized by its part count on the first
	 * request.
	 */
	private static final Map<Object, Tex[]> LOADED = new HashMap<>();

	private static final ExecutorService IO =
			Executors.newSingleThreadExecutor(run -> {
				Thread t = new Thread(run, "Resource Pack Studio - Textures");
				t.setDaemon(true);
				return t;
			});

	/** Gives each registered texture its own id */
	private static int counter;

	/** Bumped by {@link #clear}, so loads that finish late do not resurrect old state */
	private static int generation;

	/** A vanilla texture for one of an item's parts */
	public static Tex vanilla(StudioItem item, int part) {
		Tex[] slots = slots(item, item.parts().size());

		Tex t = slots[part];
		if (t != null) return usable(t);

		String modern = item.parts().get(part).modern();
		start(slots, part, item, () -> {
			class_7367<InputStream> in = class_310.method_1551().method_45573()
					.method_14405(class_3264.field_14188, class_2960.method_60656("textures/" + modern + ".png"));
			if (in == null) return null;
			try (InputStream s = in.get()) {
				return class_1011.method_4309(s);
			}
		});
		return null;
	}

	/** A texture from a pack, for one of the variant's parts */
	public static Tex variant(PackScanner.Variant v, int part) {
		String entry = v.entries().get(part);
		// A null entry means the pack has no file for this part. No slot is created or loaded for
		// it.
		if (entry == null) return null;

		Tex[] slots = slots(v, v.entries().size());

		Tex t = slots[part];
		if (t != null) return usable(t);

		start(slots, part, v, () -> {
			if (v.pack().zip()) {
				try (var zip = new ZipFile(v.pack().path().toFile())) {
					var e = zip.getEntry(entry);
					if (e == null) return null;
					try (var s = zip.getInputStream(e)) {
						return class_1011.method_4309(s);
					}
				}
			}
			try (var s = Files.newInputStream(v.pack().path().resolve(entry))) {
				return class_1011.method_4309(s);
			}
		});
		return null;
	}

	private static Tex[] slots(Object key, int size) {
		return LOADED.computeIfAbsent(key, k -> new Tex[size]);
	}

	/** FAILED and LOADING are valid answers, just not usable textures */
	private static Tex usable(Tex t) {
		return t.id() == null ? null : t;
	}

	/** Gives talking to the disk to the background thread and registering to the render thread */
	private static void start(Tex[] slots, int part, Object key, Loader loader) {
		// Marked before queuing, so calls that come before the load finishes get null instead of
		// queuing the same file again.
		slots[part] = LOADING;
		final int gen = generation;

		IO.execute(() -> {
			class_1011 img = null;
			try {
				img = loader.load();
			} catch (Throwable e) {
				ResourcePackStudio.LOGGER.debug("[Resource Pack Studio] Could not load preview {}#{}", key, part, e);
			}

			class_1011 done = img;
			// Registration has to happen on the render thread. The image is closed or owned by the
			// texture from then on.
			class_310.method_1551().execute(() -> register(slots, part, done, gen));
		});
	}

	private static void register(Tex[] slots, int part, class_1011 img, int gen) {
		// A clear happened since this load started. Nothing will own the image, so it is closed.
		if (gen != generation) {
			if (img != null) img.close();
			return;
		}
		// A missing or zero-sized image is marked FAILED rather than registered.
		if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) {
			if (img != null) img.close();
			slots[part] = FAILED;
			return;
		}

		// The counter is never reset, so ids such as preview/0 and preview/1 are never reused,
		// even across clears.
		class_2960 id = class_2960.method_60655(ResourcePackStudio.MOD_ID, "preview/" + (counter++));
		int w = img.method_4307();
		int h = img.method_4323();

		class_310.method_1551().method_1531().method_4616(id,
				new class_1043(() -> "Resource Pack Studio preview", img));
		slots[part] = new Tex(id, w, h);
	}

	/** Drops every loaded texture. */
	public static void clear() {
		// Bumped first, so loads still running close their images instead of writing into the
		// released slots.
		generation++;

		// Take the ids out before clearing the map, so every texture is released.
		List<class_2960> ids = new ArrayList<>();
		for (Tex[] slots : LOADED.values()) {
			for (Tex t : slots) {
				if (t != null && t.id() != null) ids.add(t.id());
			}
		}
		LOADED.clear();
		for (class_2960 id : ids) class_310.method_1551().method_1531().method_4615(id);
	}
}
