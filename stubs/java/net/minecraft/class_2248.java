// Stand-in for Minecraft's block (class_2248): an entry of the block registry.
package net.minecraft;

public class class_2248 {
	/** The air block: the block registry's default entry. */
	static final class_2248 AIR = new class_2248("block.minecraft.air");

	private final String translationKey;

	/** @param translationKey e.g. {@code block.minecraft.stone} */
	public class_2248(String translationKey) {
		this.translationKey = translationKey;
	}

	@Override
	public String toString() {
		return translationKey;
	}
}
