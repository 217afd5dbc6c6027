// Stand-in for Minecraft's native image (class_1011): a PNG decoded into a Java2D ARGB image.
package net.minecraft;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private volatile BufferedImage image;
    private final int width;
    private final int height;

    /** Stand-in: wraps an image (converted to ARGB). */
    public class_1011(BufferedImage source) {
        BufferedImage argb = source;
        if (source.getType() != BufferedImage.TYPE_INT_ARGB) {
            argb = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = argb.createGraphics();
            g.drawImage(source, 0, 0, null);
            g.dispose();
        }
        this.image = argb;
        this.width = argb.getWidth();
        this.height = argb.getHeight();
    }

    /** Reads a PNG; throws IOException when the stream is not a readable PNG. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (data.length < 8 || !Arrays.equals(Arrays.copyOf(data, 8), PNG_SIGNATURE))
            throw new IOException("Bad PNG signature");
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(data));
        } catch (RuntimeException e) {
            throw new IOException("Could not decode PNG", e);
        }
        if (img == null) throw new IOException("Could not decode PNG");
        return new class_1011(img);
    }

    /** Width in pixels. */
    public int method_4307() { return width; }

    /** Height in pixels. */
    public int method_4323() { return height; }

    /** Stand-in: the pixels, or null once closed. */
    public BufferedImage image() { return image; }

    @Override
    public void close() { image = null; }
}
