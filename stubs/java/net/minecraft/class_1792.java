// Stand-in for Minecraft's item (class_1792): an entry of the item registry with its translation key.
package net.minecraft;

public class class_1792 {
	private final String translationKey;

	/** @param translationKey e.g. {@code item.minecraft.stick} */
	public class_1792(String translationKey) {
		this.translationKey = translationKey;
	}

	/** The translation key: {@code item.minecraft.<id>}, or {@code block.minecraft.<id>} for block items. */
	public String method_7876() {
		return translationKey;
	}

	@Override
	public String toString() {
		return translationKey;
	}
}
