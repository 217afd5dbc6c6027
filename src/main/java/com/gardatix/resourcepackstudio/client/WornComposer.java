package com.gardatix.resourcepackstudio.client;

import com.gardatix.resourcepackstudio.scan.EntityModels;
import com.gardatix.resourcepackstudio.scan.StudioItem;
import com.gardatix.resourcepackstudio.scan.StudioItems;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * Three items, one texture.
 *
 * <p>Helmet, chestplate and boots share one worn-armour texture, so the
 * picks for each piece are combined into a single sheet.
 */
final class WornComposer {

	private WornComposer() {}

	/** One piece of worn armour, carrying the image that fills its part of the sheet. */
	record Piece(EntityModels.Piece piece, byte[] png) {}

	/** Which armour piece the item makes up, or null when it is not worn armour. */
	static EntityModels.Piece pieceOf(StudioItem item) {
		// Only "worn:" ids count, and the suffix decides the piece. Any other suffix, leggings
		// included, returns null.
		if (!item.id().startsWith(StudioItems.WORN_ID)) return null;
		String id = item.id();
		if (id.endsWith("_helmet")) return EntityModels.Piece.HELMET;
		if (id.endsWith("_chestplate")) return EntityModels.Piece.CHESTPLATE;
		if (id.endsWith("_boots")) return EntityModels.Piece.BOOTS;
		return null;
	}

	/**
	 * Composes the humanoid worn-armour texture from the picked images.
	 *
	 * <p>The vanilla texture is the base, so a piece with no pick keeps it
	 * rather than sitting transparent, and the pieces you did pick replace
	 * their own regions only.
	 */
	static byte[] compose(String modern, List<Piece> pieces) throws IOException {
		BufferedImage base = readVanilla(modern);

		// The sheet follows the widest source rather than staying at 64x32,
		// so higher-resolution picks are not scaled down.
		List<BufferedImage> srcs = new ArrayList<>();
		// Falls back to 64 wide when the vanilla texture cannot be read.
		int width = base == null ? 64 : base.getWidth();
		for (Piece p : pieces) {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.png()));
			srcs.add(img);
			// An unreadable pick stays null in srcs so its index still matches pieces. It is
			// skipped when drawing.
			if (img != null) width = Math.max(width, img.getWidth());
		}
		// The sheet is always 2:1. For example, a 128x64 pick gives a 128x64 sheet, and a source
		// with any other ratio is stretched to fit.
		int height = width / 2;

		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		// The base is scaled to the sheet size.
		if (base != null) g.drawImage(base, 0, 0, width, height, null);

		for (int i = 0; i < pieces.size(); i++) {
			BufferedImage src = srcs.get(i);
			if (src == null) continue;

			// Each picked texture fills the whole of its own part of the sheet,
			// so scale it across rather than stamping it pixel for pixel.
			float sx = src.getWidth() / 64f;
			float sy = src.getHeight() / 32f;
			float dx = width / 64f;
			float dy = height / 32f;
			for (int[] r : EntityModels.regions(pieces.get(i).piece())) {
				int x1 = Math.round(r[0] * dx);
				int y1 = Math.round(r[1] * dy);
				int x2 = Math.round((r[0] + r[2]) * dx);
				int y2 = Math.round((r[1] + r[3]) * dy);

				// Clear the target region first, then draw over it. Without this
				// the vanilla pixels show through wherever the picked texture is
				// transparent within its own region.
				g.setComposite(AlphaComposite.Clear);
				g.fillRect(x1, y1, x2 - x1, y2 - y1);
				g.setComposite(AlphaComposite.SrcOver);

				g.drawImage(src, x1, y1, x2, y2,
						Math.round(r[0] * sx), Math.round(r[1] * sy),
						Math.round((r[0] + r[2]) * sx), Math.round((r[1] + r[3]) * sy), null);
			}
		}
		g.dispose();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "png", bytes);
		return bytes.toByteArray();
	}

	private static BufferedImage readVanilla(String modern) {
		try {
			class_7367<InputStream> in = class_310.method_1551().method_45573()
					.method_14405(class_3264.field_14188, class_2960.method_60656("textures/" + modern + ".png"));
			if (in == null) return null;
			try (InputStream s = in.get()) {
				return ImageIO.read(s);
			}
		} catch (Throwable e) {
			// Any failure means there is no base, and pieces with no pick are left transparent.
			return null;
		}
	}
}
