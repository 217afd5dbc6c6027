/*
 * Builds the studio's item list from the sample vanilla resources and checks its shape and a
 * sample of each kind of entry. The game is only loaded, not started, so no pack scan runs.
 * Curated entries are checked as a prefix of the list, then the apple as a flat item, stone and
 * oak slab as block boxes, and the chest as entity boxes. Tints and the sound entries at the
 * list's end are checked last.
 */
package com.gardatix.resourcepackstudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardatix.resourcepackstudio.scan.EntityModels;
import com.gardatix.resourcepackstudio.scan.StudioItem;
import com.gardatix.resourcepackstudio.scan.StudioItem.Box;
import com.gardatix.resourcepackstudio.scan.StudioItem.Face;
import com.gardatix.resourcepackstudio.scan.StudioItem.Part;
import com.gardatix.resourcepackstudio.scan.StudioItems;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import net.minecraft.class_1933;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: the item list from the default resources: curated entries, flat, block and special models, tints, sounds. */
class ItemListTest {
	@Test
	void itemListFromDefaultResources(@TempDir Path dir) throws Exception {
		Game.load(dir);
		List<StudioItem> all = ItemDiscovery.all();
		List<String> ids = all.stream().map(StudioItem::id).toList();
		int n = StudioItems.all().size();
		// The curated entries come first, in their own order; discovered items follow them.
		assertEquals(StudioItems.all(), all.subList(0, n));
		// A set the same size as the list means no id appears twice.
		assertEquals(ids.size(), new HashSet<>(ids).size());

		assertEquals(StudioItem.flat("apple", "other", "item/apple", List.of("items/apple")), get(all, "apple"));
		StudioItem stone = get(all, "stone");
		assertEquals(List.of(new Part("block/stone", List.of("blocks/stone"), true)), stone.parts());
		assertEquals("stone", stone.block());
		Face full = new Face(0, 0, 0, 16, 16, 0, -1);
		assertEquals(List.of(new Box(0, 0, 0, 16, 16, 16, full, full, full)), stone.boxes());
		StudioItem slab = get(all, "oak_slab");
		assertEquals(List.of(new Part("block/oak_planks", List.of("blocks/planks_oak"), false)), slab.parts());
		Face side = new Face(0, 0, 8, 16, 16, 0, -1);
		// Oak slab is half as tall as stone; its side faces differ from the full face only in the
		// third value, 8 instead of 0.
		assertEquals(List.of(new Box(0, 0, 0, 16, 8, 16, full, side, side)), slab.boxes());
		assertEquals("oak_slab", slab.block());
		StudioItem chest = get(all, "chest");
		assertEquals(List.of("entity/chest/normal", "entity/chest/normal_left", "entity/chest/normal_right"),
				chest.parts().stream().map(Part::modern).toList());
		assertEquals(EntityModels.chest(), chest.boxes());
		assertEquals("chest", chest.block());

		// Tints are opaque ARGB ints; an item without one reads -1, which is 0xFFFFFFFF.
		assertEquals(-6265536, ItemDiscovery.tint("worn:leather_chestplate", 0));
		assertEquals(-9321636, ItemDiscovery.tint("lily_pad", 0));
		// Grass takes the colour the client computes for 0.5 and 1.0, with full alpha forced on.
		assertEquals(class_1933.method_8377(0.5, 1.0) | 0xFF000000, ItemDiscovery.tint("grass_block", 0));
		assertEquals(-1, ItemDiscovery.tint("apple", 0));

		// Sound entries end the list; these are the three sample sounds, in this order.
		assertEquals(List.of("sound:mob/pig/say1", "sound:mob/pig/say2", "sound:random/click"),
				ids.subList(ids.size() - 3, ids.size()));
		StudioItem pig = get(all, "sound:mob/pig/say1");
		assertEquals(StudioItem.flat(pig.id(), "sound/mob", "sounds/mob/pig/say1", List.of()), pig);
	}

	/**
	 * This throws if no item has the id, which fails the test.
	 */
	private static StudioItem get(List<StudioItem> all, String id) {
		return all.stream().filter(i -> i.id().equals(id)).findFirst().orElseThrow();
	}
}
