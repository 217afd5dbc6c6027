// Stand-in for Minecraft's window (class_1041): its size in pixels, the GUI scale, and which keys are held.
// The example host's AWT frame shows what the client draws; this object only keeps the numbers.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1041 {
    private int width;
    private int height;
    private int scale;
    private final Set<Integer> held = ConcurrentHashMap.newKeySet();

    public class_1041(int width, int height) {
        resize(width, height);
    }

    /** Sets the size in pixels; the GUI scale becomes the largest whole scale leaving at least 320x240. */
    public void resize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.scale = guiScaleFor(this.width, this.height);
    }

    /** The game's automatic GUI scale: the largest whole scale that leaves at least 320x240 (at least 1). */
    public static int guiScaleFor(int width, int height) {
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        return s;
    }

    public int width() { return width; }

    public int height() { return height; }

    public int guiScale() { return scale; }

    /** Width in GUI units (rounded up, as the game does). */
    public int scaledWidth() { return (width + scale - 1) / scale; }

    /** Height in GUI units (rounded up, as the game does). */
    public int scaledHeight() { return (height + scale - 1) / scale; }

    public void setKeyDown(int key, boolean down) {
        if (down) held.add(key);
        else held.remove(key);
    }

    public boolean isKeyDown(int key) { return held.contains(key); }

    /** Forgets every held key (the window lost the focus). */
    public void releaseAllKeys() { held.clear(); }
}
