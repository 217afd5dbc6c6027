// Stand-in for Minecraft's client (class_310): the default resources, registries, language, textures, packs,
// options, sounds, session, clipboard and window; the current screen and the client-thread task queue.
// For the example host and tests it also draws a frame (the current screen through class_332 into an image
// of the window's size) and dispatches input to the current screen, positions in window pixels.
package net.minecraft;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_310 {
    private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
    private static volatile class_310 instance;

    /** The current screen, or null. */
    public class_437 field_1755;
    /** The options. */
    public final class_315 field_1690;
    /** The keyboard handler (clipboard). */
    public final class_309 field_1774;
    /** The world: always null, no world is ever loaded here. */
    public Object field_1687;

    private final Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3268 defaultPack;
    private final class_1060 textureManager = new class_1060();
    private final class_3283 packManager;
    private final class_1144 soundManager;
    private final class_320 session;
    private final class_1041 window;
    private final class_327 font = new class_327();

    private BufferedImage frame;
    private final long startNanos = System.nanoTime();
    private double mouseX, mouseY;
    private int activeButton = -1;
    private int lastClickButton = -1;
    private long lastClickMillis;

    /** Builds the client on the calling thread, which becomes the client (render) thread. */
    public class_310(Path gameDir, Path assetsRoot, String username) {
        this.thread = Thread.currentThread();
        this.window = new class_1041(960, 540);
        this.defaultPack = new class_3268(assetsRoot);
        class_7923.load(defaultPack);
        class_2561.loadLanguage(assetsRoot);
        this.packManager = new class_3283(gameDir.resolve("resourcepacks"));
        this.field_1690 = new class_315(gameDir, packManager);
        this.soundManager = new class_1144();
        this.session = new class_320(username);
        this.field_1774 = new class_309();
        instance = this;
        LOGGER.info("Client started: game dir {}, assets {}, player {}", gameDir, assetsRoot, username);
    }

    /** The running client. */
    public static class_310 method_1551() { return instance; }

    /** Runs the task now on the client thread; from any other thread, queues it for the next frame. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Runs the queued tasks in order (on the client thread). */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** Sets the screen: the old one's removed hook runs, the new one is sized and initialised (null: none). */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.scaledWidth(), window.scaledHeight());
    }

    /** The default resource pack (the game's own assets). */
    public class_3268 method_45573() { return defaultPack; }

    /** The texture manager. */
    public class_1060 method_1531() { return textureManager; }

    /** The session (player name). */
    public class_320 method_1548() { return session; }

    /** The resource pack manager. */
    public class_3283 method_1520() { return packManager; }

    /** The sound manager. */
    public class_1144 method_1483() { return soundManager; }

    /** The window. */
    public class_1041 method_22683() { return window; }

    // ------------------------------------------------------------------ stand-in: host and tests

    /** Stand-in: the font given to screens. */
    public class_327 font() { return font; }

    /**
     * Stand-in: one frame. Runs the queued tasks, then draws the background and the current screen into an
     * image of the window's size, and returns it. The image is reused by the next frame.
     */
    public BufferedImage renderFrame() {
        runTasks();
        int w = window.width(), h = window.height();
        if (frame == null || frame.getWidth() != w || frame.getHeight() != h)
            frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D bg = frame.createGraphics();
        bg.setPaint(new GradientPaint(0, 0, new Color(0x46586B), 0, h, new Color(0x1C2229)));
        bg.fillRect(0, 0, w, h);
        bg.dispose();
        class_437 screen = field_1755;
        if (screen != null) {
            class_332 ctx = new class_332(frame, window.guiScale(), textureManager);
            try {
                float delta = ((System.nanoTime() - startNanos) / 1_000_000L % 50) / 50f;
                screen.method_25394(ctx, (int) guiX(mouseX), (int) guiY(mouseY), delta);
            } finally {
                ctx.dispose();
            }
        }
        return frame;
    }

    /** Stand-in: the mouse moved to (x, y) in window pixels; with a button held the screen gets a drag. */
    public void mouseMoved(double x, double y) {
        double dx = guiX(x) - guiX(mouseX), dy = guiY(y) - guiY(mouseY);
        mouseX = x;
        mouseY = y;
        class_437 screen = field_1755;
        if (screen != null && activeButton != -1 && (dx != 0 || dy != 0))
            screen.method_25403(new class_11909(guiX(x), guiY(y), activeButton), dx, dy);
    }

    /** Stand-in: a mouse button (0 left, 1 right, 2 middle) went down at (x, y) in window pixels. */
    public void mousePressed(double x, double y, int button) {
        mouseMoved(x, y);
        long now = System.currentTimeMillis();
        boolean doubled = button == lastClickButton && now - lastClickMillis < 250;
        lastClickButton = button;
        lastClickMillis = now;
        activeButton = button;
        class_437 screen = field_1755;
        if (screen != null) screen.method_25402(new class_11909(guiX(x), guiY(y), button), doubled);
    }

    /** Stand-in: a mouse button went up at (x, y) in window pixels. */
    public void mouseReleased(double x, double y, int button) {
        mouseMoved(x, y);
        if (button == activeButton) activeButton = -1;
        class_437 screen = field_1755;
        if (screen != null) screen.method_25406(new class_11909(guiX(x), guiY(y), button));
    }

    /** Stand-in: a left click (press and release) at (x, y) in window pixels. */
    public void click(double x, double y) {
        mousePressed(x, y, 0);
        mouseReleased(x, y, 0);
    }

    /** Stand-in: the wheel turned at (x, y) in window pixels; positive vertical is up, as in the game. */
    public void mouseScrolled(double x, double y, double horizontal, double vertical) {
        mouseMoved(x, y);
        class_437 screen = field_1755;
        if (screen != null) screen.method_25401(guiX(x), guiY(y), horizontal, vertical);
    }

    /** Stand-in: a key went down (GLFW key code, scancode, GLFW modifier bits: shift 1, control 2, alt 4). */
    public void keyPressed(int key, int scancode, int modifiers) {
        window.setKeyDown(key, true);
        class_437 screen = field_1755;
        if (screen != null) screen.method_25404(new class_11908(key, scancode, modifiers));
    }

    /** Stand-in: a key went up. */
    public void keyReleased(int key, int scancode, int modifiers) {
        window.setKeyDown(key, false);
    }

    /** Stand-in: a character was typed (its code point and the GLFW modifier bits). */
    public void charTyped(int codepoint, int modifiers) {
        class_437 screen = field_1755;
        if (screen != null) screen.method_25400(new class_11905(codepoint, modifiers));
    }

    /** Stand-in: types each code point of the text. */
    public void type(String text) {
        text.codePoints().forEach(cp -> charTyped(cp, 0));
    }

    /** Stand-in: files were dropped on the window. */
    public void filesDropped(List<Path> paths) {
        class_437 screen = field_1755;
        if (screen != null && !paths.isEmpty()) screen.method_29638(List.copyOf(paths));
    }

    /** Stand-in: the window is closing: the current screen is removed. */
    public void stop() {
        method_1507(null);
    }

    private double guiX(double x) { return x * window.scaledWidth() / window.width(); }

    private double guiY(double y) { return y * window.scaledHeight() / window.height(); }
}
