// Stand-in for Minecraft's typed character record (class_11905): a code point and GLFW modifier bits.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
    /** Whether the code point is a typeable character: not a control character (nor the game's '§'). */
    public boolean method_74227() {
        return Character.isValidCodePoint(comp_4793) && !Character.isISOControl(comp_4793) && comp_4793 != 0xA7;
    }

    /** The text of the code point. */
    public String method_74226() {
        return Character.toString(comp_4793);
    }
}
