/*
 * Rewrites a modern block or item texture path into its older texture path, using two lookup
 * tables that the static initializer fills once when the class loads and that are only read
 * afterwards. legacy picks the table from the path prefix, swaps the remainder for its old name if
 * one is listed, and otherwise keeps the remainder unchanged under the old folder name.
 */
package com.gardatix.resourcepackstudio.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a modern texture path to the older texture file name used for the same block/item.
 * Names without an entry are kept as they are. Returns null for paths outside block/ and item/.
 */
public final class LegacyBlocks {
    /**
     * Only static members, so no instance is ever created.
     */
    private LegacyBlocks() {}

    /**
     * Block table: keys are the part of a modern path after "block/", and values are the old file
     * names without the "blocks/" folder.
     */
    private static final Map<String, String> NAMES = new HashMap<>();
    /**
     * Item table, read only for "item/" paths, so a block and an item with the same modern name
     * can map to different old names.
     */
    private static final Map<String, String> ITEMS = new HashMap<>();

    /**
     * Sixteen dye colors; each one yields its own keys, so their order does not matter.
     */
    private static final String[] COLORS = {
        "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
    };

    static {
        // ── Colored blocks (light_gray was "silver") ──
        for (String c : COLORS) {
            // Only light_gray changes its color word; every other color keeps its modern spelling
            // in the old names.
            String old = c.equals("light_gray") ? "silver" : c;
            // Each color adds three entries, for example "red_wool" → "wool_colored_red" and
            // "light_gray_terracotta" → "hardened_clay_stained_silver".
            NAMES.put(c + "_wool", "wool_colored_" + old);
            NAMES.put(c + "_stained_glass", "glass_" + old);
            NAMES.put(c + "_terracotta", "hardened_clay_stained_" + old);
        }
        // Undyed terracotta has no color prefix, so the loop above does not cover it.
        NAMES.put("terracotta", "hardened_clay");

        // ── Wood ──
        String[][] woods = {
            {"oak", "oak"}, {"spruce", "spruce"}, {"birch", "birch"},
            {"jungle", "jungle"}, {"acacia", "acacia"}, {"dark_oak", "big_oak"}
        };
        // Each pair is {modern wood, old wood}; dark_oak becomes big_oak, so "dark_oak_log_top" →
        // "log_big_oak_top" while "oak_planks" → "planks_oak".
        for (String[] w : woods) {
            NAMES.put(w[0] + "_planks",  "planks_" + w[1]);
            NAMES.put(w[0] + "_log",     "log_" + w[1]);
            NAMES.put(w[0] + "_log_top", "log_" + w[1] + "_top");
            NAMES.put(w[0] + "_leaves",  "leaves_" + w[1]);
        }

        // ── Stone and its variants ──
        NAMES.put("granite", "stone_granite");
        NAMES.put("polished_granite", "stone_granite_smooth");
        NAMES.put("diorite", "stone_diorite");
        NAMES.put("polished_diorite", "stone_diorite_smooth");
        NAMES.put("andesite", "stone_andesite");
        NAMES.put("polished_andesite", "stone_andesite_smooth");
        NAMES.put("stone_bricks", "stonebrick");
        NAMES.put("mossy_stone_bricks", "stonebrick_mossy");
        NAMES.put("cracked_stone_bricks", "stonebrick_cracked");
        NAMES.put("chiseled_stone_bricks", "stonebrick_carved");
        NAMES.put("mossy_cobblestone", "cobblestone_mossy");

        // ── Sandstone, dirt, foliage, ice ──
        NAMES.put("sandstone", "sandstone_normal");
        NAMES.put("chiseled_sandstone", "sandstone_carved");
        NAMES.put("cut_sandstone", "sandstone_smooth");
        NAMES.put("red_sandstone", "red_sandstone_normal");
        NAMES.put("chiseled_red_sandstone", "red_sandstone_carved");
        NAMES.put("cut_red_sandstone", "red_sandstone_smooth");
        NAMES.put("grass_block_side", "grass_side");
        NAMES.put("grass_block_top", "grass_top");
        NAMES.put("grass_block_side_overlay", "grass_side_overlay");
        NAMES.put("podzol_side", "dirt_podzol_side");
        NAMES.put("podzol_top", "dirt_podzol_top");
        // This entry maps the name to itself, giving the same result as having no entry.
        NAMES.put("snow", "snow");
        NAMES.put("packed_ice", "ice_packed");

        // ── Misc blocks ──
        NAMES.put("bricks", "brick");
        NAMES.put("nether_bricks", "nether_brick");
        NAMES.put("furnace_front", "furnace_front_off");
        NAMES.put("wet_sponge", "sponge_wet");
        NAMES.put("slime_block", "slime");
        NAMES.put("prismarine", "prismarine_rough");
        NAMES.put("dark_prismarine", "prismarine_dark");
        NAMES.put("jack_o_lantern", "pumpkin_face_on");
        NAMES.put("carved_pumpkin", "pumpkin_face_off");
        NAMES.put("redstone_lamp", "redstone_lamp_off");
        NAMES.put("note_block", "noteblock");
        NAMES.put("magma_block", "magma");
        NAMES.put("chiseled_quartz_block", "quartz_block_chiseled");
        NAMES.put("chiseled_quartz_block_top", "quartz_block_chiseled_top");
        NAMES.put("quartz_pillar", "quartz_block_lines");
        NAMES.put("quartz_pillar_top", "quartz_block_lines_top");

        // ── Saplings & flowers ──
        NAMES.put("oak_sapling", "sapling_oak");
        NAMES.put("spruce_sapling", "sapling_spruce");
        NAMES.put("birch_sapling", "sapling_birch");
        NAMES.put("jungle_sapling", "sapling_jungle");
        NAMES.put("acacia_sapling", "sapling_acacia");
        NAMES.put("dark_oak_sapling", "sapling_roofed_oak");
        NAMES.put("dandelion", "flower_dandelion");
        NAMES.put("poppy", "flower_rose");
        NAMES.put("blue_orchid", "flower_blue_orchid");
        NAMES.put("allium", "flower_allium");
        NAMES.put("azure_bluet", "flower_houstonia");
        NAMES.put("red_tulip", "flower_tulip_red");
        NAMES.put("orange_tulip", "flower_tulip_orange");
        NAMES.put("white_tulip", "flower_tulip_white");
        NAMES.put("pink_tulip", "flower_tulip_pink");
        NAMES.put("oxeye_daisy", "flower_oxeye_daisy");
        // Old names can differ from the modern name as a whole rather than by word order, as in
        // "short_grass" → "tallgrass" here.
        NAMES.put("short_grass", "tallgrass");
        NAMES.put("dead_bush", "deadbush");
        NAMES.put("sugar_cane", "reeds");
        NAMES.put("lily_pad", "waterlily");
        NAMES.put("cobweb", "web");
        NAMES.put("torch", "torch_on");
        NAMES.put("redstone_torch", "redstone_torch_on");
        NAMES.put("rail", "rail_normal");
        NAMES.put("red_mushroom", "mushroom_red");
        NAMES.put("brown_mushroom", "mushroom_brown");

        // ── Items ──
        String[][] items = {
            {"porkchop", "porkchop_raw"}, {"cooked_porkchop", "porkchop_cooked"},
            {"beef", "beef_raw"}, {"cooked_beef", "beef_cooked"},
            {"chicken", "chicken_raw"}, {"cooked_chicken", "chicken_cooked"},
            {"mutton", "mutton_raw"}, {"cooked_mutton", "mutton_cooked"},
            {"rabbit", "rabbit_raw"}, {"cooked_rabbit", "rabbit_cooked"},
            {"cod", "fish_cod_raw"}, {"cooked_cod", "fish_cod_cooked"},
            {"salmon", "fish_salmon_raw"}, {"cooked_salmon", "fish_salmon_cooked"},
            {"glistering_melon_slice", "melon_speckled"},
            {"melon_slice", "melon"}, {"baked_potato", "potato_baked"},
            {"poisonous_potato", "potato_poisonous"},
            {"book", "book_normal"}, {"writable_book", "book_writable"},
            {"written_book", "book_written"}, {"enchanted_book", "book_enchanted"},
            {"firework_rocket", "fireworks"}, {"fire_charge", "fireball"},
            {"redstone", "redstone_dust"}, {"slime_ball", "slimeball"},
            {"fermented_spider_eye", "spider_eye_fermented"},
            {"minecart", "minecart_normal"}, {"oak_boat", "boat"},
            {"wheat_seeds", "seeds_wheat"}, {"pumpkin_seeds", "seeds_pumpkin"},
            {"melon_seeds", "seeds_melon"},
            {"ink_sac", "dye_powder_black"}, {"bone_meal", "dye_powder_white"},
            {"lapis_lazuli", "dye_powder_blue"}, {"cocoa_beans", "dye_powder_brown"},
            {"oak_door", "door_wood"}, {"iron_door", "door_iron"},
            {"oak_sign", "sign"},
            {"glass_bottle", "potion_bottle_empty"}, {"gold_nugget", "gold_nugget"},
            {"clock", "clock"}, {"compass", "compass"},
        };
        // Copies each {modern, old} pair into ITEMS; a key listed twice would keep the later
        // value.
        for (String[] it : items) ITEMS.put(it[0], it[1]);
    }

    /** "blocks/..." or "items/..." for a modern "block/..." / "item/..." path, or null. */
    public static String legacy(String modern) {
        // The check needs the slash, so a path that already starts with "blocks/" fails both
        // checks and gets null.
        if (modern.startsWith("block/")) {
            String n = modern.substring("block/".length());
            // The whole rest of the path is the key, so "block/light_gray_wool" gives
            // "blocks/wool_colored_silver", while an unlisted "block/stone" gives "blocks/stone".
            return "blocks/" + NAMES.getOrDefault(n, n);
        }
        if (modern.startsWith("item/")) {
            String n = modern.substring("item/".length());
            // Same rule with the item table: "item/cod" gives "items/fish_cod_raw", while an
            // unlisted "item/apple" gives "items/apple".
            return "items/" + ITEMS.getOrDefault(n, n);
        }
        // Any other prefix, such as "entity/chest/normal", has no old equivalent here, so callers
        // must handle null.
        return null;
    }
}
