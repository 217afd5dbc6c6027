// Stand-in for LumiLib's SearchField, written from the mod's calls: a one-line search box. A click inside
// focuses it and a click outside unfocuses it; while focused, typed characters go in and Backspace deletes.
// It draws its box, the text (or a placeholder) and a blinking caret when focused.
package com.gardatix.lumilib.client;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public final class SearchField {
    private static final String PLACEHOLDER = "Search\u2026";
    private static final int PAD = 6;

    private final StringBuilder text = new StringBuilder();
    private boolean focused;
    /** The box as last drawn; clicks are tested against it. */
    private int bx, by, bw, bh;

    public String text() { return text.toString(); }

    public boolean focused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public void render(class_332 ctx, class_327 font, int x, int y, int w, int h, int mouseX, int mouseY) {
        bx = x;
        by = y;
        bw = w;
        bh = h;
        boolean hover = Draw.inside(mouseX, mouseY, x, y, w, h);
        Surface.row(ctx, x, y, w, h, focused ? 0x99FFFFFF : hover ? 0x73FFFFFF : 0x5CFFFFFF);
        if (focused) Draw.roundedOutline(ctx, x, y, w, h, Surface.ROW_RADIUS, 0xFF0084E8);

        int tx = x + PAD, room = w - 2 * PAD, mid = y + h / 2;
        int caretX = tx;
        if (text.length() == 0) {
            Ui.drawCenteredLine(ctx, font, Ui.text(Ui.fit(font, PLACEHOLDER, room)), tx, mid, 9, 4, -2, 0x80000000);
        } else {
            String shown = tail(font, text.toString(), room);
            Ui.drawCenteredLine(ctx, font, Ui.text(shown), tx, mid, 9, 4, -2, 0xFF14141A);
            caretX = tx + Ui.width(font, shown) + 1;
        }
        // Blinking caret, half a second on and half a second off.
        if (focused && System.currentTimeMillis() / 500 % 2 == 0)
            Draw.vLine(ctx, Math.min(caretX, x + w - PAD), mid - 5, 11, 0xFF14141A);
    }

    /** The longest end of s that fits in room px, so the end being typed stays in view. */
    private static String tail(class_327 font, String s, int room) {
        int start = 0;
        while (start < s.length() && Ui.width(font, s.substring(start)) > room)
            start = s.offsetByCodePoints(start, 1);
        return s.substring(start);
    }

    /** Focuses on a click inside the last drawn box (true), unfocuses on a click outside (false). */
    public boolean mouseClicked(double mouseX, double mouseY) {
        focused = bw > 0 && bh > 0 && Draw.inside(mouseX, mouseY, bx, by, bw, bh);
        return focused;
    }

    /** Backspace deletes the last character while focused (true even on an empty box); other keys: false. */
    public boolean keyPressed(class_11908 key) {
        if (!focused || key.method_74228() != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (text.length() > 0) text.setLength(text.offsetByCodePoints(text.length(), -1));
        return true;
    }

    /** Typeable characters go in while focused (true); anything else is not taken (false). */
    public boolean charTyped(class_11905 ch) {
        if (!focused || !ch.method_74227()) return false;
        String s = ch.method_74226();
        if (s == null || s.isEmpty()) return false;
        text.append(s);
        return true;
    }
}
