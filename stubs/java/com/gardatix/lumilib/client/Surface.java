// Stand-in for LumiLib's Surface, written from the mod's calls: the rounded surfaces the screen is built
// from (rows, cards, panels and their edges and shadows), drawn with class_332 fills. The glass and
// refraction surfaces need the GPU effects the stand-in does not have: they draw nothing and return false,
// so callers draw their own fallbacks.
package com.gardatix.lumilib.client;

import net.minecraft.class_332;

public final class Surface {
    /** Corner radii: rows (buttons, fields, list highlights), cards, panels (windows). */
    static final int ROW_RADIUS = 3;
    static final int CARD_RADIUS = 6;
    static final int PANEL_RADIUS = 8;

    private Surface() {}

    /** A row: a small rounded box (buttons, fields, highlighted list rows). */
    public static void row(class_332 ctx, int x, int y, int w, int h, int c) {
        Draw.roundedRect(ctx, x, y, w, h, ROW_RADIUS, c);
    }

    /** A card: a rounded box with the card radius (the radius the mod's card outline uses, 6). */
    public static void card(class_332 ctx, int x, int y, int w, int h, int c) {
        Draw.roundedRect(ctx, x, y, w, h, CARD_RADIUS, c);
    }

    /** A panel: a window-sized rounded box. */
    public static void panel(class_332 ctx, int x, int y, int w, int h, int c) {
        Draw.roundedRect(ctx, x, y, w, h, PANEL_RADIUS, c);
    }

    /** The panel's inner shade: a 1 px rounded line just inside its edge. */
    public static void innerPanel(class_332 ctx, int x, int y, int w, int h, int c) {
        Draw.roundedOutline(ctx, x + 1, y + 1, w - 2, h - 2, PANEL_RADIUS - 1, c);
    }

    /** A bevel: a light line along the inside of the top edge and a dark one along the bottom. */
    public static void bevelPanel(class_332 ctx, int x, int y, int w, int h, int light, int dark) {
        int r = PANEL_RADIUS;
        Draw.hLine(ctx, x + r, y + 1, w - 2 * r, light);
        Draw.hLine(ctx, x + r, y + h - 2, w - 2 * r, dark);
    }

    /** The panel's rim: a 1 px rounded outline on its edge. */
    public static void rimPanel(class_332 ctx, int x, int y, int w, int h, int c) {
        Draw.roundedOutline(ctx, x, y, w, h, PANEL_RADIUS, c);
    }

    /**
     * A soft shadow of a panel-shaped box: {@code radius} px of blur, moved {@code offset} px down, c at its
     * darkest. Only the part outside the box is drawn, so a see-through panel drawn over it is not darkened.
     */
    public static void shadowPanel(class_332 ctx, int x, int y, int w, int h, int radius, int offset, int c) {
        shadow(ctx, x, y, w, h, PANEL_RADIUS, radius, offset, c);
    }

    /** The same shadow for a card-shaped box. */
    public static void shadowCard(class_332 ctx, int x, int y, int w, int h, int radius, int offset, int c) {
        shadow(ctx, x, y, w, h, CARD_RADIUS, radius, offset, c);
    }

    /** Glass needs the GPU backdrop: nothing is drawn, false is returned. */
    public static boolean glassCard(class_332 ctx, int x, int y, int w, int h, int tint) {
        return false;
    }

    /** Glass needs the GPU backdrop: nothing is drawn, false is returned. */
    public static boolean glassPanel(class_332 ctx, int x, int y, int w, int h, int tint) {
        return false;
    }

    /** Refraction needs the GPU backdrop: nothing is drawn, false is returned. */
    public static boolean refractPanel(class_332 ctx, int x, int y, int w, int h, int tint) {
        return false;
    }

    /**
     * Layers of the box grown by 1 .. blur px, each with an equal share of c's alpha, so the shadow fades
     * out over blur px. Each layer is drawn row by row without the box itself.
     */
    private static void shadow(class_332 ctx, int x, int y, int w, int h, int boxRadius, int blur, int offset, int c) {
        int alpha = c >>> 24;
        int layers = Math.max(1, blur);
        int rgb = c & 0xFFFFFF;
        int share = Math.max(1, Math.round(alpha / (float) layers));
        for (int i = layers; i >= 1; i--) {
            int lx = x - i, ly = y + offset - i, lw = w + 2 * i, lh = h + 2 * i;
            int lr = Math.min(boxRadius + i, Math.min(lw, lh) / 2);
            fillOutside(ctx, lx, ly, lw, lh, lr, x, y, w, h, Math.min(boxRadius, Math.min(w, h) / 2), share << 24 | rgb);
        }
    }

    /** Fills the rounded box (ox, oy, ow, oh, or) minus the rounded box (x, y, w, h, r). */
    private static void fillOutside(class_332 ctx, int ox, int oy, int ow, int oh, int or,
                                    int x, int y, int w, int h, int r, int c) {
        for (int row = 0; row < oh; row++) {
            int yy = oy + row;
            int in = spanInset(or, oh, row);
            int a = ox + in, b = ox + ow - in;
            if (yy < y || yy >= y + h) {
                ctx.method_25294(a, yy, b, yy + 1, c);
                continue;
            }
            int hin = spanInset(r, h, yy - y);
            int ha = x + hin, hb = x + w - hin;
            if (ha > a) ctx.method_25294(a, yy, Math.min(b, ha), yy + 1, c);
            if (hb < b) ctx.method_25294(Math.max(a, hb), yy, b, yy + 1, c);
        }
    }

    /** The indent of a row of a rounded box of height h with radius r (0 outside the corner bands). */
    private static int spanInset(int r, int h, int row) {
        if (r <= 0) return 0;
        if (row < r) return Draw.inset(r, row);
        if (row >= h - r) return Draw.inset(r, h - 1 - row);
        return 0;
    }
}
