package com.gardatix.resourcepackstudio.client;

import com.gardatix.lumilib.client.Draw;
import com.gardatix.lumilib.client.Surface;
import com.gardatix.lumilib.client.Ui;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * The pack-name box.
 *
 * <p>It can be drawn on a glass card with the default colours, or with an outline and colours
 * given by the caller.
 */
final class NameField {
	/** The longest name the box accepts. */
	static final int MAX = 48;

	/**
	 * Both paste and charTyped keep this at no more than MAX chars.
	 */
	private final StringBuilder text = new StringBuilder();
	private String placeholder = "";

	String text() { return text.toString(); }

	void reset(String placeholder) {
		text.setLength(0);
		this.placeholder = placeholder;
	}

	void render(class_332 g, class_327 font, int x, int y, int w, int h) {
		// Falls back to a plain row when glassCard returns false.
		if (!Surface.glassCard(g, x, y, w, h, 0x70FFFFFF))
			Surface.row(g, x, y, w, h, 0x70FFFFFF);
		drawText(g, font, x, y, w, h, 0xFF14141A, 0x99000000);
	}

	/** A box with an outline and the caller's fill and text colours. */
	void render(class_332 g, class_327 font, int x, int y, int w, int h,
			int outline, int under, int text, int placeholder) {
		Surface.row(g, x - 1, y - 1, w + 2, h + 2, outline);
		Surface.row(g, x, y, w, h, under);
		drawText(g, font, x, y, w, h, text, placeholder);
	}

	private void drawText(class_332 g, class_327 font, int x, int y, int w, int h,
			int ink, int inkFaded) {
		// The text has 8 px of padding on each side, which is why room is w - 16.
		int tx = x + 8, mid = y + h / 2;
		int room = w - 16;
		if (text.length() == 0) {
			Ui.drawCenteredLine(g, font, Ui.text(Ui.fit(font, placeholder, room)), tx, mid,
				9, 4, -2, inkFaded);
		} else {
			String shown = Ui.fit(font, text.toString(), room);
			Ui.drawCenteredLine(g, font, Ui.text(shown), tx, mid, 9, 4, -2, ink);
			tx += Ui.width(font, shown);
		}
		// Blinking caret, half a second on and half a second off.
		if (System.currentTimeMillis() / 500 % 2 == 0) {
			// With no text the caret sits at the left edge. Otherwise it follows the shown text,
			// held at least 8 px inside the right edge.
			int cx = text.length() == 0 ? x + 6 : Math.min(tx + 1, x + w - 8);
			Draw.vLine(g, cx, mid - 6, 13, ink);
		}
	}

	boolean keyPressed(class_11908 e) {
		if (e.method_74243()) {
			paste(class_310.method_1551().field_1774.method_1460());
			return true;
		}
		if (e.method_74228() == GLFW.GLFW_KEY_BACKSPACE) {
			// Backspace on an empty box still returns true.
			if (text.length() > 0) text.setLength(text.length() - 1);
			return true;
		}
		return false;
	}

	void paste(String clip) {
		if (clip == null) return;
		// Control characters, line breaks among them, become spaces.
		String clean = clip.replaceAll("\\p{Cntrl}+", " ").strip();
		int room = MAX - text.length();
		// Anything beyond the remaining room is cut off. Example: with 45 chars already typed,
		// only 3 are appended. Math.max keeps the end index from going below 0.
		text.append(clean, 0, Math.max(0, Math.min(room, clean.length())));
	}

	boolean charTyped(class_11905 e) {
		if (!e.method_74227()) return false;
		String s = e.method_74226();
		// Input that would go past MAX is refused whole, not cut, and reported as not handled.
		if (s == null || s.isEmpty() || text.length() + s.length() > MAX) return false;
		text.append(s);
		return true;
	}
}
