// Stand-in for Minecraft's item constants (class_1802): only air, the item registry's default entry.
package net.minecraft;

public final class class_1802 {
	/** Air: a block item of the air block, registered first as {@code minecraft:air}. */
	public static final class_1792 field_8162 = new class_1747(class_2248.AIR, "block.minecraft.air");

	private class_1802() {
	}
}
