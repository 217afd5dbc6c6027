// Stand-in for Minecraft's texture backed by an image (class_1043): owns its class_1011.
package net.minecraft;

import java.util.function.Supplier;

public final class class_1043 implements AutoCloseable {
    private final Supplier<String> label;
    private final class_1011 image;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.label = label;
        this.image = image;
    }

    /** Stand-in: the image this texture owns. */
    public class_1011 image() { return image; }

    @Override
    public void close() { if (image != null) image.close(); }

    @Override
    public String toString() { return label == null ? "texture" : label.get(); }
}
