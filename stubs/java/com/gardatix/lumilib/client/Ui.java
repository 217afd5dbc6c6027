// Stand-in for LumiLib's Ui, written from the mod's calls: text lines in four styles (text, bold, small,
// title), their widths, fitting with an ellipsis, wrapping, and placing a line by its top or its middle.
//
// A style of size S is the vanilla 9 px line (class_332.method_51433) scaled by S / 9: text 9, bold 9 (drawn
// twice, 1 px apart), small 7, title 13. Its box is S px tall with the baseline 2 px above the bottom, as in
// the vanilla line (baseline 7 of 9), so boxes with equal bottoms share a baseline. The numbers the placing
// calls take:
//   S       the line's size in px (its box is S px tall);
//   half    the distance from the box's top to its middle; the mod passes S / 2 (9 → 4, 7 → 3);
//   adj     where the box's bottom sits, measured upwards from the baseline of a vanilla line started at
//           the same y (that baseline is 7 px down): bottom = y + 7 - adj. The mod always passes 7 - S
//           (text and bold -2, small 0, title -6), which puts the box's top exactly at y;
//   gap     (advance only) extra space after a line.
// advance(S, half, gap) = S + half + gap: a line plus half a line of leading plus the gap.
package com.gardatix.lumilib.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.class_327;
import net.minecraft.class_332;

public final class Ui {
    /** The vanilla line's height and its baseline, px down from its top. */
    private static final int VANILLA_SIZE = 9;
    private static final int VANILLA_BASELINE = 7;

    static final int TEXT = 9;
    static final int SMALL = 7;
    static final int TITLE = 13;

    private static final String ELLIPSIS = "\u2026";

    private Ui() {}

    /** A line of text in one style. */
    public record Line(String text, int size, boolean bold) {}

    public static Line text(String s) { return new Line(s == null ? "" : s, TEXT, false); }

    public static Line bold(String s) { return new Line(s == null ? "" : s, TEXT, true); }

    public static Line small(String s) { return new Line(s == null ? "" : s, SMALL, false); }

    public static Line title(String s) { return new Line(s == null ? "" : s, TITLE, false); }

    /* ------------------------------------------------------------ widths */

    public static int width(class_327 font, String s) {
        return s == null || s.isEmpty() ? 0 : font.method_1727(s);
    }

    /** Bold is drawn twice 1 px apart, so it is 1 px wider. */
    public static int widthBold(class_327 font, String s) {
        return s == null || s.isEmpty() ? 0 : font.method_1727(s) + 1;
    }

    public static int widthSmall(class_327 font, String s) {
        return scaled(width(font, s), SMALL);
    }

    public static int widthTitle(class_327 font, String s) {
        return scaled(width(font, s), TITLE);
    }

    private static int scaled(int w, int size) {
        return (int) Math.ceil(w * size / (double) VANILLA_SIZE);
    }

    /* ------------------------------------------------------------ fitting */

    /** s if it is at most maxW px wide as text, otherwise its longest start that fits with an ellipsis after it. */
    public static String fit(class_327 font, String s, int maxW) {
        return fit(s, maxW, t -> width(font, t));
    }

    public static String fitBold(class_327 font, String s, int maxW) {
        return fit(s, maxW, t -> widthBold(font, t));
    }

    public static String fitSmall(class_327 font, String s, int maxW) {
        return fit(s, maxW, t -> widthSmall(font, t));
    }

    private static String fit(String s, int maxW, ToIntFunction<String> measure) {
        if (s == null || s.isEmpty()) return "";
        if (measure.applyAsInt(s) <= maxW) return s;
        // Cut whole code points off the end until the rest plus the ellipsis fits.
        int end = s.length();
        while (end > 0) {
            end = s.offsetByCodePoints(end, -1);
            String cut = s.substring(0, end).stripTrailing() + ELLIPSIS;
            if (measure.applyAsInt(cut) <= maxW) return cut;
        }
        return measure.applyAsInt(ELLIPSIS) <= maxW ? ELLIPSIS : "";
    }

    /** Breaks s at spaces into lines at most w px wide (measured as text); a longer word is split. */
    public static List<String> wrap(class_327 font, String s, int w) {
        List<String> lines = new ArrayList<>();
        if (s == null || s.isBlank()) return lines;
        StringBuilder line = new StringBuilder();
        for (String word : s.trim().split(" +")) {
            String tryLine = line.length() == 0 ? word : line + " " + word;
            if (width(font, tryLine) <= w) {
                line.setLength(0);
                line.append(tryLine);
                continue;
            }
            if (line.length() > 0) lines.add(line.toString());
            line.setLength(0);
            // A word wider than the whole line is split where it runs out of room.
            while (width(font, word) > w && word.length() > 1) {
                int end = 1;
                while (end < word.length() && width(font, word.substring(0, word.offsetByCodePoints(end, 1))) <= w)
                    end = word.offsetByCodePoints(end, 1);
                lines.add(word.substring(0, end));
                word = word.substring(end);
            }
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /* ------------------------------------------------------------ placing */

    /** The step from a line's top to the next line's top: size + half (half a line of leading) + gap. */
    public static int advance(int size, int half, int gap) {
        return size + half + gap;
    }

    /** Draws the line with its box placed by y and adj (the box's top is at y for adj = 7 - size). */
    public static void drawTop(class_332 ctx, class_327 font, Line line, int x, int y, int adj, int color) {
        draw(ctx, font, line, x, y + VANILLA_BASELINE - adj - line.size(), color);
    }

    /** Draws the line with its middle (size / half) on mid: the box's top at mid - half, moved by adj. */
    public static void drawCenteredLine(class_332 ctx, class_327 font, Line line, int x, int mid,
                                        int size, int half, int adj, int color) {
        draw(ctx, font, line, x, mid - half + VANILLA_BASELINE - adj - size, color);
    }

    /** drawCenteredLine on the middle of the band [y, y + h). */
    public static void drawCenteredIn(class_332 ctx, class_327 font, Line line, int x, int y, int h,
                                      int size, int half, int adj, int color) {
        drawCenteredLine(ctx, font, line, x, y + h / 2, size, half, adj, color);
    }

    /** Draws a line whose box's top-left corner is (x, top). */
    private static void draw(class_332 ctx, class_327 font, Line line, int x, int top, int color) {
        String s = line.text();
        if (s.isEmpty()) return;
        int size = line.size();
        // The scaled vanilla line, moved so that its baseline (7 k down) lands 2 px above the box's bottom.
        float k = size / (float) VANILLA_SIZE;
        float cellTop = top + (size - (VANILLA_SIZE - VANILLA_BASELINE)) - VANILLA_BASELINE * k;
        for (int dx = 0; dx <= (line.bold() ? 1 : 0); dx++) {
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(x + dx, cellTop);
            ctx.method_51448().scale(k, k);
            ctx.method_51433(font, s, 0, 0, color, false);
            ctx.method_51448().popMatrix();
        }
    }
}
