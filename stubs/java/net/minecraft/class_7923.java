// Stand-in for Minecraft's built-in registries (class_7923): the item and block registries, filled from
// the default pack's item definitions instead of the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_7923 {
	private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
	private static final class_2960 AIR_ID = class_2960.method_60656("air");

	/** Items; unknown ids answer air. */
	public static final class_7922<class_1792> field_41178 = new class_7922<>(AIR_ID);
	/** Blocks; unknown ids answer the air block. */
	public static final class_7922<class_2248> field_41175 = new class_7922<>(AIR_ID);

	static {
		field_41178.replaceAll(Map.of(AIR_ID, class_1802.field_8162));
		field_41175.replaceAll(Map.of(AIR_ID, class_2248.AIR));
	}

	private class_7923() {
	}

	/**
	 * Fills both registries from {@code pack}: air first, then one item for every
	 * {@code assets/minecraft/items/<id>.json} (sorted by id). An item whose id also has a
	 * {@code blockstates/<id>.json} is a block item ({@link class_1747}), and its block is registered
	 * under the same id. Replaces whatever an earlier call registered.
	 */
	public static synchronized void load(class_3268 pack) {
		List<String> ids = new ArrayList<>();
		pack.method_14408(class_3264.field_14188, "minecraft", "items", (id, supplier) -> {
			String p = id.method_12832();
			if (!p.endsWith(".json")) return;
			String name = p.substring("items/".length(), p.length() - ".json".length());
			if (name.isEmpty() || name.contains("/")) return; // item definitions sit directly in items/
			ids.add(name);
		});
		ids.sort(null);

		Map<class_2960, class_1792> items = new LinkedHashMap<>();
		Map<class_2960, class_2248> blocks = new LinkedHashMap<>();
		items.put(AIR_ID, class_1802.field_8162);
		blocks.put(AIR_ID, class_2248.AIR);
		int blockItems = 0;
		for (String name : ids) {
			class_2960 id = class_2960.method_60656(name);
			if (id.equals(AIR_ID)) continue;
			boolean hasBlockstate = pack.method_14405(class_3264.field_14188,
					class_2960.method_60656("blockstates/" + name + ".json")) != null;
			if (hasBlockstate) {
				class_2248 block = new class_2248("block.minecraft." + name);
				blocks.put(id, block);
				items.put(id, new class_1747(block, "block.minecraft." + name));
				blockItems++;
			} else {
				items.put(id, new class_1792("item.minecraft." + name));
			}
		}
		field_41178.replaceAll(items);
		field_41175.replaceAll(blocks);
		LOGGER.info("Registries loaded from {}: {} items ({} block items), {} blocks",
				pack, items.size(), blockItems, blocks.size());
	}
}
