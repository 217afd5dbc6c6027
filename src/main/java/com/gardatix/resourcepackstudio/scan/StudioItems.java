/*
 * Builds the fixed list of items the scanner searches packs for: tool items, held armor, worn
 * armor with entity geometry, the elytra, and other combat and utility items. A flat item's modern
 * texture is item/<id>, with any older names tried under items/. Worn armor entries share the same
 * layer parts within a material and get box geometry from EntityModels. The list is built once,
 * when the class initializes, and is unmodifiable.
 */
package com.gardatix.resourcepackstudio.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Minecraft weapon and worn gear lists. */
public final class StudioItems {

    // Item groups and id prefixes.
    public static final String SWORDS = "swords";
    public static final String AXES = "axes";
    public static final String PICKAXES = "pickaxes";
    public static final String ARMOR = "armor";
    public static final String COMBAT = "combat";
    public static final String UTILITY = "utility";
    public static final String OTHER = "other";
    public static final String WORN = "worn";
    public static final String WORN_ID = "worn:";
    public static final String SOUND_GROUP = "sound/";
    public static final String SOUND_ID = "sound:";

    private StudioItems() {
    }

    /**
     * The group strings used by build() are compile-time constants, so they are set before this
     * runs.
     */
    private static final List<StudioItem> ALL = build();

    public static List<StudioItem> all() {
        return ALL;
    }

    private static List<StudioItem> build() {
        List<StudioItem> l = new ArrayList<>();

        // Weapons: the modern item/ path first, the old items/ names as fallbacks.
        for (String tool : new String[]{"sword", "axe", "pickaxe"}) {
            // Picks the group from the tool name; for example "axe" gives AXES.
            String group = tool.equals("sword") ? SWORDS : tool.equals("axe") ? AXES : PICKAXES;
            // Gives modern item/wooden_sword with fallback items/wood_sword, which the scanner
            // turns into assets/minecraft/textures/item/wooden_sword.png and
            // assets/minecraft/textures/items/wood_sword.png.
            l.add(item("wooden_" + tool, group, "wood_" + tool));
            l.add(item("stone_" + tool, group, "stone_" + tool));
            // With no legacy names, only the modern path is searched.
            l.add(item("copper_" + tool, group));
            l.add(item("iron_" + tool, group, "iron_" + tool));
            l.add(item("golden_" + tool, group, "gold_" + tool));
            l.add(item("diamond_" + tool, group, "diamond_" + tool));
            l.add(item("netherite_" + tool, group));
        }

        // Armor: leather has two textures (the full armor and its overlay).
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        for (String p : pieces) {
            // Two parts, so a Variant for leather has two entries, and a pack providing either
            // file still counts as a match.
            l.add(new StudioItem("leather_" + p, ARMOR, List.of(
                    new StudioItem.Part("item/leather_" + p, List.of("items/leather_" + p), true),
                    new StudioItem.Part("item/leather_" + p + "_overlay", List.of("items/leather_" + p + "_overlay"), true)
            ), null, null));
            l.add(item("chainmail_" + p, ARMOR, "chainmail_" + p));
            l.add(item("copper_" + p, ARMOR));
            l.add(item("iron_" + p, ARMOR, "iron_" + p));
            l.add(item("golden_" + p, ARMOR, "gold_" + p));
            l.add(item("diamond_" + p, ARMOR, "diamond_" + p));
            l.add(item("netherite_" + p, ARMOR));
        }

        // Worn armor as it sits on the entity: one entry per piece, grouped by
        // material. Leather pieces carry the overlay layer too.
        String[][] worn = {
                // modern dir, the old textures/models/armor/ stem, item id stem
                {"leather", "leather", "leather"},
                {"chainmail", "chainmail", "chainmail"},
                {"copper", null, "copper"}, // no legacy texture
                {"iron", "iron", "iron"},
                {"gold", "gold", "golden"},
                {"diamond", "diamond", "diamond"},
                {"netherite", "netherite", "netherite"},
        };
        for (String[] m : worn) {
            String group = "worn/" + m[0];
            List<StudioItem.Part> layer1 = new ArrayList<>();
            List<StudioItem.Part> layer2 = new ArrayList<>();
            // Iron gives entity/equipment/humanoid/iron with fallback models/armor/iron_layer_1;
            // copper's null stem leaves no fallback.
            layer1.add(wornPart("humanoid/" + m[0], m[1] == null ? null : m[1] + "_layer_1"));
            // Leggings come from the second layer: humanoid_leggings and the _layer_2 name.
            layer2.add(wornPart("humanoid_leggings/" + m[0], m[1] == null ? null : m[1] + "_layer_2"));
            if (m[0].equals("leather")) {
                layer1.add(wornPart("humanoid/leather_overlay", "leather_layer_1_overlay"));
                layer2.add(wornPart("humanoid_leggings/leather_overlay", "leather_layer_2_overlay"));
            }
            // Helmet, chestplate and boots share the layer1 parts, and leggings use layer2;
            // List.copyOf makes each item's part list unmodifiable.
            l.add(new StudioItem(WORN_ID + m[2] + "_helmet", group, List.copyOf(layer1),
                    wornBoxes(m[0], EntityModels.Piece.HELMET), null));
            l.add(new StudioItem(WORN_ID + m[2] + "_chestplate", group, List.copyOf(layer1),
                    wornBoxes(m[0], EntityModels.Piece.CHESTPLATE), null));
            l.add(new StudioItem(WORN_ID + m[2] + "_leggings", group, List.copyOf(layer2),
                    wornBoxes(m[0], EntityModels.Piece.LEGGINGS), null));
            l.add(new StudioItem(WORN_ID + m[2] + "_boots", group, List.copyOf(layer1),
                    wornBoxes(m[0], EntityModels.Piece.BOOTS), null));
        }
        // Turtle has only a helmet entry and uses the plain armor geometry, without overlay boxes.
        l.add(new StudioItem(WORN_ID + "turtle_helmet", "worn/turtle",
                List.of(wornPart("humanoid/turtle_scute", "turtle_layer_1")),
                EntityModels.armor(EntityModels.Piece.HELMET, 0), null));

        // Elytra: a flat wing texture.
        l.add(new StudioItem(WORN_ID + "elytra", "worn/elytra",
                List.of(new StudioItem.Part("entity/equipment/wings/elytra", List.of("entity/elytra"), true)),
                null, null));

        // Other combat items.
        l.add(item("ender_pearl", COMBAT, "ender_pearl"));
        l.add(item("golden_apple", COMBAT, "apple_golden"));
        l.add(item("bow", COMBAT, "bow_standby"));
        l.add(item("arrow", COMBAT, "arrow"));
        // An empty legacy list means only item/crossbow_standby is searched, not a path named
        // after the id.
        l.add(StudioItem.flat("crossbow", COMBAT, "item/crossbow_standby", List.of()));
        l.add(item("potion", COMBAT, "potion_bottle_drinkable"));
        l.add(item("splash_potion", COMBAT, "potion_bottle_splash"));
        l.add(item("lingering_potion", COMBAT));
        l.add(item("totem_of_undying", COMBAT, "totem"));
        l.add(item("fishing_rod", COMBAT, "fishing_rod_uncast"));
        l.add(item("snowball", COMBAT, "snowball"));
        l.add(item("egg", COMBAT, "egg"));
        l.add(item("mace", COMBAT));
        l.add(item("wind_charge", COMBAT));

        // Utility items.
        l.add(item("cooked_beef", UTILITY, "beef_cooked"));
        l.add(item("golden_carrot", UTILITY, "carrot_golden"));
        l.add(item("water_bucket", UTILITY, "bucket_water"));
        l.add(item("lava_bucket", UTILITY, "bucket_lava"));
        l.add(item("bucket", UTILITY, "bucket_empty"));
        l.add(item("experience_bottle", UTILITY, "experience_bottle"));
        l.add(item("flint_and_steel", UTILITY, "flint_and_steel"));
        l.add(item("shears", UTILITY, "shears"));

        // all() returns this same unmodifiable list to every caller.
        return Collections.unmodifiableList(l);
    }

    /** One worn gear layer in a material group. */
    private static StudioItem.Part wornPart(String modern, String legacyName) {
        // A null legacy name gives an empty fallback list rather than a null path.
        return new StudioItem.Part("entity/equipment/" + modern,
                legacyName == null ? List.of() : List.of("models/armor/" + legacyName), true);
    }

    /** A worn piece's geometry; leather adds the overlay boxes. */
    private static List<StudioItem.Box> wornBoxes(String material, EntityModels.Piece piece) {
        // Only leather adds the overlay boxes; every other material uses the plain armor(piece, 0)
        // geometry.
        return material.equals("leather") ? EntityModels.armorWithOverlay(piece)
                : EntityModels.armor(piece, 0);
    }

    /**
     * Each legacy name is prefixed with items/, and the modern path is always item/ plus the id.
     */
    private static StudioItem item(String id, String group, String... legacy) {
        List<String> old = new ArrayList<>(legacy.length);
        for (String l : legacy) {
            old.add("items/" + l);
        }
        return StudioItem.flat(id, group, "item/" + id, List.copyOf(old));
    }

}
