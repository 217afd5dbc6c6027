// Stand-in for Minecraft's screen (class_437): size, font and client set on init, and the render and input
// hooks the client calls (mouse positions in GUI coordinates).
package net.minecraft;

import java.nio.file.Path;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    /** Width in GUI pixels. */
    public int field_22789;
    /** Height in GUI pixels. */
    public int field_22790;
    /** The font. */
    protected class_327 field_22793;
    /** The client. */
    protected class_310 field_22787;

    /** The title is not shown by the stand-in. */
    protected class_437(class_2561 title) {}

    /** Sets the client, font and size, then runs the init hook. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.font();
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    /** Init hook: lay the screen out. */
    protected void method_25426() {}

    /** Whether the game pauses while this screen is open. */
    public boolean method_25421() { return true; }

    /** Closes the screen: back to no screen. */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    /** Files were dropped on the window. */
    public void method_29638(List<Path> paths) {}

    /** The screen was replaced or closed. */
    public void method_25432() {}

    /** Draws the screen. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25402(class_11909 click, boolean doubled) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /** A key was pressed: Escape closes the screen. */
    public boolean method_25404(class_11908 key) {
        if (key.method_74228() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    /** A character was typed. */
    public boolean method_25400(class_11905 ch) { return false; }
}
