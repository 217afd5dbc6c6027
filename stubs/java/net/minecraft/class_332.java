// Stand-in for Minecraft's GUI drawing context (class_332): draws into a Java2D image. Every draw goes
// through the joml matrix stack of method_51448() (GUI coordinates), then the GUI scale; fills, the scissor
// stack, the three texture blits (source region scaled to the target, colour multiplied) and text.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBufferInt;
import java.awt.image.Kernel;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.joml.Matrix3x2fStack;

public final class class_332 {
    private static final AffineTransform IDENTITY = new AffineTransform();
    private static final BufferedImage MISSING = missingTexture();

    private final BufferedImage target;
    private final Graphics2D g;
    /** The pixels of an RGB target, blended into directly by axis-aligned fills (null: Java2D fills). */
    private final int[] pixels;
    private final AffineTransform base;
    private final class_1060 textures;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private boolean blurred;
    private Rectangle appliedClip;
    private boolean clipApplied;
    private int lastColor;

    /**
     * Stand-in: a context drawing into {@code target}, one GUI pixel being {@code guiScale} image pixels,
     * with blits reading the textures registered in {@code textures}.
     */
    public class_332(BufferedImage target, float guiScale, class_1060 textures) {
        this.target = target;
        this.textures = textures;
        this.base = AffineTransform.getScaleInstance(guiScale, guiScale);
        this.g = target.createGraphics();
        this.pixels = target.getType() == BufferedImage.TYPE_INT_RGB
                ? ((DataBufferInt) target.getRaster().getDataBuffer()).getData() : null;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(0, true));
    }

    /** Stand-in: releases the Java2D graphics once the frame is drawn. */
    public void dispose() { g.dispose(); }

    /** The pose matrix every draw goes through (GUI coordinates). */
    public Matrix3x2fStack method_51448() { return pose; }

    /** Fills the rectangle between the corners with an ARGB colour (blended). */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if (x1 == x2 || y1 == y2 || (argb >>> 24) == 0) return;
        AffineTransform at = transform();
        color(argb);
        if (at.getShearX() == 0 && at.getShearY() == 0) {
            // Axis-aligned (the usual case): fill whole image pixels, edges rounded, as a GPU would cover them.
            int dx1 = (int) Math.round(at.getScaleX() * x1 + at.getTranslateX());
            int dx2 = (int) Math.round(at.getScaleX() * x2 + at.getTranslateX());
            int dy1 = (int) Math.round(at.getScaleY() * y1 + at.getTranslateY());
            int dy2 = (int) Math.round(at.getScaleY() * y2 + at.getTranslateY());
            fillPixels(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.max(dx1, dx2), Math.max(dy1, dy2), argb);
        } else {
            prepare(at);
            g.fillRect(x1, y1, x2 - x1, y2 - y1);
        }
    }

    /** Pushes a scissor rectangle (GUI coordinates, through the matrix), intersected with the current one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle2D r = transform().createTransformedShape(
                new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)))
                .getBounds2D();
        int rx1 = (int) Math.round(r.getMinX()), ry1 = (int) Math.round(r.getMinY());
        int rx2 = (int) Math.round(r.getMaxX()), ry2 = (int) Math.round(r.getMaxY());
        Rectangle rect = new Rectangle(rx1, ry1, Math.max(0, rx2 - rx1), Math.max(0, ry2 - ry1));
        Rectangle top = scissors.peek();
        if (top != null) {
            Rectangle i = rect.intersection(top);
            rect = new Rectangle(i.x, i.y, Math.max(0, i.width), Math.max(0, i.height));
        }
        scissors.push(rect);
    }

    /** Pops the scissor rectangle pushed last. */
    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** Blits a w×h region of the texture at (u, v) to (x, y); the texture is texW×texH in these units. */
    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v,
                             int w, int h, int texW, int texH) {
        blit(texture, x, y, w, h, u, v, w, h, texW, texH, -1);
    }

    /** Blits the regionW×regionH region at (u, v), scaled to w×h at (x, y). */
    public void method_25302(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v,
                             int w, int h, int regionW, int regionH, int texW, int texH) {
        blit(texture, x, y, w, h, u, v, regionW, regionH, texW, texH, -1);
    }

    /** As method_25302, each texel multiplied by the ARGB colour. */
    public void method_25293(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v,
                             int w, int h, int regionW, int regionH, int texW, int texH, int argb) {
        blit(texture, x, y, w, h, u, v, regionW, regionH, texW, texH, argb);
    }

    /** Draws a line of text whose 9 px cell starts at (x, y); the shadow is 1 px down-right, a quarter as bright. */
    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        if (text == null || text.isEmpty() || (argb >>> 24) == 0) return;
        prepare(transform());
        g.setFont(font.awtFont());
        float baseline = y + class_327.BASELINE;
        if (shadow) {
            int s = (argb & 0xFF000000)
                    | ((argb >> 16 & 0xFF) / 4) << 16 | ((argb >> 8 & 0xFF) / 4) << 8 | (argb & 0xFF) / 4;
            color(s);
            g.drawString(text, x + 1f, baseline + 1f);
        }
        color(argb);
        g.drawString(text, (float) x, baseline);
    }

    /** Starts a new root layer: later draws go over earlier ones here anyway, so nothing to do. */
    public void method_71048() {}

    /** Blurs what has been drawn so far; only once a frame, as in the game. */
    public void method_71278() {
        if (blurred) throw new IllegalStateException("Can only blur once per frame");
        blurred = true;
        float[] k = new float[25];
        Arrays.fill(k, 1f / 25f);
        BufferedImage copy = new ConvolveOp(new Kernel(5, 5, k), ConvolveOp.EDGE_NO_OP, null).filter(target, null);
        g.setTransform(IDENTITY);
        g.setClip(null);
        clipApplied = false;
        g.drawImage(copy, 0, 0, null);
    }

    // ------------------------------------------------------------------ internals

    /** The GUI scale times the pose matrix. */
    private AffineTransform transform() {
        AffineTransform at = new AffineTransform(base);
        at.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        return at;
    }

    /** Sets the scissor (in image pixels) and the given transform for the next draw. */
    private void prepare(AffineTransform at) {
        applyClip();
        g.setTransform(at);
    }

    /** Applies the top scissor rectangle (image pixels) when it changed since the last draw. */
    private void applyClip() {
        Rectangle top = scissors.peek();
        if (clipApplied && top == appliedClip) return;
        g.setTransform(IDENTITY);
        g.setClip(top);
        appliedClip = top;
        clipApplied = true;
    }

    private void color(int argb) {
        if (argb != lastColor) {
            g.setColor(new Color(argb, true));
            lastColor = argb;
        }
    }

    private void blit(class_2960 texture, int x, int y, int w, int h, float u, float v,
                      int regionW, int regionH, int texW, int texH, int argb) {
        if (w <= 0 || h <= 0 || regionW <= 0 || regionH <= 0 || texW <= 0 || texH <= 0) return;
        BufferedImage img = textures == null ? null : textures.image(texture);
        if (img == null) {
            // An unknown texture draws as the game's missing texture, stretched over the target.
            img = MISSING;
            u = 0; v = 0; regionW = texW = 16; regionH = texH = 16;
        }
        int iw = img.getWidth(), ih = img.getHeight();
        // UVs are fractions of the texture's stated size, applied to the real image (as the GPU samples).
        int sx1 = clamp(Math.round(u / texW * iw), iw), sy1 = clamp(Math.round(v / texH * ih), ih);
        int sx2 = clamp(Math.round((u + regionW) / texW * iw), iw), sy2 = clamp(Math.round((v + regionH) / texH * ih), ih);
        if (sx2 <= sx1 || sy2 <= sy1) return;
        BufferedImage src = img;
        if (argb != -1) {
            src = tinted(img, sx1, sy1, sx2 - sx1, sy2 - sy1, argb);
            sx2 -= sx1; sy2 -= sy1; sx1 = 0; sy1 = 0;
        }
        prepare(transform());
        g.drawImage(src, x, y, x + w, y + h, sx1, sy1, sx2, sy2, null);
    }

    /** Fills image pixels [x1, x2) × [y1, y2) inside the scissor, blending the colour over them. */
    private void fillPixels(int x1, int y1, int x2, int y2, int argb) {
        if (pixels == null) {
            applyClip();
            g.setTransform(IDENTITY);
            g.fillRect(x1, y1, x2 - x1, y2 - y1);
            return;
        }
        // Java2D's translucent fills are slow; on an RGB image the blend is done here directly.
        Rectangle clip = scissors.peek();
        int cx1 = 0, cy1 = 0, cx2 = target.getWidth(), cy2 = target.getHeight();
        if (clip != null) {
            cx1 = Math.max(cx1, clip.x); cy1 = Math.max(cy1, clip.y);
            cx2 = Math.min(cx2, clip.x + clip.width); cy2 = Math.min(cy2, clip.y + clip.height);
        }
        x1 = Math.max(x1, cx1); y1 = Math.max(y1, cy1); x2 = Math.min(x2, cx2); y2 = Math.min(y2, cy2);
        if (x1 >= x2 || y1 >= y2) return;
        int w = target.getWidth();
        int a = argb >>> 24;
        if (a == 255) {
            for (int y = y1; y < y2; y++) Arrays.fill(pixels, y * w + x1, y * w + x2, argb);
            return;
        }
        int ia = 255 - a;
        int sr = (argb >> 16 & 0xFF) * a, sg = (argb >> 8 & 0xFF) * a, sb = (argb & 0xFF) * a;
        for (int y = y1; y < y2; y++) {
            for (int i = y * w + x1, end = y * w + x2; i < end; i++) {
                int d = pixels[i];
                int r = (sr + (d >> 16 & 0xFF) * ia + 127) / 255;
                int gg = (sg + (d >> 8 & 0xFF) * ia + 127) / 255;
                int b = (sb + (d & 0xFF) * ia + 127) / 255;
                pixels[i] = 0xFF000000 | r << 16 | gg << 8 | b;
            }
        }
    }

    private static int clamp(int v, int max) { return Math.max(0, Math.min(max, v)); }

    private static BufferedImage tinted(BufferedImage img, int x, int y, int w, int h, int argb) {
        int ca = argb >>> 24, cr = argb >> 16 & 0xFF, cg = argb >> 8 & 0xFF, cb = argb & 0xFF;
        int[] px = img.getRGB(x, y, w, h, null, 0, w);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int a = (p >>> 24) * ca / 255, r = (p >> 16 & 0xFF) * cr / 255;
            int gg = (p >> 8 & 0xFF) * cg / 255, b = (p & 0xFF) * cb / 255;
            px[i] = a << 24 | r << 16 | gg << 8 | b;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    private static BufferedImage missingTexture() {
        BufferedImage m = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                m.setRGB(x, y, ((x < 8) == (y < 8)) ? 0xFFF800F8 : 0xFF000000);
        return m;
    }

}
