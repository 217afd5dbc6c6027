// Stand-in for Minecraft's player session (class_320): just the player name.
package net.minecraft;

public final class class_320 {
    private final String username;

    public class_320(String username) { this.username = username; }

    /** The player's name. */
    public String method_1676() { return username; }
}
