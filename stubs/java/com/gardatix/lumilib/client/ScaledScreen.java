// Stand-in for LumiLib's ScaledScreen, written from the mod's calls: a screen laid out at a scaled resolution
// whose height is 270 (the resolution the mod's layout comments work in). The screen's width and height are
// set to that resolution on init; rendering is scaled up (or down) to the real GUI size through the pose
// matrix; mouse positions are divided by the same factor before they reach the subclass's hooks.
package com.gardatix.lumilib.client;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public abstract class ScaledScreen extends class_437 {
    /** The height of the scaled resolution. */
    protected static final int LAYOUT_HEIGHT = 270;

    /** GUI pixels per scaled pixel. */
    private float factor = 1f;

    protected ScaledScreen(class_2561 title) {
        super(title);
    }

    /** Sizes the screen at the scaled resolution: height 270, width in the GUI's proportions. */
    @Override
    public void method_25423(class_310 client, int width, int height) {
        // A window with no height yet (minimised) keeps the factor of 1.
        factor = height > 0 ? height / (float) LAYOUT_HEIGHT : 1f;
        super.method_25423(client, Math.round(width / factor), Math.round(height / factor));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(factor, factor);
        try {
            renderScaled(ctx, (int) Math.floor(mouseX / factor), (int) Math.floor(mouseY / factor), delta);
        } finally {
            ctx.method_51448().popMatrix();
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return scaledMouseClicked(scaled(click), doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return scaledMouseDragged(scaled(click), deltaX / factor, deltaY / factor);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return scaledMouseReleased(scaled(click));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return scaledMouseScrolled(mouseX / factor, mouseY / factor, horizontal, vertical);
    }

    private class_11909 scaled(class_11909 click) {
        return new class_11909(click.comp_4798() / factor, click.comp_4799() / factor, click.method_74245());
    }

    /** Draws the screen; positions are in the scaled resolution. */
    protected void renderScaled(class_332 ctx, int mouseX, int mouseY, float delta) {}

    /** A click in the scaled resolution; true when taken. The base takes none. */
    protected boolean scaledMouseClicked(class_11909 click, boolean doubled) { return false; }

    /** A drag in the scaled resolution (the deltas scaled too); true when taken. The base takes none. */
    protected boolean scaledMouseDragged(class_11909 click, double deltaX, double deltaY) { return false; }

    /** A release in the scaled resolution; true when taken. The base takes none. */
    protected boolean scaledMouseReleased(class_11909 click) { return false; }

    /** A wheel turn at a position in the scaled resolution; true when taken. The base takes none. */
    protected boolean scaledMouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }
}
