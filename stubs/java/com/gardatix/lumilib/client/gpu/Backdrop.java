// Stand-in for LumiLib's gpu.Backdrop, written from the mod's calls: captures what is behind the screen for
// glass effects. There is no GPU glass in the stand-in, so there is nothing to capture.
package com.gardatix.lumilib.client.gpu;

public final class Backdrop {
    private Backdrop() {}

    public static void capture() {}
}
