package com.gardatix.resourcepackstudio.client;

import com.gardatix.lumilib.api.LumiLibApi;
import com.gardatix.lumilib.api.LumiMod;
import com.gardatix.resourcepackstudio.scan.StudioItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Test harness: starts the stand-in client on the test thread, as the example host does, and loads
 * the mod through the entrypoint that fabric.mod.json names. Also makes packs and images.
 */
public final class Game {
	static final Path VANILLA = Path.of("stubs", "vanilla");
	public final class_310 client;
	public final Path dir;

	private Game(class_310 client, Path dir) {
		this.client = client;
		this.dir = dir;
	}

	/** The client over the sample vanilla assets, with the mod initialised; the client is not started yet. */
	public static Game load(Path gameDir) throws Exception {
		return load(gameDir, VANILLA);
	}

	/** As {@link #load(Path)}, over the sample vanilla assets copied to gameDir/vanilla with extra files added. */
	public static Game load(Path gameDir, Map<String, byte[]> extraAssets) throws Exception {
		Path assets = gameDir.resolve("vanilla");
		try (var files = Files.walk(VANILLA)) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(f)) write(assets.resolve(VANILLA.relativize(f).toString()), Files.readAllBytes(f));
		}
		for (var e : extraAssets.entrySet()) write(assets.resolve("assets/minecraft").resolve(e.getKey()), e.getValue());
		return load(gameDir, assets);
	}

	private static Game load(Path gameDir, Path assets) throws Exception {
		Files.createDirectories(gameDir);
		FabricLoader.getInstance().setGameDir(gameDir);
		class_310 client = new class_310(gameDir, assets, "Tester");
		for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
			init.onInitializeClient();
		return new Game(client, gameDir);
	}

	/** Loads the mod and fires client start, then waits for the scan it starts. */
	public static Game start(Path gameDir) throws Exception {
		return load(gameDir).started();
	}

	/** Fires client start, as the host does, and waits for the scan it starts. */
	public Game started() {
		ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
		awaitScan();
		return this;
	}

	/** The item of the studio's list with this id. */
	public static StudioItem item(String id) {
		return StudioIndex.items().stream().filter(i -> i.id().equals(id)).findFirst().orElseThrow();
	}

	public LumiMod mod() {
		return LumiLibApi.mods().get(0);
	}

	/** Opens the mod's screen as LumiLib does and draws a first frame. */
	public StudioScreen open() {
		StudioScreen s = (StudioScreen) mod().screen(null);
		client.method_1507(s);
		frame();
		return s;
	}

	public BufferedImage frame() {
		return client.renderFrame();
	}

	public void awaitScan() {
		until(() -> !StudioIndex.scanning());
		frame();
	}

	/** Runs frames (and so the client-thread tasks) until the condition holds. */
	public void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20_000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			client.runTasks();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** A folder pack under resourcepacks/ with the given files. */
	public Path folderPack(String name, Map<String, byte[]> files) throws Exception {
		Path root = dir.resolve("resourcepacks").resolve(name);
		write(root.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":75,\"description\":\"x\"}}".getBytes());
		for (var e : files.entrySet()) write(root.resolve(e.getKey()), e.getValue());
		return root;
	}

	/** A zip pack under resourcepacks/ with pack.mcmeta under the given prefix ("" for the root). */
	public Path zipPack(String name, String prefix, Map<String, byte[]> files) throws Exception {
		Path zip = dir.resolve("resourcepacks").resolve(name + ".zip");
		Files.createDirectories(zip.getParent());
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry(prefix + "pack.mcmeta"));
			z.write("{\"pack\":{\"pack_format\":75,\"description\":\"x\"}}".getBytes());
			for (var e : files.entrySet()) {
				z.putNextEntry(new ZipEntry(prefix + e.getKey()));
				z.write(e.getValue());
			}
		}
		return zip;
	}

	private static void write(Path p, byte[] data) throws Exception {
		Files.createDirectories(p.getParent());
		Files.write(p, data);
	}

	/** A w×h PNG of one colour. */
	public static byte[] png(int w, int h, int argb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The path of a texture in a pack. */
	public static String tex(String path) {
		return "assets/minecraft/textures/" + path + ".png";
	}
}
