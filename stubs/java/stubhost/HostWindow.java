// Example host's window (stands in for the game's GLFW window): a plain AWT frame whose canvas shows the
// frames the client draws. Mouse, wheel, keys (as GLFW key codes and modifier bits), typed characters and
// dropped files are handed to the client thread through class_310.execute.
package stubhost;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds an AWT frame with one canvas, then registers mouse, wheel, key, focus and drop listeners
 * on it. Each listener copies the event's values into locals and queues a call on the client, so
 * the client only sees input on its own thread. show() must run before present(), because it
 * creates the double buffer that present() draws into. The volatile open flag is cleared on the
 * AWT event thread and read by the client's loop.
 */
public final class HostWindow {
    private static final Logger LOGGER = LoggerFactory.getLogger("stubhost");

    private final class_310 client;
    private final Frame frame;
    private final Canvas canvas;
    private volatile boolean open = true;
    private BufferStrategy strategy;
    private char highSurrogate;

    public HostWindow(class_310 client, String title) {
        this.client = client;
        int w = client.method_22683().width(), h = client.method_22683().height();
        frame = new Frame(title);
        canvas = new Canvas();
        canvas.setPreferredSize(new Dimension(w, h));
        canvas.setIgnoreRepaint(true);
        canvas.setFocusable(true);
        canvas.setFocusTraversalKeysEnabled(false);
        frame.add(canvas);
        // The frame cannot be resized, unlike the game's window, so the client's window size stays
        // what it was at construction.
        frame.setResizable(false);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) { open = false; }
        });

        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                canvas.requestFocusInWindow();
                // Only the first three buttons are mapped and the rest are dropped, whereas GLFW
                // also reports extra mouse buttons.
                int b = button(e);
                double x = e.getX(), y = e.getY();
                if (b >= 0) client.execute(() -> client.mousePressed(x, y, b));
            }

            @Override public void mouseReleased(MouseEvent e) {
                int b = button(e);
                double x = e.getX(), y = e.getY();
                if (b >= 0) client.execute(() -> client.mouseReleased(x, y, b));
            }

            @Override public void mouseMoved(MouseEvent e) {
                double x = e.getX(), y = e.getY();
                client.execute(() -> client.mouseMoved(x, y));
            }

            @Override public void mouseDragged(MouseEvent e) { mouseMoved(e); }

            @Override public void mouseWheelMoved(MouseWheelEvent e) {
                // AWT counts towards the user as positive; the game counts up (away) as positive.
                double v = -e.getPreciseWheelRotation();
                double x = e.getX(), y = e.getY();
                // Horizontal scrolling is always passed as 0, whereas GLFW reports a horizontal
                // wheel offset as well.
                client.execute(() -> client.mouseScrolled(x, y, 0, v));
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addMouseWheelListener(mouse);

        canvas.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                int key = glfwKey(e), mods = glfwMods(e);
                if (key == GLFW.GLFW_KEY_UNKNOWN) return;
                client.execute(() -> client.keyPressed(key, e.getKeyCode(), mods));
            }

            @Override public void keyReleased(KeyEvent e) {
                int key = glfwKey(e), mods = glfwMods(e);
                if (key == GLFW.GLFW_KEY_UNKNOWN) return;
                client.execute(() -> client.keyReleased(key, e.getKeyCode(), mods));
            }

            @Override public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) return;
                int mods = glfwMods(e);
                if (Character.isHighSurrogate(c)) { highSurrogate = c; return; }
                int cp = Character.isLowSurrogate(c) && highSurrogate != 0 ? Character.toCodePoint(highSurrogate, c) : c;
                highSurrogate = 0;
                client.execute(() -> client.charTyped(cp, mods));
            }
        });
        canvas.addFocusListener(new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                client.execute(() -> client.method_22683().releaseAllKeys());
            }
        });

        new DropTarget(canvas, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            @Override public void dragEnter(DropTargetDragEvent e) { e.acceptDrag(DnDConstants.ACTION_COPY); }

            @Override public void drop(DropTargetDropEvent e) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                List<Path> paths = droppedFiles(e.getTransferable());
                e.dropComplete(!paths.isEmpty());
                if (!paths.isEmpty()) client.execute(() -> client.filesDropped(paths));
            }
        }, true);
    }

    /** Shows the window. */
    public void show() {
        frame.setVisible(true);
        canvas.createBufferStrategy(2);
        strategy = canvas.getBufferStrategy();
        canvas.requestFocus();
    }

    /** False once the user closed the window. */
    public boolean isOpen() { return open; }

    /** Puts a frame on the screen. */
    public void present(BufferedImage image) {
        do {
            do {
                Graphics g = strategy.getDrawGraphics();
                g.drawImage(image, 0, 0, null);
                g.dispose();
            } while (strategy.contentsRestored());
            strategy.show();
        } while (strategy.contentsLost());
        Toolkit.getDefaultToolkit().sync();
    }

    public void dispose() { frame.dispose(); }

    private static int button(MouseEvent e) {
        return switch (e.getButton()) {
            case MouseEvent.BUTTON1 -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case MouseEvent.BUTTON2 -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            case MouseEvent.BUTTON3 -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            default -> -1;
        };
    }

    /** GLFW modifier bits: shift 1, control 2, alt 4, super 8. */
    static int glfwMods(InputEvent e) {
        int m = e.getModifiersEx(), out = 0;
        if ((m & InputEvent.SHIFT_DOWN_MASK) != 0) out |= GLFW.GLFW_MOD_SHIFT;
        if ((m & InputEvent.CTRL_DOWN_MASK) != 0) out |= GLFW.GLFW_MOD_CONTROL;
        if ((m & InputEvent.ALT_DOWN_MASK) != 0) out |= GLFW.GLFW_MOD_ALT;
        if ((m & InputEvent.META_DOWN_MASK) != 0) out |= GLFW.GLFW_MOD_SUPER;
        return out;
    }

    /** The GLFW key code of an AWT key event (GLFW_KEY_UNKNOWN for keys not mapped). */
    static int glfwKey(KeyEvent e) {
        int k = e.getKeyCode();
        boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
        if (k >= KeyEvent.VK_A && k <= KeyEvent.VK_Z) return GLFW.GLFW_KEY_A + (k - KeyEvent.VK_A);
        if (k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9) return GLFW.GLFW_KEY_0 + (k - KeyEvent.VK_0);
        if (k >= KeyEvent.VK_NUMPAD0 && k <= KeyEvent.VK_NUMPAD9) return GLFW.GLFW_KEY_KP_0 + (k - KeyEvent.VK_NUMPAD0);
        if (k >= KeyEvent.VK_F1 && k <= KeyEvent.VK_F12) return GLFW.GLFW_KEY_F1 + (k - KeyEvent.VK_F1);
        return switch (k) {
            case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
            case KeyEvent.VK_ENTER -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD
                    ? GLFW.GLFW_KEY_KP_ENTER : GLFW.GLFW_KEY_ENTER;
            case KeyEvent.VK_TAB -> GLFW.GLFW_KEY_TAB;
            case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
            case KeyEvent.VK_INSERT -> GLFW.GLFW_KEY_INSERT;
            case KeyEvent.VK_DELETE -> GLFW.GLFW_KEY_DELETE;
            case KeyEvent.VK_RIGHT, KeyEvent.VK_KP_RIGHT -> GLFW.GLFW_KEY_RIGHT;
            case KeyEvent.VK_LEFT, KeyEvent.VK_KP_LEFT -> GLFW.GLFW_KEY_LEFT;
            case KeyEvent.VK_DOWN, KeyEvent.VK_KP_DOWN -> GLFW.GLFW_KEY_DOWN;
            case KeyEvent.VK_UP, KeyEvent.VK_KP_UP -> GLFW.GLFW_KEY_UP;
            case KeyEvent.VK_PAGE_UP -> GLFW.GLFW_KEY_PAGE_UP;
            case KeyEvent.VK_PAGE_DOWN -> GLFW.GLFW_KEY_PAGE_DOWN;
            case KeyEvent.VK_HOME -> GLFW.GLFW_KEY_HOME;
            case KeyEvent.VK_END -> GLFW.GLFW_KEY_END;
            case KeyEvent.VK_SPACE -> GLFW.GLFW_KEY_SPACE;
            case KeyEvent.VK_SHIFT -> right ? GLFW.GLFW_KEY_RIGHT_SHIFT : GLFW.GLFW_KEY_LEFT_SHIFT;
            case KeyEvent.VK_CONTROL -> right ? GLFW.GLFW_KEY_RIGHT_CONTROL : GLFW.GLFW_KEY_LEFT_CONTROL;
            case KeyEvent.VK_ALT -> right ? GLFW.GLFW_KEY_RIGHT_ALT : GLFW.GLFW_KEY_LEFT_ALT;
            case KeyEvent.VK_ALT_GRAPH -> GLFW.GLFW_KEY_RIGHT_ALT;
            case KeyEvent.VK_META, KeyEvent.VK_WINDOWS -> right ? GLFW.GLFW_KEY_RIGHT_SUPER : GLFW.GLFW_KEY_LEFT_SUPER;
            case KeyEvent.VK_MINUS -> GLFW.GLFW_KEY_MINUS;
            case KeyEvent.VK_EQUALS -> GLFW.GLFW_KEY_EQUAL;
            case KeyEvent.VK_COMMA -> GLFW.GLFW_KEY_COMMA;
            case KeyEvent.VK_PERIOD -> GLFW.GLFW_KEY_PERIOD;
            case KeyEvent.VK_SLASH -> GLFW.GLFW_KEY_SLASH;
            case KeyEvent.VK_SEMICOLON -> GLFW.GLFW_KEY_SEMICOLON;
            case KeyEvent.VK_QUOTE -> GLFW.GLFW_KEY_APOSTROPHE;
            case KeyEvent.VK_OPEN_BRACKET -> GLFW.GLFW_KEY_LEFT_BRACKET;
            case KeyEvent.VK_CLOSE_BRACKET -> GLFW.GLFW_KEY_RIGHT_BRACKET;
            case KeyEvent.VK_BACK_SLASH -> GLFW.GLFW_KEY_BACKSLASH;
            case KeyEvent.VK_BACK_QUOTE -> GLFW.GLFW_KEY_GRAVE_ACCENT;
            default -> GLFW.GLFW_KEY_UNKNOWN;
        };
    }

    /** The files of a drop: a Java file list, or a text/uri-list of file: URIs. */
    @SuppressWarnings("unchecked")
    private static List<Path> droppedFiles(Transferable t) {
        List<Path> out = new ArrayList<>();
        try {
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                for (File f : (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor)) out.add(f.toPath());
                return out;
            }
            DataFlavor uriList = new DataFlavor("text/uri-list;class=java.lang.String");
            if (t.isDataFlavorSupported(uriList)) {
                for (String line : ((String) t.getTransferData(uriList)).split("\r?\n")) {
                    line = line.strip();
                    if (line.startsWith("file:")) out.add(Path.of(URI.create(line)));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read the dropped files", e);
        }
        return out;
    }
}
