// Stand-in for LumiLib's Draw, written from the mod's calls: hit tests and small shapes (lines, dots,
// rounded rectangles) made of plain class_332 fills. Every pixel is filled once, so translucent colours
// stay even.
package com.gardatix.lumilib.client;

import net.minecraft.class_332;

public final class Draw {
    private Draw() {}

    /** Whether the point lies in the box [x, x + w) × [y, y + h). */
    public static boolean inside(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Whether the point lies in the box [x, x + w) × [y, y + h). */
    public static boolean inside(double px, double py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** A 1 px line w long, rightwards from (x, y). */
    public static void hLine(class_332 ctx, int x, int y, int w, int c) {
        if (w > 0) ctx.method_25294(x, y, x + w, y + 1, c);
    }

    /** A 1 px line h long, downwards from (x, y). */
    public static void vLine(class_332 ctx, int x, int y, int h, int c) {
        if (h > 0) ctx.method_25294(x, y, x + 1, y + h, c);
    }

    /** A filled circle of radius r centred on the pixel corner (cx, cy): 2r pixels across. */
    public static void dot(class_332 ctx, int cx, int cy, int r, int c) {
        if (r <= 0) return;
        for (int row = -r; row < r; row++) {
            double dy = row + 0.5;
            int half = (int) Math.round(Math.sqrt(Math.max(0, (double) r * r - dy * dy)));
            if (half > 0) ctx.method_25294(cx - half, cy + row, cx + half, cy + row + 1, c);
        }
    }

    /** A filled box with corners rounded to radius r (clamped to half the shorter side). */
    public static void roundedRect(class_332 ctx, int x, int y, int w, int h, int r, int c) {
        if (w <= 0 || h <= 0) return;
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (r == 0) {
            ctx.method_25294(x, y, x + w, y + h, c);
            return;
        }
        for (int row = 0; row < r; row++) {
            int in = inset(r, row);
            ctx.method_25294(x + in, y + row, x + w - in, y + row + 1, c);
            ctx.method_25294(x + in, y + h - 1 - row, x + w - in, y + h - row, c);
        }
        if (h > 2 * r) ctx.method_25294(x, y + r, x + w, y + h - r, c);
    }

    /** A 1 px outline of the box roundedRect fills, on its outermost pixels. */
    public static void roundedOutline(class_332 ctx, int x, int y, int w, int h, int r, int c) {
        if (w <= 0 || h <= 0) return;
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (w <= 2 || h <= 2) {
            roundedRect(ctx, x, y, w, h, r, c);
            return;
        }
        // The straight sides run between the corner bands (the full length when r is 0).
        hLine(ctx, x + r, y, w - 2 * r, c);
        hLine(ctx, x + r, y + h - 1, w - 2 * r, c);
        int side = Math.max(r, 1);
        vLine(ctx, x, y + side, h - 2 * side, c);
        vLine(ctx, x + w - 1, y + side, h - 2 * side, c);
        if (r == 0) {
            // Square corners: the four corner pixels the sides left out.
            vLine(ctx, x, y, 1, c);
            vLine(ctx, x + w - 1, y, 1, c);
            vLine(ctx, x, y + h - 1, 1, c);
            vLine(ctx, x + w - 1, y + h - 1, 1, c);
            return;
        }
        // Each corner row covers from its own indent up to the indent of the row above it (the top
        // side starts at r), so the arc is closed and no pixel is drawn twice.
        int above = r;
        for (int row = 0; row < r; row++) {
            int in = inset(r, row);
            int to = Math.max(in + 1, above);
            ctx.method_25294(x + in, y + row, x + to, y + row + 1, c);
            ctx.method_25294(x + w - to, y + row, x + w - in, y + row + 1, c);
            ctx.method_25294(x + in, y + h - 1 - row, x + to, y + h - row, c);
            ctx.method_25294(x + w - to, y + h - 1 - row, x + w - in, y + h - row, c);
            above = in;
        }
    }

    /** How far a row of a corner band (0 = outermost) is indented for radius r. */
    static int inset(int r, int row) {
        double dy = r - row - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0, (double) r * r - dy * dy)));
    }
}
