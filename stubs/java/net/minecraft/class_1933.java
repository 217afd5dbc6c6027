// Stand-in for Minecraft's grass colours (class_1933): samples the default pack's grass colormap
// (textures/colormap/grass.png) at a temperature and humidity.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_1933 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
	/** The colour answered when there is no colormap or the point falls outside it (opaque magenta). */
	private static final int ERROR = -65281;
	private static final String PATH = "textures/colormap/grass.png";

	/** The colormap read from one pack: its pixels as ARGB, row after row, or null when the pack has none. */
	private record Colormap(class_3268 pack, int[] pixels) {
	}

	private static volatile Colormap loaded;

	private class_1933() {
	}

	/**
	 * The grass colour at {@code temperature} and {@code humidity}: humidity is scaled by the
	 * temperature, x = (1 - temperature) * 255, y = (1 - humidity) * 255, and the colormap's pixel
	 * {@code y << 8 | x} is answered (ARGB); {@code -65281} when the default pack has no colormap or the
	 * index falls outside it.
	 */
	public static int method_8377(double temperature, double humidity) {
		int[] pixels = pixels();
		humidity *= temperature;
		int x = (int) ((1.0 - temperature) * 255.0);
		int y = (int) ((1.0 - humidity) * 255.0);
		int index = y << 8 | x;
		return pixels == null || index < 0 || index >= pixels.length ? ERROR : pixels[index];
	}

	/** The colormap of the running client's default pack, read once per pack. */
	private static int[] pixels() {
		class_3268 pack;
		try {
			class_310 client = class_310.method_1551();
			pack = client == null ? null : client.method_45573();
		} catch (RuntimeException e) {
			pack = null;
		}
		if (pack == null) return null;
		Colormap m = loaded;
		if (m == null || m.pack() != pack) {
			m = new Colormap(pack, read(pack));
			loaded = m;
		}
		return m.pixels();
	}

	private static int[] read(class_3268 pack) {
		class_7367<InputStream> res = pack.method_14405(class_3264.field_14188, class_2960.method_60656(PATH));
		if (res == null) {
			LOGGER.warn("No grass colormap ({}) in {}", PATH, pack);
			return null;
		}
		try (InputStream in = res.get()) {
			BufferedImage img = ImageIO.read(in);
			if (img == null) throw new IOException("not an image");
			int w = img.getWidth(), h = img.getHeight();
			if (w != 256 || h != 256) LOGGER.warn("Grass colormap is {}x{}, expected 256x256", w, h);
			return img.getRGB(0, 0, w, h, null, 0, w);
		} catch (IOException e) {
			LOGGER.warn("Could not read the grass colormap {}", PATH, e);
			return null;
		}
	}
}
