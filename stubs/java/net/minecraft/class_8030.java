// Stand-in for Minecraft's screen rectangle (class_8030): a rectangle in GUI coordinates.
package net.minecraft;

public record class_8030(int x, int y, int width, int height) {}
