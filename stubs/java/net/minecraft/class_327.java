// Stand-in for Minecraft's text renderer (class_327): a java.awt.Font sized so that a line fits the game's
// 9 px cell (caps about 7 px tall, baseline 7 px below the top). Works headless: only font metrics are used
// here; class_332 draws the glyphs.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_327 {
    /** Where the baseline sits below the top of the 9 px cell. */
    static final int BASELINE = 7;

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont(9f);
    private final Map<String, Integer> widths = new ConcurrentHashMap<>();

    /** Width of the text in GUI pixels at the 9 px size (rounded up). */
    public int method_1727(String text) {
        if (text == null || text.isEmpty()) return 0;
        Integer w = widths.get(text);
        if (w == null) {
            double adv = font.getStringBounds(text, FRC).getWidth();
            w = (int) Math.ceil(adv - 1e-3);
            if (widths.size() > 8192) widths.clear();
            widths.put(text, w);
        }
        return w;
    }

    /** Stand-in: the AWT font glyphs are drawn with. */
    public Font awtFont() { return font; }
}
