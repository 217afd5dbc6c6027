// Stand-in for Minecraft's key input record (class_11908): GLFW key code, scancode and GLFW modifier bits.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    /** The GLFW key code. */
    public int method_74228() { return comp_4795; }

    /** Whether this is the paste shortcut: V with the Control modifier bit. */
    public boolean method_74243() {
        return comp_4795 == GLFW.GLFW_KEY_V && (comp_4797 & GLFW.GLFW_MOD_CONTROL) != 0;
    }
}
