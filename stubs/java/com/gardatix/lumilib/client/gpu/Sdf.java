// Stand-in for LumiLib's gpu.Sdf, written from the mod's calls: the clip rectangle of the GPU shape effects
// (null clears it). The stand-in draws no GPU shapes (the scissor of class_332 does the clipping), so this
// has nothing to do.
package com.gardatix.lumilib.client.gpu;

import net.minecraft.class_8030;

public final class Sdf {
    private Sdf() {}

    public static void clip(class_8030 rect) {}
}
