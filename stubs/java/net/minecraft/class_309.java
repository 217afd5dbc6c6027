// Stand-in for Minecraft's keyboard handler (class_309): the clipboard. The text is kept here; the
// windowed host switches it to the desktop's (AWT system) clipboard.
package net.minecraft;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

public final class class_309 {
    private volatile String clipboard = "";
    private volatile boolean system;

    /** The clipboard's text ("" when it holds none). */
    public String method_1460() {
        if (system) {
            try {
                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                if (cb.isDataFlavorAvailable(DataFlavor.stringFlavor))
                    return (String) cb.getData(DataFlavor.stringFlavor);
                return "";
            } catch (Exception | Error e) {
                return clipboard;
            }
        }
        return clipboard;
    }

    /** Stand-in: sets the clipboard's text (the desktop's too when the system clipboard is used). */
    public void setClipboard(String text) {
        clipboard = text == null ? "" : text;
        if (system) {
            try {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(clipboard), null);
            } catch (Exception | Error ignored) {
                // the stored text stays
            }
        }
    }

    /** Stand-in: use the desktop's clipboard (AWT) instead of the stored text. */
    public void useSystemClipboard(boolean on) { system = on; }
}
