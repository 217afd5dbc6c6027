package com.gardatix.resourcepackstudio.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * One thing the Pack Studio can make textures for.
 * <p>
 * {@code null} {@code boxes} means a flat 2D sprite.
 */
public record StudioItem(
        String id,
        String group,
        List<StudioItem.Part> parts,
        List<StudioItem.Box> boxes,
        String block) {

    /** Resource path prefix for 2D items (textures). */
    public static final String TEXTURES = "assets/minecraft/textures/";
    /** Resource path prefix for non texture assets (sounds). */
    public static final String ASSETS = "assets/minecraft/";
    /** Sounds data file path prefix. */
    public static final String SOUNDS = "sounds/";

    /** One texture part of an item. */
    public record Part(String modern, List<String> legacy, boolean own) {

        /** Modern path first, legacy fallbacks after. */
        public List<Candidate> candidates() {
            // Modern first; the scanner takes the first candidate a pack has, so order decides
            // which file wins.
            List<Candidate> out = new ArrayList<>(1 + legacy.size());
            out.add(new Candidate(file(modern), false));
            for (String l : legacy) {
                out.add(new Candidate(file(l), true));
            }
            return out;
        }

        /** The in pack file a part path names: sound data is .ogg, everything else a texture PNG. */
        public static String file(String path) {
            // For example, "item/bow" becomes "assets/minecraft/textures/item/bow.png" and
            // "sounds/x" becomes "assets/minecraft/sounds/x.ogg".
            return path.startsWith(SOUNDS) ? ASSETS + path + ".ogg" : TEXTURES + path + ".png";
        }
    }

    /** An in pack file path, flagged when it is a legacy fallback. */
    public record Candidate(String path, boolean legacy) {}

    /** A cuboid with UV mapped faces. */
    public record Box(float x1, float y1, float z1, float x2, float y2, float z2,
                      Face up, Face north, Face east) {
    }

    /** A box face; {@code turn} defaults to 0 and {@code tint} to -1. */
    public record Face(int part, float u1, float v1, float u2, float v2, int turn, int tint) {

        public Face(int part, float u1, float v1, float u2, float v2, int turn) {
            this(part, u1, v1, u2, v2, turn, -1);
        }

        public Face(int part, float u1, float v1, float u2, float v2) {
            this(part, u1, v1, u2, v2, 0, -1);
        }
    }

    /** A flat 2D item with a single texture of its own. */
    public static StudioItem flat(String id, String group, String modern, List<String> legacy) {
        // No boxes and no block, so cube() is false.
        return new StudioItem(id, group, List.of(new Part(modern, legacy, true)), null, null);
    }

    public boolean cube() {
        return boxes != null;
    }

    public boolean sound() {
        // sound() and modern() read only the first part, so parts must not be empty.
        return parts.get(0).modern().startsWith(SOUNDS);
    }

    /** The texture path or sound data path of an item. */
    public String modern() {
        return parts.get(0).modern();
    }

    /** True if any part reuses an existing texture rather than having an own one. */
    public boolean borrows() {
        for (Part p : parts) {
            if (!p.own()) {
                return true;
            }
        }
        return false;
    }
}
