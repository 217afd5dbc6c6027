/*
 * Keeps the path of the chosen icon and a preview texture registered under one fixed id, so each
 * new icon replaces the old preview. choose runs the file dialog on a daemon thread and hands the
 * pick back through execute, where set checks the file and registers it. The consumer receives a
 * message key when the file is refused, and null both on success and when nothing was picked.
 */
package com.gardatix.resourcepackstudio.client;

import com.gardatix.resourcepackstudio.ResourcePackStudio;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Owns the icon picked for the pack that is being assembled. */
final class PackIcon {
	private static final class_2960 TEX = class_2960.method_60655(ResourcePackStudio.MOD_ID, "pack_icon_preview");
	private static final int MAX_SIZE = 1024;

	private Path path;
	private boolean registered;
	/**
	 * Volatile because choose sets it on the calling thread and the task queued through execute
	 * clears it. While it is true, choose returns at once.
	 */
	private volatile boolean choosing;

	Path path() { return path; }

	/**
	 * Null until set succeeds, and null again after clear.
	 */
	class_2960 texture() { return registered ? TEX : null; }

	boolean choosing() { return choosing; }

	void choose(Consumer<String> result) {
		if (choosing) return;
		choosing = true;
		Thread t = new Thread(() -> {
			String picked = null;
			try (MemoryStack stack = MemoryStack.stackPush()) {
				// One filter pattern. flip resets the position so the dialog reads the buffer from
				// its start.
				PointerBuffer filters = stack.mallocPointer(1);
				filters.put(stack.UTF8("*.png"));
				filters.flip();
				picked = TinyFileDialogs.tinyfd_openFileDialog("Pack icon", null, filters, "PNG image", false);
			} catch (Throwable e) {
				// The wait still ends below, with no file picked.
				ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not open the file dialog.", e);
			}
			String p = picked;
			class_310.method_1551().execute(() -> {
				choosing = false;
				// A cancelled dialog passes null straight to the consumer and leaves the current
				// icon as it was.
				result.accept(p == null ? null : set(Path.of(p)));
			});
		}, "Resource Pack Studio - Icon");
		t.setDaemon(true);
		t.start();
	}

	/** Null on success, otherwise the reason it was refused. */
	String set(Path file) {
		if (file == null || !file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")
			|| !Files.isRegularFile(file)) return "resourcepackstudio.icon.not_png";
		class_1011 img;
		try (InputStream in = Files.newInputStream(file)) {
			img = class_1011.method_4309(in);
		} catch (Exception e) {
			return "resourcepackstudio.icon.not_png";
		}
		// Example: a 128x64 image is refused as not square, and 2048x2048 as too big; 1024x1024
		// passes. A refused image is closed here because no texture took it.
		if (img.method_4307() != img.method_4323()) { img.close(); return "resourcepackstudio.icon.not_square"; }
		if (img.method_4307() > MAX_SIZE) { img.close(); return "resourcepackstudio.icon.too_big"; }

		// The previous texture is released before the new one is registered under the same id.
		clear();
		// The texture takes ownership of the image.
		class_310.method_1551().method_1531().method_4616(TEX,
			new class_1043(() -> "Resource Pack Studio icon", img));
		registered = true;
		path = file;
		return null;
	}

	void clear() {
		if (registered) class_310.method_1551().method_1531().method_4615(TEX);
		registered = false;
		path = null;
	}
}
