// Stand-in for Minecraft's input utility (class_3675): whether a key is held, read from the window stand-in.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    /** Whether the GLFW key is held down in the window. */
    public static boolean method_15987(class_1041 window, int key) {
        return window != null && window.isKeyDown(key);
    }
}
