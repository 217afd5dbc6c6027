package com.gardatix.resourcepackstudio.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-authored box models for entity-rendered blocks and items (chest, shulker box, bed,
 * banner, shield, head) and for the default player armor pieces.
 */
public final class EntityModels {
    /**
     * Uniform scale from armor model pixels into the 16-unit view; only px, py and pz use it.
     */
    private static final float S = 0.45f;

    private EntityModels() {}

    private static StudioItem.Box box(float x1, float y1, float z1, float x2, float y2, float z2,
                                      int part, float u, float v, float w, float h, float d, float tw, float th) {
        // Texture pixels become 0–16 UV units, so with a 64-pixel sheet su = 0.25 and pixel 28
        // maps to 7. Faces follow the box-unwrap layout: up lies d pixels right of u on row v,
        // front sits below it, and side sits right of front. For the chest base (u 0, v 19, w 14,
        // d 14) up spans pixels 14–28 × 19–33.
        float su = 16f / tw, sv = 16f / th;
        var up    = new StudioItem.Face(part, (u + d) * su,            v * sv,             (u + d + w) * su,      (v + d) * sv);
        var front = new StudioItem.Face(part, (u + d) * su,            (v + d) * sv,       (u + d + w) * su,      (v + d + h) * sv);
        var side  = new StudioItem.Face(part, (u + d + w) * su,        (v + d) * sv,       (u + d + w + d) * su,  (v + d + h) * sv);
        return new StudioItem.Box(x1, y1, z1, x2, y2, z2, up, front, side);
    }

    /** Single chest, UV-mapped against a 64×64 chest texture. */
    public static List<StudioItem.Box> chest() {
        float s = 0.25f;
        List<StudioItem.Box> out = new ArrayList<>();
        out.add(box(1, 0, 1, 15, 10, 15, 0, 0, 19, 14, 10, 14, 64, 64));    // base
        var lid = box(1, 10, 1, 15, 15, 15, 0, 0, 0, 14, 5, 14, 64, 64);
        // The computed up face would read pixels 14–28 on row 0. The lid's outer face comes from
        // 28–42 × 0–14 instead (×0.25 gives 7–10.5 × 0–3.5), and the computed north and east faces
        // are kept.
        var lidTop = new StudioItem.Face(0, 28 * s, 0, 42 * s, 14 * s);     // lid outer (top) face
        out.add(new StudioItem.Box(lid.x1(), lid.y1(), lid.z1(), lid.x2(), lid.y2(), lid.z2(),
                lidTop, lid.north(), lid.east()));
        out.add(box(7, 7, 0, 9, 11, 1, 0, 0, 0, 2, 4, 1, 64, 64));          // latch
        return out;
    }

    /** Shulker box, shulker texture (64×64). */
    public static List<StudioItem.Box> shulker() {
        List<StudioItem.Box> out = new ArrayList<>();
        out.add(box(0, 0, 0, 16, 8, 16, 0, 0, 28, 16, 8, 16, 64, 64));      // base
        out.add(box(0, 4, 0, 16, 16, 16, 0, 0, 0, 16, 12, 16, 64, 64));     // lid
        return out;
    }

    /**
     * Bed, bed texture (64×64): four legs and a mattress 3 units thick on top of them,
     * split into a foot half and a head half.
     */
    public static List<StudioItem.Box> bed() {
        float s = 0.25f;
        List<StudioItem.Box> out = new ArrayList<>();
        // Legs and mattress share legH, so the mattress bottom always rests on the leg tops.
        float legH = 1.5f, top = legH + 3f;                                 // mattress y 1.5 → 4.5
        // All legs read texture column 50, stepped 6 pixels down per leg (d + h = 3 + 3).
        out.add(box( 0, 0, 10.5f,  1.5f, legH, 12,   0, 50,  0, 3, 3, 3, 64, 64)); // legs
        out.add(box(14.5f, 0, 10.5f, 16, legH, 12,   0, 50,  6, 3, 3, 3, 64, 64));
        out.add(box( 0, 0,  4,     1.5f, legH, 5.5f, 0, 50, 12, 3, 3, 3, 64, 64));
        out.add(box(14.5f, 0,  4,     16, legH, 5.5f, 0, 50, 18, 3, 3, 3, 64, 64));
        // Mattress: foot half …
        out.add(new StudioItem.Box(0, legH, 4, 8, top, 12,
                new StudioItem.Face(0, 6 * s, 6 * s, 22 * s, 22 * s, 1),    // top
                new StudioItem.Face(0, 0, 6 * s, 6 * s, 22 * s, 1),          // front
                null));                                                      // no side face
        // … head half with pillow.
        out.add(new StudioItem.Box(8, legH, 4, 16, top, 12,
                new StudioItem.Face(0, 6 * s, 28 * s, 22 * s, 44 * s, 1),    // top = pillow
                new StudioItem.Face(0, 0, 28 * s, 6 * s, 44 * s, 1),         // front
                new StudioItem.Face(0, 22 * s, 22 * s, 38 * s, 28 * s, 2))); // side
        return out;
    }

    /** Banner cloth as a thin plate (64×64). */
    public static List<StudioItem.Box> banner() {
        return List.of(box(4, 0, 7.5f, 12, 16, 8.5f, 0, 0, 0, 20, 40, 1, 64, 64));
    }

    /** Shield body as a thin plate (64×64). */
    public static List<StudioItem.Box> shield() {
        return List.of(box(3.6f, 0, 7.5f, 12.4f, 16, 8.5f, 0, 0, 0, 12, 22, 1, 64, 64));
    }

    /** An 8×8×8 head, UV-mapped against a tw×th head texture. */
    public static List<StudioItem.Box> head(int tw, int th) {
        return List.of(box(2, 0, 2, 14, 12, 14, 0, 0, 0, 8, 8, 8, tw, th));
    }

    public enum Piece {
        HELMET,
        CHESTPLATE,
        LEGGINGS,
        BOOTS
    }

    // Player armor: model-space pixel boxes scaled uniformly by S into the 16-unit view,
    // UV-mapped against the 64×32 armor sheet.

    /** A worn box, grown by {@code grow} on every side and mapped from model pixels into the view. */
    private static StudioItem.Box worn(float x1, float y1, float z1, float x2, float y2, float z2,
                                       float grow, int part, float u, float v, float w, float h, float d) {
        // Growth is applied in model pixels before scaling, so grow 1 widens each side by 0.45
        // view units.
        return box(px(x1 - grow), py(y1 - grow), pz(z1 - grow),
                px(x2 + grow), py(y2 + grow), pz(z2 + grow), part, u, v, w, h, d, 64, 32);
    }
    /**
     * px and pz map the model origin to the view centre 8, and py maps model y −1 to 0. Worked
     * example: the grown helmet cap spans model x −1..9, which becomes view 5.75..10.25, and y
     * 23..33 becomes 10.8..15.3.
     */
    private static float px(float x) { return 8f + (x - 4f) * S; }       // model origin x = 4
    private static float py(float y) { return (y + 1f) * S; }            // ground model y = -1
    private static float pz(float z) { return 8f + (z - 2f) * S; }       // model origin z = 2

    /** A piece of the default player armor. grow: 1.0 helmet / chestplate / boots, 0.5 leggings. */
    public static List<StudioItem.Box> armor(Piece piece, int part) {
        List<StudioItem.Box> out = new ArrayList<>();
        switch (piece) {
            case HELMET -> {
                float grow = 1f;
                out.add(worn(0, 24, -2, 8, 32, 6, grow, part, 0, 0, 8, 8, 8));   // cap
            }
            case CHESTPLATE -> {
                // Both arms read the same sheet rectangle at (40, 16). The widest extent, model x
                // −5..13, maps to view 3.95..12.05 and stays inside the 16-unit view.
                float grow = 1f, y1 = 12, y2 = 24, d = 4, h = 12;
                out.add(worn(-4, y1, 0, 0, y2, d, grow, part, 40, 16, d, h, d));  // arm -x
                out.add(worn( 0, y1, 0, 8, y2, d, grow, part, 16, 16, 8, h, d));  // torso
                out.add(worn( 8, y1, 0, 12, y2, d, grow, part, 40, 16, d, h, d)); // arm +x
            }
            case LEGGINGS -> {
                float grow = 0.5f;
                out.add(worn(0, 0, 0, 4, 12, 4, grow, part, 0, 16, 4, 12, 4));   // right
                out.add(worn(4, 0, 0, 8, 12, 4, grow, part, 0, 16, 4, 12, 4));   // left
                out.add(worn(0, 12, 0, 8, 24, 4, grow, part, 16, 16, 8, 12, 4)); // waist
            }
            case BOOTS -> {
                float grow = 1f;
                // Boots reuse the leggings' leg boxes and UVs, grown by 1 instead of 0.5, so they
                // enclose the leggings' legs.
                out.add(worn(0, 0, 0, 4, 12, 4, grow, part, 0, 16, 4, 12, 4));
                out.add(worn(4, 0, 0, 8, 12, 4, grow, part, 0, 16, 4, 12, 4));
            }
            // This branch is unreachable for the four constants, and a null piece throws
            // NullPointerException from the switch.
            default -> { }
        }
        // Painter order: ascending by box center along a diagonal view direction (x + y − z).
        out.sort((a, b) -> Float.compare(
                a.x1() + a.x2() + (a.y1() + a.y2()) - (a.z1() + a.z2()),
                b.x1() + b.x2() + (b.y1() + b.y2()) - (b.z1() + b.z2())));
        return out;
    }

    /** Base and overlay boxes interleaved, each base box followed by its overlay box. */
    public static List<StudioItem.Box> armorWithOverlay(Piece piece) {
        // The part index does not affect geometry, so both lists have the same size and sort the
        // same way; index i names the same box in each.
        var base = armor(piece, 0);
        var over = armor(piece, 1);
        List<StudioItem.Box> out = new ArrayList<>(base.size() * 2);
        for (int i = 0; i < base.size(); i++) { out.add(base.get(i)); out.add(over.get(i)); }
        return out;
    }

    /** { u, v, w, h } rectangles in sheet pixels used by the given piece. */
    public static int[][] regions(Piece piece) {
        // Each rectangle covers a box's whole unwrap. For example, the torso at (16, 16) with w 8,
        // d 4, h 12 spans 2·(8 + 4) × (4 + 12) = 24 × 16. Keep these in step with the UV arguments
        // in armor().
        return switch (piece) {
            case HELMET     -> new int[][] {{ 0,  0, 64, 16}};
            case CHESTPLATE -> new int[][] {{16, 16, 24, 16}, {40, 16, 16, 16}};
            case LEGGINGS   -> new int[][] {{ 0,  0, 64, 32}};
            case BOOTS      -> new int[][] {{ 0, 16, 16, 16}};
        };
    }
}
