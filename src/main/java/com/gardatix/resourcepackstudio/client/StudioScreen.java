package com.gardatix.resourcepackstudio.client;

import com.gardatix.lumilib.client.Draw;
import com.gardatix.lumilib.client.ScaledScreen;
import com.gardatix.lumilib.client.SearchField;
import com.gardatix.lumilib.client.Surface;
import com.gardatix.lumilib.client.Ui;
import com.gardatix.lumilib.client.gpu.Backdrop;
import com.gardatix.lumilib.client.gpu.Sdf;
import com.gardatix.resourcepackstudio.scan.PackScanner;
import com.gardatix.resourcepackstudio.scan.StudioItem;
import com.gardatix.resourcepackstudio.scan.StudioItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.lwjgl.glfw.GLFW;

/**
 * Browser for resource pack variants, drawn at a scaled resolution: an item
 * list on the left, and on the right the variant cards for the selected item.
 */
public final class StudioScreen extends ScaledScreen {

    private static final int PREVIEW = 48;
    private static final int CARD_PAD = 8;
    private static final int CARD_H = PREVIEW + 32;
    private static final int CARD_MIN_W = 76;
    private static final int CARD_GAP = 8;
    private static final int ITEM_ICON = 16;
    private static final int GROUP_H = 20;

    /** Id of the item that was open last, so the page comes back where you left it. */
    private static String lastItem;

    private final class_437 parent;

    private List<StudioItem> items = StudioIndex.items();
    /** Display order: grouped items in scan order, then "other" items by name. */
    private int[] order = new int[0];
    private final SearchField search = new SearchField();

    /** Per item: the lowercased text the search filter matches against. */
    private String[] itemKeys = new String[0];
    private String noMatchLabel = "";
    private int searchY;

    private int px, py, pw, ph;
    private int sx, sy, sw, sh;
    private int cx, cy, cw, ch;
    private int listTop, listBottom;
    private int sideTop, sideBottom;

    /* Cards flow in wrapping columns: the grid never scrolls sideways or gets
     * cut off, regardless of how many packs happen to target the item. */
    private int cols, colW;

    /* The sidebar is a tree -- category rows, group rows, item rows --
     * flattened to rows up front. Laying it out once is what lets the scrollbar
     * know the true height, and the mouse always read the same rows that are
     * drawn. Index-aligned arrays; rebuilt with rows. */
    private String[] rowLabel = new String[0];
    /** >= 0 item index · -1 group heading · <= -10 category row (-10 - category). */
    private int[] rowItem = new int[0];
    private int[] rowY = new int[0];
    private int[] rowH = new int[0];
    private int sideHeight;
    private int sideScroll;

    private int selected;
    private int scroll;
    private int contentHeight;
    private int builtVersion = Integer.MIN_VALUE;

    private String[] itemNames = new String[0];
    private String[] itemCounts = new String[0];
    private List<PackScanner.Variant>[] variants = new List[0];
    private String[] cardNames = new String[0];

    private String headerTitle = "";
    private String headerCount = "";
    private String sideTitle = "";
    private String sideSub = "";
    private String vanillaLabel = "";
    private String emptyLabel = "";
    private String scanningLabel = "";
    private String rescanLabel = "";
    private String failedLabel = "";
    private int rescanX, rescanY, rescanW, rescanH;
    private int clearX, clearW;
    private String clearLabel = "";

    private static final int BTN_H = 20;

    /** The one modal the page shows at a time. */
    private enum Dialog { NONE, NAME, WORKING, DONE, ERROR, CLEAR }
    private Dialog dialog = Dialog.NONE;

    private final NameField nameField = new NameField();
    private final PackIcon icon = new PackIcon();
    private String iconMsg = "";
    private boolean iconMsgWarn;
    private int chooseX, chooseY, chooseW, removeX, removeW;
    private String chooseLabel = "";
    private String removeLabel = "";
    private String iconLabel = "";

    /* Dialog colours. */
    private static final int D_FILL = 0xFF1E1E23;
    private static final int D_EDGE = 0x2EFFFFFF;
    private static final int D_FIELD = 0xFF2A2A31;
    private static final int D_BTN = 0xFF34343C;
    private static final int D_BTN_HOVER = 0xFF42424B;
    private static final int D_TEXT = 0xFFF2F2F5;
    private static final int D_MUTED = 0xB3FFFFFF;
    private static final int D_FAINT = 0x80FFFFFF;
    private static final int D_WARN = 0xFFFF6B5E;

    private static final int ICON_BOX = 32;

    private PackBuilder.Built built;
    private String createLabel = "";
    private int createX, createY, createW;
    private int dlgX, dlgY, dlgW, dlgH;
    private int okX, okY, okW, noX, noY, noW;
    private String okLabel = "";
    private String noLabel = "";
    private String dlgTitle = "";
    private String dlgLine1 = "";
    private String dlgLine2 = "";
    private String dlgLine3 = "";

    /* Sidebar categories, in display order. */
    private static final int CAT_ITEMS = 0;
    private static final int CAT_BLOCKS = 1;
    private static final int CAT_WORN = 2;
    private static final int CAT_SOUNDS = 3;
    private static final int CAT_COUNT = 4; // render order is lowest value first
    /** Category rows store this minus their category; every real index is greater. */
    private static final int CAT_ROW = -10;

    public StudioScreen(class_437 parent) {
        super(class_2561.method_43471("resourcepackstudio.studio.title"));
        this.parent = parent;
        // indexOf answers 0 for a null or unknown id, so the page opens on the first item when
        // nothing matches.
        this.selected = Math.max(0, indexOf(lastItem));
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        /* The window claims most of the scaled screen and centres in it. */
        pw = Math.max(280, (int) (field_22789 * 0.88f));
        ph = Math.max(180, (int) (field_22790 * 0.84f));
        // At a 480x270 scaled screen: pw 422, ph 226, so the window starts at 29, 22.
        px = (field_22789 - pw) / 2;
        py = (field_22790 - ph) / 2;

        int pad = 10;
        // At that size 26% of 422 is 109, so the 110 floor applies.
        sw = Math.max(110, (int) (pw * 0.26f));
        sx = px + pad;
        sy = py + pad;
        sh = ph - pad * 2;

        cx = sx + sw + pad;
        cy = py + pad;
        // Continuing the example: cx is 159 and cw is 282.
        cw = px + pw - pad - cx;
        ch = sh;
        listTop = cy + 26 + 6;     // header band, then the list
        listBottom = cy + ch;

        // n columns need n widths plus n - 1 gaps, hence the gap on both sides of the division.
        // With cw 282: 290 / 84 gives 3 columns.
        cols = Math.max(1, (cw + CARD_GAP) / (CARD_MIN_W + CARD_GAP));
        // Leftover width is shared out: (282 - 16) / 3 gives 88 px cards.
        colW = (cw - CARD_GAP * (cols - 1)) / cols;

        /* Search sits directly under the sidebar heading. */
        int headH = Ui.advance(9, 4, 2) + 7 + 3;
        searchY = sy + 10 + headH + 8;
        sideTop = searchY + BTN_H + 9 + 1;

        /* Create button pinned to the sidebar's foot. */
        createX = sx + 10 - 4;
        createW = sw - 20 + 8;
        createY = sy + sh - 10 - BTN_H;
        sideBottom = createY - 9;

        buildNames();
        buildRows();
        this.noMatchLabel = class_2561.method_43471("resourcepackstudio.studio.no_match").getString();
        this.vanillaLabel = class_2561.method_43471("resourcepackstudio.studio.vanilla").getString();
        this.emptyLabel = class_2561.method_43471("resourcepackstudio.studio.empty").getString();
        this.scanningLabel = class_2561.method_43471("resourcepackstudio.studio.scanning").getString();
        this.rescanLabel = class_2561.method_43471("resourcepackstudio.studio.rescan").getString();
        this.clearLabel = class_2561.method_43471("resourcepackstudio.clear.button").getString();
        this.failedLabel = class_2561.method_43471("resourcepackstudio.studio.failed").getString();
        this.sideTitle = class_2561.method_43471("resourcepackstudio.studio.title").getString();

        // Forces a rebuild on the next frame, since no index version equals MIN_VALUE.
        builtVersion = Integer.MIN_VALUE;
        scroll = 0;

        /* No index yet and no scan running: start one. */
        if (StudioIndex.result() == null && !StudioIndex.scanning()) StudioIndex.rescan();
    }

    private int indexOf(String id) {
        if (id == null) return 0;
        for (int i = 0; i < items.size(); i++) if (items.get(i).id().equals(id)) return i;
        return 0;
    }

    private void buildNames() {
        int n = items.size();
        itemNames = new String[n];
        itemKeys = new String[n];
        for (int i = 0; i < n; i++) {
            StudioItem item = items.get(i);
            if (item.sound()) {
                /* A sound is named by its path past the first folder. */
                String rel = item.id().substring(StudioItems.SOUND_ID.length());
                // Assumes every sound id carries the "sound:" prefix.
                int slash = rel.indexOf('/');
                // "mob/cow/say_1" is named "cow/say_1". With no slash, or a slash only at the
                // start, the whole path is kept. Its search key is "mob cow say 1 mob/cow/say_1",
                // so both spellings match.
                itemNames[i] = slash > 0 ? rel.substring(slash + 1) : rel;
                /* Spaces too, since folders use underscores. */
                itemKeys[i] = (rel.replace('_', ' ').replace('/', ' ')
                        .toLowerCase(Locale.ROOT) + " " + rel);
                continue;
            }
            /* A worn piece is named after its item. */
            String itemId = item.id().startsWith(StudioItems.WORN_ID)
                    ? item.id().substring(StudioItems.WORN_ID.length()) : item.id();
            // A worn id is looked up under its plain item id with "worn:" stripped. The key's
            // underscores become spaces, so "iron helmet" finds "worn:iron_helmet".
            String key = class_7923.field_41178.method_63535(class_2960.method_60656(itemId)).method_7876();
            itemNames[i] = class_2561.method_43471(key).getString();
            /* Aliases: the item id with its underscores spelled out makes worn
             * pieces findable by material and slot. */
            itemKeys[i] = (itemNames[i] + " " + item.id().replace('_', ' ')).toLowerCase(Locale.ROOT);
        }

        /* The order is built once rather than re-sorted on every draw. Grouped
         * items first, everything else last and alphabetical. */
        Integer[] o = new Integer[n];
        for (int i = 0; i < n; i++) o[i] = i;
        // Boxed indices, because a comparator sort needs objects. Grouped items compare by index,
        // which keeps scan order; "other" items compare by display name, ignoring case.
        Arrays.sort(o, (x, y) -> {
            boolean ox = StudioItems.OTHER.equals(items.get(x).group());
            boolean oy = StudioItems.OTHER.equals(items.get(y).group());
            // Any grouped item comes before any "other" item.
            if (ox != oy) return ox ? 1 : -1;
            if (!ox) return Integer.compare(x, y); // both grouped: keep scan order
            return String.CASE_INSENSITIVE_ORDER.compare(itemNames[x], itemNames[y]);
        });
        order = new int[n];
        for (int i = 0; i < n; i++) order[i] = o[i];
    }

    /** Categories opened by hand while not searching. */
    private final Set<Integer> expanded = new HashSet<>();
    /** While searching, categories collapsed away from the default (open). */
    private final Set<Integer> searchCollapsed = new HashSet<>();

    /** Whether a category is open under the current mode. */
    private boolean isOpen(int cat) {
        // Uses isBlank while buildRows trims the query, so a whitespace-only query counts as not
        // searching in both places.
        return search.text().isBlank()
                ? expanded.contains(cat) : !searchCollapsed.contains(cat);
    }

    private String[] rowCount = new String[0];

    private static int category(StudioItem item) {
        if (item.sound()) return CAT_SOUNDS;
        if (item.group().startsWith(StudioItems.WORN)) return CAT_WORN;
        return item.block() != null ? CAT_BLOCKS : CAT_ITEMS;
    }

    private static final String[] CAT_KEYS = {
            "resourcepackstudio.studio.cat.items", "resourcepackstudio.studio.cat.blocks",
            "resourcepackstudio.studio.cat.worn", "resourcepackstudio.studio.cat.sounds"
    };

    /** Scrollbar width. */
    private static final int BAR_W = 4;
    /* Which scrollbar is being dragged. */
    private static final int BAR_NONE = 0;
    private static final int BAR_SIDE = 1;
    private static final int BAR_CONTENT = 2;

    private void buildRows() { buildRows(true); }

    /** A folder path with its first letter capitalised. */
    private static String folderLabel(String folder) {
        return folder.isEmpty() ? "" : Character.toUpperCase(folder.charAt(0)) + folder.substring(1);
    }

    /**
     * Flattens the four categories, their group headings and their items into
     * sidebar rows. With a query, categories without a match are left out.
     */
    private void buildRows(boolean resetScroll) {
        String q = search.text().trim().toLowerCase(Locale.ROOT);
        List<String> labels = new ArrayList<>();
        List<String> counts = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        for (int cat = 0; cat < CAT_COUNT; cat++) {
            /* Gather this category's hits first: knowing the count is what lets
             * an empty one disappear while a box is searched. */
            List<Integer> hits = new ArrayList<>();
            for (int k = 0; k < order.length; k++) {
                int i = order[k];
                if (category(items.get(i)) != cat) continue;
                if (q.isEmpty() || itemKeys[i].contains(q)) hits.add(i);
            }
            // Without a query, every category row appears even with zero items. With one, a
            // category with no hits is dropped entirely.
            if (hits.isEmpty() && !q.isEmpty()) continue;

            labels.add(class_2561.method_43471(CAT_KEYS[cat]).getString());
            counts.add(Integer.toString(hits.size()));
            // Category rows are tagged -10 minus the category, so category 3 is -13. Every item
            // index is >= 0 and group headings are -1, so the three kinds never collide.
            tags.add(CAT_ROW - cat);

            /* Without a query, forget what the last search folded. */
            if (q.isEmpty()) searchCollapsed.clear();
            // A closed category keeps its heading row and count but contributes no children, so
            // its count still reflects the hits.
            if (!isOpen(cat)) continue;
            // A heading is emitted whenever a hit's group differs from the previous hit's. A group
            // appears once only if its items sit together in the display order.
            String group = null;
            for (int i : hits) {
                StudioItem item = items.get(i);
                /* Blocks sit in one list without group headings. */
                if (cat != CAT_BLOCKS && !item.group().equals(group)) {
                    group = item.group();
                    // A sound group "sound/ambient" shows as "Ambient". A worn group drops "worn"
                    // plus one separator character before it becomes a translation key suffix.
                    labels.add(cat == CAT_SOUNDS
                            ? folderLabel(group.substring(StudioItems.SOUND_GROUP.length()))
                            : cat == CAT_WORN
                                    ? class_2561.method_43471("resourcepackstudio.worn."
                                            + group.substring(StudioItems.WORN.length() + 1)).getString()
                                    : class_2561.method_43471("resourcepackstudio.studio.group." + group).getString());
                    counts.add(null);
                    tags.add(-1);
                }
                labels.add(null);
                counts.add(null);
                tags.add(i);
            }
        }

        int n = labels.size();
        rowLabel = labels.toArray(new String[0]);
        rowCount = counts.toArray(new String[0]);
        rowItem = new int[n];
        rowY = new int[n];
        rowH = new int[n];
        int y = 0;
        // Worked gaps: a category at 0 (21 tall), its first heading at 21 with no gap, items at 41
        // and 62. The next heading gets 4 extra and lands at 87, and a following category row gets
        // 6 extra.
        for (int i = 0; i < n; i++) {
            rowItem[i] = tags.get(i);
            /* Categories get a wider gap above them than group headings do. */
            if (i > 0 && rowItem[i] <= CAT_ROW) y += 6;
            else if (i > 0 && rowItem[i] == -1 && rowItem[i - 1] > CAT_ROW) y += 4;
            rowY[i] = y;
            // Headings are 20 tall and every other row 21. Clicks and hover always test a 21-tall
            // box, so they must stay in step with this.
            rowH[i] = rowItem[i] == -1 ? GROUP_H : 21;
            y += rowH[i];
        }
        sideHeight = y;
        // Folding passes false, so toggling a category keeps the list where it was. Searching
        // resets to the top.
        if (resetScroll) sideScroll = 0;
    }

    private void rebuild() {
        builtVersion = StudioIndex.version();

        /* The index swapped its item list: keep the selection by id and
         * rebuild names and rows. */
        if (StudioIndex.items() != items) {
            // The selection is carried across by id. If the item is gone, indexOf falls back to
            // row 0.
            String keep = items.isEmpty() ? null : items.get(selected).id();
            items = StudioIndex.items();
            selected = indexOf(keep);
            buildNames();
            buildRows();
        }

        /* Variants and counts are refreshed on every index version. */
        variants = new List[items.size()];
        // Variants and counts are rebuilt on every version change, even when the item list itself
        // was kept.
        itemCounts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            variants[i] = StudioIndex.variants(items.get(i));
            // An empty string hides the count in the item row for items that no pack changes.
            itemCounts[i] = variants[i].isEmpty() ? "" : Integer.toString(variants[i].size());
        }
        refreshLabels();
    }

    private void refreshLabels() {
        PackScanner.Result r = StudioIndex.result();
        int packs = r == null ? 0 : r.packs().size();
        sideSub = class_2561.method_43469("resourcepackstudio.studio.summary",
                packs, StudioIndex.selectionCount()).getString();
        this.createLabel = class_2561.method_43471("resourcepackstudio.create.button").getString();

        StudioItem cur = items.get(selected);
        /* Sounds are titled by their path. */
        this.headerTitle = cur.sound() ? cur.id().substring(StudioItems.SOUND_ID.length()) : itemNames[selected];

        // Before the first rebuild, variants is still empty, so the header reads zero.
        int n = variants.length > selected ? variants[selected].size() : 0;
        String key = cur.sound() ? "resourcepackstudio.studio.count.sound" : "resourcepackstudio.studio.count";
        this.headerCount = class_2561.method_43469(key + (n == 1 ? ".one" : ".many"), n).getString();

        /* Card names, fitted to the card width; the first card is vanilla. */
        int tw = colW - CARD_PAD * 2;
        // With colW 88, names are fitted to 72 px.
        List<PackScanner.Variant> vs = variants.length > selected ? variants[selected] : List.of();
        // Slot 0 is the vanilla card; variant i lives at i + 1, the same offset the grid and its
        // click test use.
        cardNames = new String[vs.size() + 1];
        cardNames[0] = Ui.fitSmall(field_22793, vanillaLabel, tw);
        for (int i = 0; i < vs.size(); i++)
            cardNames[i + 1] = Ui.fitSmall(field_22793, vs.get(i).pack().name(), tw);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public void method_29638(List<Path> paths) {
        // Only the first dropped file is used, and only while the name dialog is open.
        if (dialog == Dialog.NAME && !paths.isEmpty()) setIconMsg(icon.set(paths.get(0)));
    }

    @Override
    public void method_25432() {
        Textures.clear();
        SoundPreview.stop();
        icon.clear();
        /* Remembered, so reopening the page picks up where you stopped rather
         * than at the top of the list. */
        lastItem = items.get(selected).id();
    }

    protected void renderScaled(class_332 ctx, int mouseX, int mouseY, float delta) {
        Backdrop.capture();
        // Derived state is rebuilt lazily, once per index version, when a frame notices the
        // change.
        if (builtVersion != StudioIndex.version()) rebuild();
        maybeBlur(ctx);
        // Dim the world behind the window.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x6F000000);

        // While a dialog is open the page is not drawn at all; the extra dim sits over the
        // backdrop.
        if (dialog != Dialog.NONE) {
            /* Dialogs darken the page further. */
            ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x40000000);
            renderDialog(ctx, mouseX, mouseY);
            return;
        }

        /* Window frame: glass where available, otherwise a drawn panel. The
         * sidebar card floats inside it. */
        Surface.shadowPanel(ctx, px, py, pw, ph, 8, 3, 0x47000000);
        // Each fallback runs only if the richer surface reports false. The drawn layers appear
        // only when neither refraction nor glass was drawn.
        if (!Surface.refractPanel(ctx, px, py, pw, ph, 0xAFF3EEEB))
        if (!Surface.glassPanel(ctx, px, py, pw, ph, 0xAFF3EEEB)) {
            Surface.panel(ctx, px, py, pw, ph, 0xAFF3EEEB);
            Surface.innerPanel(ctx, px, py, pw, ph, 0x14000000);
            Surface.bevelPanel(ctx, px, py, pw, ph, 0x80FFFFFF, 0x38000000);
            Surface.rimPanel(ctx, px, py, pw, ph, 0x94FFFFFF);
        }
        if (!Surface.glassCard(ctx, sx, sy, sw, sh, 0x3332261E))
        Surface.card(ctx, sx, sy, sw, sh, 0x3332261E);

        renderSidebar(ctx, mouseX, mouseY);
        renderCreateButton(ctx, mouseX, mouseY);
        renderContent(ctx, mouseX, mouseY);
    }

    private void renderCreateButton(class_332 ctx, int mouseX, int mouseY) {
        /* Always drawn, so the footer does not move; greyed out while nothing
         * is picked. */
        boolean any = StudioIndex.selectionCount() > 0;
        boolean hover = any && Draw.inside(mouseX, mouseY, createX, createY, createW, BTN_H);
        Draw.hLine(ctx, sx + 10, createY - 5, sw - 20, 0x2E3C3C43); // above the row
        /* Flat at rest, a notch brighter on hover. */
        int fill = !any ? 0x3DFFFFFF
                : hover ? 0xFF2B97F0
                : 0xFF0084E8;
        Surface.row(ctx, createX, createY, createW, BTN_H, fill);
        Ui.drawCenteredIn(ctx, field_22793, Ui.bold(Ui.fitBold(field_22793, createLabel, createW - 12)),
                createX + (createW - Math.min(Ui.widthBold(field_22793, createLabel), createW - 12)) / 2,
                createY, BTN_H, 9, 4, -2, any ? 0xFFFFFFFF : 0x99000000);
    }

    /* ---------------------------------------------------------------- compiling */

    private void openNameDialog() {
        nameField.reset(PackBuilder.defaultName());
        dialog = Dialog.NAME;
        this.dlgTitle = class_2561.method_43471("resourcepackstudio.create.title").getString();
        this.dlgLine1 = class_2561.method_43471("resourcepackstudio.create.name").getString();
        int n = StudioIndex.selectionCount();
        this.dlgLine2 = class_2561.method_43469(n == 1
                ? "resourcepackstudio.create.count.one" : "resourcepackstudio.create.count.many", n).getString();
        this.dlgLine3 = "";
        this.okLabel = class_2561.method_43471("resourcepackstudio.create.create").getString();
        this.noLabel = class_2561.method_43471("resourcepackstudio.create.cancel").getString();
        this.iconLabel = class_2561.method_43471("resourcepackstudio.icon.label").getString();
        this.chooseLabel = class_2561.method_43471("resourcepackstudio.icon.choose").getString();
        this.removeLabel = class_2561.method_43471("resourcepackstudio.icon.remove").getString();
        setIconMsg(null);
    }

    /** Null means the default hint; anything else is a translation key for the reason. */
    private void setIconMsg(String errorKey) {
        iconMsgWarn = errorKey != null;
        iconMsg = class_2561.method_43471(errorKey != null ? errorKey : "resourcepackstudio.icon.hint").getString();
    }

    /** Called by PackIcon when the picker closes. */
    private void onIconPicked(String errorKey) {
        setIconMsg(errorKey);
    }

    private void openClearDialog() {
        int n = StudioIndex.selectionCount();
        dialog = Dialog.CLEAR;
        this.dlgTitle = class_2561.method_43471("resourcepackstudio.clear.title").getString();
        this.dlgLine1 = "";
        this.dlgLine2 = class_2561.method_43469(n == 1
                ? "resourcepackstudio.clear.desc.one" : "resourcepackstudio.clear.desc.many", n).getString();
        this.dlgLine3 = "";
        this.okLabel = class_2561.method_43471("resourcepackstudio.clear.confirm").getString();
        this.noLabel = class_2561.method_43471("resourcepackstudio.create.cancel").getString();
    }

    private void startBuild() {
        dialog = Dialog.WORKING;
        this.dlgTitle = class_2561.method_43471("resourcepackstudio.create.working").getString();
        this.dlgLine1 = "";
        this.dlgLine2 = "";
        this.dlgLine3 = "";
        PackBuilder.build(nameField.text(), icon.path(), this::onBuilt);
    }

    private void onBuilt(PackBuilder.Built b) {
        built = b;
        if (b.ok()) {
            // The picks are cleared only on success, so a failed build can be retried as it stood.
            StudioIndex.clearSelection();
            refreshLabels();
            dialog = Dialog.DONE;
            this.dlgTitle = class_2561.method_43471("resourcepackstudio.create.done").getString();
            this.dlgLine1 = b.name();
            this.dlgLine2 = class_2561.method_43469("resourcepackstudio.create.saved",
                    b.textures(), b.file().getFileName().toString()).getString();
            this.dlgLine3 = class_2561.method_43471("resourcepackstudio.create.enable.desc").getString();
            this.okLabel = class_2561.method_43471("resourcepackstudio.create.enable").getString();
            this.noLabel = class_2561.method_43471("resourcepackstudio.create.close").getString();
        } else {
            dialog = Dialog.ERROR;
            this.dlgTitle = class_2561.method_43471("resourcepackstudio.create.failed").getString();
            this.dlgLine1 = b.error();
            this.dlgLine2 = class_2561.method_43471("resourcepackstudio.studio.failed").getString();
            this.dlgLine3 = "";
            this.okLabel = "";
            this.noLabel = class_2561.method_43471("resourcepackstudio.create.close").getString();
        }
    }

    private void renderDialog(class_332 ctx, int mouseX, int mouseY) {
        ctx.method_71048();
        int pad = 14;
        dlgW = Math.min(300, field_22789 - 40);
        int lineH = Ui.advance(9, 4, 4);
        int labelH = 8 + 8;
        int iconRowH = Math.max(ICON_BOX, 33);
        // This height sum must mirror the y advances in the drawing below, or content spills past
        // the card. The title takes 13 + 6 + 12 = 31.
        int h = pad + 13 + 6 + 12;  // title with breathing room below
        if (dialog == Dialog.NAME) {
            h += labelH + BTN_H + 12 + labelH + iconRowH;
        } else {
            if (!dlgLine1.isEmpty()) h += lineH;
            if (!dlgLine2.isEmpty()) h += Ui.advance(7, 3, 6);
            // Two lines are reserved because at most two wrapped lines of the third text are
            // drawn.
            if (!dlgLine3.isEmpty()) h += Ui.advance(7, 3, 6) * 2;
        }
        // The working dialog has no button row, so it is shorter.
        if (dialog != Dialog.WORKING) h += BTN_H + 16;
        h += pad;
        dlgH = h;
        dlgX = (field_22789 - dlgW) / 2;
        dlgY = (field_22790 - dlgH) / 2;

        // A dark card with a rim, so it reads as a thing raised above the page.
        Surface.shadowCard(ctx, dlgX, dlgY, dlgW, dlgH, 8, 3, 0x66000000);
        // The edge card is one pixel larger on every side and drawn first, so the fill leaves a 1
        // px rim.
        Surface.card(ctx, dlgX - 1, dlgY - 1, dlgW + 2, dlgH + 2, D_EDGE);
        Surface.card(ctx, dlgX, dlgY, dlgW, dlgH, D_FILL);

        int x = dlgX + pad, w = dlgW - pad * 2;
        int y = dlgY + pad;
        Ui.drawTop(ctx, field_22793, Ui.title(Ui.fit(field_22793, dlgTitle, w)), x, y, -6, D_TEXT);
        y += 13 + 6 + 12;

        if (dialog == Dialog.NAME) {
            Ui.drawTop(ctx, field_22793, Ui.small(dlgLine1), x, y, 0, D_MUTED);
            y += labelH;
            nameField.render(ctx, field_22793, x, y, w, BTN_H, D_EDGE, D_FIELD, D_TEXT, D_FAINT);
            y += BTN_H + 12;

            // Pack icon: a preview box with choose/remove buttons beside it.
            Ui.drawTop(ctx, field_22793, Ui.small(iconLabel), x, y, 0, D_MUTED);
            y += labelH;
            Surface.row(ctx, x - 1, y - 1, ICON_BOX + 2, ICON_BOX + 2, D_EDGE);
            Surface.row(ctx, x, y, ICON_BOX, ICON_BOX, D_FIELD);
            if (icon.texture() != null)
                ctx.method_25290(class_10799.field_56883, icon.texture(),
                        x + 2, y + 2, 0.0f, 0.0f, ICON_BOX - 4, ICON_BOX - 4, ICON_BOX - 4, ICON_BOX - 4);
            else {
                int c = ICON_BOX / 2;
                Draw.hLine(ctx, x + c - 5, y + c, 11, D_FAINT);
                Draw.vLine(ctx, x + c, y + c - 5, 11, D_FAINT);
            }

            int rx = x + ICON_BOX + 10;
            chooseX = rx;
            chooseY = y;
            chooseW = Ui.width(field_22793, chooseLabel) + 24;
            // The choose button shows no hover and takes no click while a picker is already open.
            boolean chooseHover = !icon.choosing() && Draw.inside(mouseX, mouseY, chooseX, chooseY, chooseW, BTN_H);
            Surface.row(ctx, chooseX, chooseY, chooseW, BTN_H, chooseHover ? D_BTN_HOVER : D_BTN);
            Ui.drawCenteredIn(ctx, field_22793, Ui.text(chooseLabel), chooseX + 12, chooseY,
                    BTN_H, 9, 4, -2, icon.choosing() ? D_FAINT : D_TEXT);
            // The remove button exists only while an icon is set. Otherwise removeW stays 0, which
            // turns off its hit test.
            if (icon.path() != null) {
                removeX = chooseX + chooseW + 6;
                removeW = Ui.width(field_22793, removeLabel) + 24;
                boolean removeHover = Draw.inside(mouseX, mouseY, removeX, chooseY, removeW, BTN_H);
                Surface.row(ctx, removeX, chooseY, removeW, BTN_H, removeHover ? D_BTN_HOVER : D_BTN);
                Ui.drawCenteredIn(ctx, field_22793, Ui.text(removeLabel), removeX + 12, chooseY,
                        BTN_H, 9, 4, -2, D_TEXT);
            } else removeW = 0;

            Ui.drawTop(ctx, field_22793, Ui.small(Ui.fitSmall(field_22793, iconMsg, x + w - rx)),
                    rx, y + BTN_H + 3, 0, iconMsgWarn ? D_WARN : D_FAINT);
        } else {
            if (!dlgLine1.isEmpty()) {
                Ui.drawTop(ctx, field_22793, Ui.bold(Ui.fitBold(field_22793, dlgLine1, w)), x, y, -2,
                        dialog == Dialog.ERROR ? D_WARN : D_TEXT);
                y += lineH;
            }
            if (!dlgLine2.isEmpty()) {
                Ui.drawTop(ctx, field_22793, Ui.small(Ui.fitSmall(field_22793, dlgLine2, w)), x, y, 0, D_MUTED);
                y += Ui.advance(7, 3, 6);
            }
            if (!dlgLine3.isEmpty()) {
                List<String> lines = Ui.wrap(field_22793, dlgLine3, w);
                for (int i = 0; i < Math.min(2, lines.size()); i++) {
                    Ui.drawTop(ctx, field_22793, Ui.small(lines.get(i)), x, y, 0, D_FAINT);
                    y += Ui.advance(7, 3, 6);
                }
            }
        }

        if (dialog == Dialog.WORKING) {
            // Zeroed so button positions left over from the previous dialog cannot be hit.
            okW = noW = 0;
            return;
        }

        // The destructive confirmation wears a warning colour; every other
        // affirmative uses the accent colour.
        int by = dlgY + dlgH - pad - BTN_H;
        // Buttons are laid out from the right: OK is outermost, and Cancel moves into its place
        // when OK has no label, as in the error dialog.
        int right = dlgX + dlgW - pad;
        if (!okLabel.isEmpty()) {
            okW = Ui.widthBold(field_22793, okLabel) + 24;
            okX = right - okW;
            okY = by;
            boolean hov = Draw.inside(mouseX, mouseY, okX, okY, okW, BTN_H);
            int fill = dialog == Dialog.CLEAR
                    ? (hov ? 0xFFC8382F : 0xFFB3261E)   // brightens on a destructive hover
                    : hov ? 0xFF2B97F0 : 0xFF0084E8;     // accent, at rest and on hover
            Surface.row(ctx, okX, okY, okW, BTN_H, fill);
            Ui.drawCenteredIn(ctx, field_22793, Ui.bold(okLabel), okX + 12, okY,
                    BTN_H, 9, 4, -2, 0xFFFFFFFF);
            right = okX - 8;
        } else okW = 0;
        // Cancel is always drawn, so every non-working dialog has a way out.
        noW = Ui.width(field_22793, noLabel) + 24;
        noX = right - noW;
        noY = by;
        boolean hov = Draw.inside(mouseX, mouseY, noX, noY, noW, BTN_H);
        Surface.row(ctx, noX, noY, noW, BTN_H, hov ? D_BTN_HOVER : D_BTN);
        Ui.drawCenteredIn(ctx, field_22793, Ui.text(noLabel), noX + 12, noY, BTN_H, 9, 4, -2, D_TEXT);

        // In the name dialog, the selection count sits beside the buttons.
        if (dialog == Dialog.NAME && !dlgLine2.isEmpty())
            Ui.drawCenteredIn(ctx, field_22793, Ui.small(Ui.fitSmall(field_22793, dlgLine2, noX - 10 - x)),
                    x, by, BTN_H, 7, 3, 0, D_FAINT);
    }

    private boolean dialogClick(double mx, double my) {
        if (dialog == Dialog.WORKING) return true; // busy: swallow, do nothing
        if (dialog == Dialog.NAME) {
            if (!icon.choosing() && Draw.inside(mx, my, chooseX, chooseY, chooseW, BTN_H)) {
                icon.choose(this::onIconPicked);
                return true;
            }
            if (removeW > 0 && Draw.inside(mx, my, removeX, chooseY, removeW, BTN_H)) {
                icon.clear();
                setIconMsg(null);
                return true;
            }
        }
        if (okW > 0 && Draw.inside(mx, my, okX, okY, okW, BTN_H)) {
            if (dialog == Dialog.NAME) startBuild();
            else if (dialog == Dialog.CLEAR) {
                StudioIndex.clearSelection();
                refreshLabels();
                dialog = Dialog.NONE;
            } else if (dialog == Dialog.DONE && built != null && built.file() != null) {
                // Only a finished build with a file enables the pack. Otherwise the click is still
                // taken and the dialog stays open.
                PackBuilder.enable(built.file());
                dialog = Dialog.NONE;
            }
            return true;
        }
        if (noW > 0 && Draw.inside(mx, my, noX, noY, noW, BTN_H)) {
            dialog = Dialog.NONE;
            return true;
        }
        return true; // a modal swallows clicks behind it
    }

    /** Blurs the world behind the screen; a blur that is refused this frame is ignored. */
    private void maybeBlur(class_332 ctx) {
        if (this.field_22787 == null || this.field_22787.field_1687 == null) return;
        try { ctx.method_71278(); }
        catch (IllegalStateException ignored) {}
    }

    /* ---------------------------------------------------------------- sidebar */

    /**
     * One column, two parts: a create button that is always shown, and the list
     * above it, which scrolls under the search field.
     */
    private void renderSidebar(class_332 ctx, int mouseX, int mouseY) {
        int x = sx + 10, w = sw - 20;

        int y = sy + 10;
        /* Title and a muted summary, both fitted to the column. */
        Ui.drawTop(ctx, field_22793, Ui.bold(Ui.fitBold(field_22793, sideTitle, w)), x, y, -2, 0xFF14141A);
        Ui.drawTop(ctx, field_22793, Ui.small(Ui.fitSmall(field_22793, sideSub, w)), x, y + Ui.advance(9, 4, 2), 0, 0x99000000);

        search.render(ctx, field_22793, x - 4, searchY, w + 8, BTN_H, mouseX, mouseY);

        Draw.hLine(ctx, x, sideTop - 5, w, 0x2E3C3C43);

        // Clamped on draw because rebuilding or folding rows can shrink the list under the current
        // scroll.
        int maxScroll = Math.max(0, sideHeight - (sideBottom - sideTop));
        if (sideScroll > maxScroll) sideScroll = maxScroll;

        // Scissor and Sdf clip are set as a pair and released as a pair below, after every row is
        // drawn.
        ctx.method_44379(sx, sideTop, sx + sw, sideBottom);
        Sdf.clip(new class_8030(sx, sideTop, sw, sideBottom - sideTop));
        boolean inList = mouseY >= sideTop && mouseY < sideBottom;
        for (int i = 0; i < rowItem.length; i++) {
            int ry = sideTop + rowY[i] - sideScroll;
            // Rows wholly outside the visible band are skipped. Partly visible ones are drawn and
            // trimmed by the clip.
            if (ry + rowH[i] < sideTop || ry > sideBottom) continue;

            int item = rowItem[i];
            if (item <= CAT_ROW) {
                drawCategoryRow(ctx, i, CAT_ROW - item, x, ry, w,
                        inList && Draw.inside(mouseX, mouseY, x - 4, ry, w + 8, 21));
            } else if (item < 0) {
                // Group labels sit near the bottom of their 20 px row, 9 px down.
                Ui.drawTop(ctx, field_22793, Ui.small(rowLabel[i]), x, ry + GROUP_H - 7 - 4, 0, 0x99000000);
            } else {
                drawItemRow(ctx, item, x, ry, w,
                        inList && Draw.inside(mouseX, mouseY, x - 4, ry, w + 8, 21));
            }
        }

        // With no rows, the list shows the no-match text instead.
        if (rowItem.length == 0) {
            Ui.drawTop(ctx, field_22793, Ui.text(Ui.fit(field_22793, noMatchLabel, w)),
                    x, sideTop + 4, -2, 0x99000000);
        }
        Sdf.clip(null);
        ctx.method_44380();

        drawBar(ctx, sideBarX(), sideTop, sideBottom - sideTop, sideHeight, sideScroll,
                dragBar == BAR_SIDE || hoverBar(mouseX, mouseY, sideBarX(), sideTop, sideBottom - sideTop));
    }

    /** A foldable category heading: a chevron, the name, and its item count. */
    private void drawCategoryRow(class_332 ctx, int row, int cat, int x, int y, int w, boolean hover) {
        if (hover) Surface.row(ctx, x - 4, y, w + 8, 21, 0x3DFFFFFF);
        boolean open = isOpen(cat);
        /* The chevron points down when open. */
        int chevron = y + 6;
        // Open draws five rows shrinking from 9 px to 1 px, a downward triangle. Closed draws five
        // columns shrinking the same way, pointing right.
        if (open) {
            for (int i = 0; i < 5; i++)
                ctx.method_25294(x + i, chevron + 2 + i, x + 9 - i, chevron + 3 + i, 0xC4000000);
        } else {
            for (int i = 0; i < 5; i++)
                ctx.method_25294(x + 2 + i, chevron + i, x + 3 + i, chevron + 9 - i, 0xC4000000);
        }
        String count = rowCount[row] == null ? "" : rowCount[row];
        int countW = Ui.widthSmall(field_22793, count);
        Ui.drawCenteredIn(ctx, field_22793, Ui.small(count), x + w - countW, y, 21, 7, 3, 0, 0x99000000);
        // The label gets what is left after the 14 px chevron indent, the count, and a 6 px gap.
        Ui.drawCenteredIn(ctx, field_22793, Ui.bold(Ui.fitBold(field_22793, rowLabel[row], w - 14 - countW - 6)),
                x + 14, y, 21, 9, 4, -2, 0xFF14141A);
    }

    private void drawItemRow(class_332 ctx, int item, int x, int y, int w, boolean hover) {
        boolean sel = item == selected;
        if (sel) Surface.row(ctx, x - 4, y, w + 8, 21, 0x7AFFFFFF);
        else if (hover) Surface.row(ctx, x - 4, y, w + 8, 21, 0x3DFFFFFF);

        int mid = y + 10;
        /* Sounds have no icon in the list. */
        boolean snd = items.get(item).sound();
        if (!snd)
            drawPreview(ctx, items.get(item), null, x, mid - ITEM_ICON / 2, ITEM_ICON);

        /* Variant count, the same number as the item's card grid. */
        String count = itemCounts.length > item ? itemCounts[item] : "";
        // The right edge shrinks as the count and the dot are placed, so the name is fitted into
        // whatever remains.
        int right = x + w;
        if (!count.isEmpty()) {
            int cwid = Ui.widthSmall(field_22793, count);
            right -= cwid;
            Ui.drawCenteredLine(ctx, field_22793, Ui.small(count), right, mid, 7, 3, 0, 0x99000000);
            right -= 5;
        }
        // A dot marks items with a chosen variant.
        if (StudioIndex.selected(items.get(item)) != null) {
            Draw.dot(ctx, right - 2, mid, 2, 0xFF0084E8);
            right -= 8;
        }

        /* Sounds have no square to sit beside, so their label starts at the edge. */
        int tx = snd ? x + 4 : x + ITEM_ICON + 7;
        String label = Ui.fit(field_22793, itemNames[item], right - tx - 2);
        Ui.drawCenteredLine(ctx, field_22793, Ui.text(label), tx, mid, 9, 4, -2,
                sel ? 0xFF14141A : 0xC4000000);
    }

    /* ---------------------------------------------------------------- canvas */

    private void renderContent(class_332 ctx, int mouseX, int mouseY) {
        int headY = cy + 10;
        Ui.drawTop(ctx, field_22793, Ui.title(headerTitle), cx, headY, -6, 0xFF14141A);
        if (StudioIndex.result() != null)
            Ui.drawTop(ctx, field_22793, Ui.small(headerCount), cx + Ui.widthTitle(field_22793, headerTitle) + 8,
                    headY + 13 - 7, 0, 0x99000000);

        boolean scanning = StudioIndex.scanning();
        String btn = scanning ? scanningLabel : rescanLabel;
        rescanH = BTN_H;
        rescanW = Ui.width(field_22793, btn) + 20;
        rescanX = cx + cw - rescanW;
        rescanY = cy + (26 - rescanH) / 2;
        boolean btnHover = !scanning && Draw.inside(mouseX, mouseY, rescanX, rescanY, rescanW, rescanH);
        Surface.row(ctx, rescanX, rescanY, rescanW, rescanH, btnHover ? 0x52FFFFFF : 0x3DFFFFFF);
        Ui.drawCenteredIn(ctx, field_22793, Ui.text(btn), rescanX + 10, rescanY, rescanH, 9, 4, -2,
                scanning ? 0x99000000 : 0xC4000000);
        if (StudioIndex.selectionCount() > 0) {
            clearW = Ui.width(field_22793, clearLabel) + 20;
            clearX = rescanX - 6 - clearW;
            boolean clearHover = Draw.inside(mouseX, mouseY, clearX, rescanY, clearW, rescanH);
            Surface.row(ctx, clearX, rescanY, clearW, rescanH, clearHover ? 0x52FFFFFF : 0x3DFFFFFF);
            Ui.drawCenteredIn(ctx, field_22793, Ui.text(clearLabel), clearX + 10, rescanY, rescanH, 9, 4, -2,
                    0xC4000000);
        } else clearW = 0;

        PackScanner.Result r = StudioIndex.result();
        if (r == null) {
            Ui.drawTop(ctx, field_22793, Ui.text(scanning ? scanningLabel : failedLabel), cx, listTop + 4, -2,
                    0x99000000);
            return;
        }

        List<PackScanner.Variant> vs = variants.length > selected ? variants[selected] : List.of();
        int cards = vs.size() + 1;
        // Rounds up: 7 cards in 3 columns take 3 rows.
        int rows = (cards + cols - 1) / cols;
        // With only the vanilla card, room is kept for the empty notice under it.
        int extra = vs.isEmpty() ? Ui.advance(9, 4, 0) + 12 : 0;
        // Three rows of 80 px cards with 8 px gaps give 264.
        contentHeight = rows * (CARD_H + CARD_GAP) + extra;
        int gt = gridTop();
        int maxScroll = Math.max(0, contentHeight - (listBottom - gt));
        if (scroll > maxScroll) scroll = maxScroll;

        StudioItem item = items.get(selected);
        PackScanner.Variant chosen = StudioIndex.selected(item);
        boolean inList = mouseY >= gt && mouseY < listBottom;
        // The volume row sits above the grid, which gridTop then starts 26 px lower.
        if (item.sound()) renderVolume(ctx, mouseX, mouseY);

        ctx.method_44379(cx, gt, cx + cw, listBottom);
        Sdf.clip(new class_8030(cx, gt, cw, listBottom - gt));
        for (int i = 0; i < cards; i++) {
            int bx = cx + (i % cols) * (colW + CARD_GAP);
            int by = gt + (i / cols) * (CARD_H + CARD_GAP) - scroll;
            if (by + CARD_H < gt || by > listBottom) continue;
            PackScanner.Variant v = i == 0 ? null : vs.get(i - 1);
            // Compared by reference. When nothing is chosen, selected returns null, so the vanilla
            // card (null) is the chosen one.
            boolean isChosen = v == chosen;
            boolean hover = inList && Draw.inside(mouseX, mouseY, bx, by, colW, CARD_H);
            drawCard(ctx, bx, by, item, v, i < cardNames.length ? cardNames[i] : "", isChosen, hover);
        }
        // Placed one card row down, beneath the vanilla card, and scrolls with the grid.
        if (vs.isEmpty()) {
            Ui.drawTop(ctx, field_22793, Ui.text(Ui.fit(field_22793, emptyLabel, cw)),
                    cx, gt + CARD_H + CARD_GAP + 6 - scroll, -2, 0x99000000);
        }
        Sdf.clip(null);
        ctx.method_44380();

        drawBar(ctx, contentBarX(), gt, listBottom - gt, contentHeight, scroll,
                dragBar == BAR_CONTENT || hoverBar(mouseX, mouseY, contentBarX(), gt, listBottom - gt));
    }

    /** Which scrollbar is being dragged: BAR_NONE, BAR_SIDE or BAR_CONTENT. */
    private int dragBar = BAR_NONE;
    /** Where on the thumb the drag started. */
    private double dragGrab;

    /* Scrollbar x positions, just inside each scrolling area's right edge. */
    private int sideBarX() { return sx + sw - 7; }
    private int contentBarX() { return cx + cw + 3; }

    /** Thumb height, proportional to the visible share, at least 20. */
    private static int thumbH(int h, int total) { return Math.max(20, (int) ((long) h * h / Math.max(1, total))); }

    /**
     * Maps scroll onto the track below the thumb. With h 200, total 800, thumb 50 and scroll 300:
     * top + 150 * 300 / 600 = top + 75.
     */
    private static int thumbY(int top, int h, int total, int scroll) {
        int th = thumbH(h, total);
        // At least 1, so a total equal to or smaller than h cannot divide by zero.
        int max = Math.max(1, total - h);
        // The multiply is done in long so large heights cannot overflow int. Scroll is capped at
        // max so a stale value never pushes the thumb past the track.
        return top + (int) ((long) (h - th) * Math.min(scroll, max) / max);
    }

    /** Hit area: the bar plus three pixels either side. */
    private static boolean hoverBar(int mx, int my, int x, int top, int h) {
        return Draw.inside(mx, my, x - 3, top, 3 + BAR_W + 3, h);
    }

    private static void drawBar(class_332 ctx, int x, int top, int h, int total, int scroll, boolean active) {
        // No bar at all when everything fits, or when the area has no height.
        if (total <= h || h <= 0) return;
        Draw.roundedRect(ctx, x, top, BAR_W, h, 2, 0x14000000);
        Draw.roundedRect(ctx, x, thumbY(top, h, total, scroll), BAR_W, thumbH(h, total), 2,
                active ? 0x73000000 : 0x40000000);
    }

    /** Grabs the thumb or jumps there; true when the click was the bar's. */
    private boolean barClick(double mx, double my) {
        int gt = gridTop();
        // The sidebar bar is hit only when the list overflows, matching drawBar, which draws
        // nothing otherwise.
        if (sideHeight > sideBottom - sideTop && hoverBar((int) mx, (int) my, sideBarX(), sideTop, sideBottom - sideTop)) {
            dragBar = BAR_SIDE;
            grab(my, sideTop, sideBottom - sideTop, sideHeight, sideScroll);
            return true;
        }
        // The content bar exists only once a scan result is shown, since the grid is not laid out
        // before that.
        if (StudioIndex.result() != null && contentHeight > listBottom - gt && hoverBar((int) mx, (int) my, contentBarX(), gt, listBottom - gt)) {
            dragBar = BAR_CONTENT;
            grab(my, gt, listBottom - gt, contentHeight, scroll);
            return true;
        }
        return false;
    }

    /** Remembers where the press landed on the thumb, so a drag does not snap to
     *  the cursor; landing on the track centres it instead. */
    private void grab(double my, int top, int h, int total, int current) {
        int ty = thumbY(top, h, total, current), th = thumbH(h, total);
        // Pressing inside the thumb keeps that offset. Pressing on the track treats the press as
        // the thumb's middle, which centres the thumb under the cursor.
        dragGrab = my >= ty && my < ty + th ? my - ty : th / 2.0;
        dragBarTo(my);
    }

    private void dragBarTo(double my) {
        if (dragBar == BAR_SIDE) sideScroll = scrollFor(my, sideTop, sideBottom - sideTop, sideHeight);
        else if (dragBar == BAR_CONTENT) { int gt = gridTop(); scroll = scrollFor(my, gt, listBottom - gt, contentHeight); }
    }

    private int scrollFor(double my, int top, int h, int total) {
        int th = thumbH(h, total);
        // The inverse of thumbY. With the numbers above, a cursor 75 px below the grab point gives
        // f = 0.5, which is scroll 300 of 600.
        double f = (my - dragGrab - top) / Math.max(1, h - th);
        // f is clamped to 0..1, so dragging past either end pins to the top or the bottom.
        return (int) Math.round(Math.max(0, Math.min(1, f)) * Math.max(0, total - h));
    }

    /** Top of whatever scrolls inside the content area. Pulled in past the
     *  volume row, so its bar stops above the row instead of running through it. */
    private int gridTop() { return !items.isEmpty() && items.get(selected).sound() ? listTop + VOL_ROW : listTop; }

    /** True while the volume knob is being dragged. */
    private boolean volDragging;

    /* Geometry shared by the row and its hit test: the click must use the exact
     * x the track was drawn at, or grabbing the knob would jump it. */
    private static final int VOL_ROW = 26;
    private static final int VOL_TRACK_W = 140;
    private int volTrackX, volY;

    private void renderVolume(class_332 ctx, int mouseX, int mouseY) {
        String label = class_2561.method_43471("resourcepackstudio.sound.volume").getString();
        int h = 20;
        this.volY = listTop;
        int mid = volY + h / 2;
        Ui.drawCenteredIn(ctx, field_22793, Ui.small(label), cx, volY, h, 7, 3, 0, 0xC4000000);

        this.volTrackX = cx + Ui.widthSmall(field_22793, label) + 12;
        // Volume runs 0 to 2 across the track, so 1.0 fills half of it: 70 of 140 px.
        float f = SoundPreview.volume() / SoundPreview.MAX_VOLUME;
        int filled = Math.round(VOL_TRACK_W * f);
        Draw.roundedRect(ctx, volTrackX, mid - 2, VOL_TRACK_W, 4, 2, 0x33000000);
        // At least 4 px, so the rounded fill stays visible at zero volume.
        Draw.roundedRect(ctx, volTrackX, mid - 2, Math.max(4, filled), 4, 2, 0xFF0084E8); // accent fill
        // The knob, so the slider reads as something you drag rather than a marker
        // you are told to click at.
        boolean hover = volDragging || Draw.inside(mouseX, mouseY, volTrackX - 6, volY, VOL_TRACK_W + 12, h);
        Draw.dot(ctx, volTrackX + filled, mid, hover ? 6 : 5, 0xFFFFFFFF);
        Draw.dot(ctx, volTrackX + filled, mid, hover ? 4 : 3, 0xFF0084E8);
        // Shown as a percentage of the stored volume, reaching 200 % at the track's end.
        String pct = Math.round(SoundPreview.volume() * 100) + " %";
        Ui.drawCenteredIn(ctx, field_22793, Ui.small(pct), volTrackX + VOL_TRACK_W + 12, volY, h, 7, 3, 0, 0xC4000000);
    }

    private void setVolumeFromMouse(double mx) {
        float f = (float) ((mx - volTrackX) / VOL_TRACK_W);
        // The inverse of the drawing: the track's left end gives 0 and its right end gives 2.
        // Positions outside it are clamped.
        SoundPreview.setVolume(Math.max(0, Math.min(1, f)) * SoundPreview.MAX_VOLUME);
    }

    @Override
    protected boolean scaledMouseDragged(class_11909 click, double dx, double dy) {
        // A scrollbar drag takes precedence over a volume drag; both end on release.
        if (dragBar != BAR_NONE) {
            dragBarTo(click.comp_4799());
            return true;
        }
        if (volDragging) {
            setVolumeFromMouse(click.comp_4798());
            return true;
        }
        return super.scaledMouseDragged(click, dx, dy);
    }

    @Override
    protected boolean scaledMouseReleased(class_11909 click) {
        volDragging = false;
        dragBar = BAR_NONE;
        return super.scaledMouseReleased(click);
    }

    private void drawCard(class_332 ctx, int x, int y, StudioItem item,
                          PackScanner.Variant v, String name, boolean chosen, boolean hover) {
        Surface.shadowCard(ctx, x, y, colW, CARD_H, 3, 2, 0x24000000);
        // Low alpha, so a card reads as a surface you can see through the window.
        int fill = chosen ? 0x7AFFFFFF : hover ? 0x8CFFFFFF : 0x5CFFFFFF;
        if (!Surface.glassCard(ctx, x, y, colW, CARD_H, fill))
            Surface.card(ctx, x, y, colW, CARD_H, fill);
        if (chosen) Draw.roundedOutline(ctx, x, y, colW, CARD_H, 6, 0xFF0084E8);

        // Centred: a card 88 px wide puts the 48 px preview 20 px in.
        int ix = x + (colW - PREVIEW) / 2;
        int iy = y + CARD_PAD;
        drawPreview(ctx, item, v, ix, iy, PREVIEW);

        int nw = Ui.widthSmall(field_22793, name);
        // The name sits 6 px under the preview, inside the 32 px CARD_H leaves below it.
        Ui.drawTop(ctx, field_22793, Ui.small(name), x + (colW - nw) / 2, iy + PREVIEW + 6, 0,
                chosen ? 0xFF14141A : 0xC4000000);
    }

    /* ---------------------------------------------------------------- previews */

    /**
     * Draws an item's preview: a play button for sounds, the whole texture for
     * entity textures, the flat tinted texture for other items, and an isometric
     * model for cubes. A variant's textures replace vanilla's where it has them.
     */
    private static void drawPreview(class_332 ctx, StudioItem item, PackScanner.Variant v,
                                    int x, int y, int size) {
        if (item.sound()) {
            drawPlay(ctx, x, y, size);
            return;
        }

        if (!item.cube() && item.modern().startsWith("entity/")) {
            /* Entity textures are shown whole, scaled to fit. */
            Textures.Tex t = tex(item, v, 0);
            if (t != null) {
                // Scaled so the longer side fills the box. A 64x32 texture at size 48 draws 48x24,
                // 12 px down.
                float sc = (float) size / Math.max(t.w(), t.h());
                int dw = Math.max(1, Math.round(t.w() * sc)), dh = Math.max(1, Math.round(t.h() * sc));
                ctx.method_25302(class_10799.field_56883, t.id(),
                        x + (size - dw) / 2, y + (size - dh) / 2, 0.0f, 0.0f, dw, dh, t.w(), t.h(), t.w(), t.h());
            }
            return;
        }

        if (!item.cube()) {
            /* Flat item: the first frame, tinted. */
            Textures.Tex t = tex(item, v, 0);
            if (t != null) {
                // The square top frame: a 16x64 strip shows its first 16x16.
                int frame = Math.min(t.w(), t.h());
                ctx.method_25293(class_10799.field_56883, t.id(), x, y, 0.0f, 0.0f, size, size, frame, frame,
                        t.w(), t.h(), ItemDiscovery.tint(item.id(), 0));
            }
            /* An untinted overlay layer goes on top. */
            if (item.parts().size() > 1 && item.parts().get(1).modern().endsWith("_overlay")) {
                // The overlay is drawn without tint, over the tinted base.
                Textures.Tex o = tex(item, v, 1);
                if (o != null) {
                    int frame = Math.min(o.w(), o.h());
                    ctx.method_25302(class_10799.field_56883, o.id(), x, y, 0.0f, 0.0f, size, size, frame, frame, o.w(), o.h());
                }
            }
            return;
        }

        for (StudioItem.Box b : item.boxes()) {
            // At size 48, k is 1.5, so a 16-unit edge spans 24 px sideways and climbs 12 px. That
            // is the 2:1 slope of the grid.
            float k = size / 32f;
            float dx = b.x2() - b.x1(), dy = b.y2() - b.y1(), dz = b.z2() - b.z1();
            /* Isometric projection; each box shows its up, north and east faces. */
            float ox = px(x, size, b.x1(), b.z1()), oy = py(y, size, b.x1(), b.y2(), b.z1());
            // Faces are drawn up, north, then east. Each is a separate blit with its own shade, so
            // the top reads brightest and the east side darkest.
            if (b.up() != null)
                face(ctx, tex(item, v, b.up().part()), b.up(), px(x, size, b.x1(), b.z2()),
                        py(y, size, b.x1(), b.y2(), b.z2()), dx * k, dx * k / 2, -dz * k, dz * k / 2,
                        shade(item, b.up(), 0xFF));
            if (b.north() != null)
                face(ctx, tex(item, v, b.north().part()), b.north(), ox, oy, dx * k, dx * k / 2, 0, dy * k,
                        shade(item, b.north(), 0xCF));
            if (b.east() != null)
                face(ctx, tex(item, v, b.east().part()), b.east(), px(x, size, b.x2(), b.z1()),
                        py(y, size, b.x2(), b.y2(), b.z1()), dz * k, -dz * k / 2, 0, dy * k,
                        shade(item, b.east(), 0xA8));
        }
    }

    /** The face's tint scaled by a light level out of 255, fully opaque. */
    private static int shade(StudioItem item, StudioItem.Face face, int light) {
        // Faces without a tint index take the dye only on a worn piece's first part.
        int index = face.tint() >= 0 ? face.tint()
                : face.part() == 0 && item.id().startsWith(StudioItems.WORN_ID) ? 0 : -1;
        int c = ItemDiscovery.tint(item.id(), index);
        // Each channel is scaled by light out of 255: a 0xFF channel under 0xCF light becomes
        // 0xCF. Alpha is forced to 0xFF on the next line.
        int r = (c >> 16 & 0xff) * light / 255;
        int g = (c >> 8 & 0xff) * light / 255;
        int b = (c & 0xff) * light / 255;
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    /** Screen position on the isometric grid, box coordinates in. */
    private static float px(int x0, int size, float x, float z) {
        // For a full 0..16 box at size 48, x runs from x0 (x=0, z=0) to x0+48 (x=16, z=16). The
        // cube fills the preview's width exactly.
        return x0 + size / 2f + (z - 16f + x) * size / 32f;
    }

    private static float py(int y0, int size, float x, float y, float z) {
        // For a full box at size 48, the top far corner sits at y0, the top front corner at y0+12,
        // and the bottom of the east edge at y0+48. The cube fills the preview's height exactly.
        return y0 + size / 2f - (16f - x + z) * size / 64f + (16f - y) * size / 32f;
    }

    /** A play button on a tile, standing in for a sound's picture. */
    private static void drawPlay(class_332 ctx, int x, int y, int size) {
        // At size 48 the tile is 40 px, and the triangle is 20 px tall and 11 columns wide.
        int d = size - 8, bx = x + 4, by = y + 4;
        if (!Surface.glassCard(ctx, bx, by, d, d, 0x70FFFFFF)) Surface.row(ctx, bx, by, d, d, 0x70FFFFFF);
        int th = d / 2, tx = bx + d / 2 - th / 4, midY = by + d / 2;
        for (int i = 0; i < th / 2 + 1; i++) {
            int half = th / 2 - i;
            ctx.method_25294(tx + i, midY - half, tx + i + 1, midY + half + 1, 0xFF14141A);
        }
    }

    /** The variant's texture for a part, falling back to vanilla. */
    private static Textures.Tex tex(StudioItem item, PackScanner.Variant v, int part) {
        // Vanilla is used when there is no variant, when the variant has no entry for this part,
        // or when its texture is unavailable.
        if (v == null || part >= v.entries().size() || v.entries().get(part) == null)
            return Textures.vanilla(item, part);
        Textures.Tex t = Textures.variant(v, part);
        return t != null ? t : Textures.vanilla(item, part);
    }

    /** Reused matrix: one face is one blit, so allocating here would mean allocating per face per frame. */
    private static final Matrix3x2f FACE = new Matrix3x2f();

    /**
     * One quad: the source region comes from the face's UVs, and the output is
     * the parallelogram spanned by the two axes from the origin.
     */
    private static void face(class_332 ctx, Textures.Tex t, StudioItem.Face face, float ox, float oy,
                             float ax, float ay, float bx, float by, int color) {
        if (t == null) return;
        int frame = Math.min(t.w(), t.h()); // animated textures are strips; a still is the top frame
        float uMin = Math.min(face.u1(), face.u2());
        float vMin = Math.min(face.v1(), face.v2());
        // UVs run 0 to 16 across the texture. Across, they scale by the full width; down, they
        // scale by one frame's height, so a strip samples only its top frame. On a 16x64 strip, v
        // 0 to 16 reads rows 0 to 15.
        int u = Math.round(uMin / 16f * t.w()), v = Math.round(vMin / 16f * frame);
        int rw = Math.round(Math.abs(face.u2() - face.u1()) / 16f * t.w());
        int rh = Math.round(Math.abs(face.v2() - face.v1()) / 16f * frame);
        // A face whose UV span rounds to zero pixels would be an empty blit, so it is skipped.
        if (rw <= 0 || rh <= 0) return;

        /* Turns 1 to 3 rotate the quad by quarter turns, moving the origin to
         * the matching corner. */
        if (face.turn() == 1) { float nax = -bx, nay = -by; ox += bx; oy += by; bx = ax; by = ay; ax = nax; ay = nay; }
        else if (face.turn() == 2) { ox += ax + bx; oy += ay + by; ax = -ax; ay = -ay; bx = -bx; by = -by; }
        else if (face.turn() == 3) { float nbx = -ax, nby = -ay; ox += ax; oy += ay; ax = bx; ay = by; bx = nbx; by = nby; }

        ctx.method_51448().pushMatrix();
        // The matrix maps the 16 by 16 quad drawn at the origin onto the parallelogram: axis a
        // takes x, axis b takes y, and the origin is the translation. That is why each axis is
        // divided by 16.
        FACE.set(ax / 16f, ay / 16f, bx / 16f, by / 16f, ox, oy);
        ctx.method_51448().mul(FACE);
        // Always a 16 by 16 destination, stretched by the matrix; rw by rh is the source region
        // read from the texture.
        ctx.method_25293(class_10799.field_56883, t.id(), 0, 0, u, v, 16, 16, rw, rh, t.w(), t.h(), color);
        ctx.method_51448().popMatrix();
    }

    /* ------------------------------------------------------------------ input */

    @Override
    protected boolean scaledMouseClicked(class_11909 click, boolean doubled) {
        // The scaled base class gets the click first; only the primary button is handled here.
        if (super.scaledMouseClicked(click, doubled)) return true;
        if (click.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        double mx = click.comp_4798(), my = click.comp_4799();

        // While a dialog is open it decides every click, even those outside it.
        if (dialog != Dialog.NONE) return dialogClick(mx, my);

        // Opens the name dialog only when something is picked; the click is
        // taken either way.
        if (Draw.inside(mx, my, createX, createY, createW, BTN_H)) {
            // The click is taken even when nothing is picked, so a press on the greyed button does
            // nothing behind it.
            if (StudioIndex.selectionCount() > 0) {
                search.setFocused(false);
                openNameDialog();
            }
            return true;
        }

        // The search field is tested before the list and the scrollbars.
        if (search.mouseClicked(mx, my)) return true;

        if (barClick(mx, my)) return true;

        if (Draw.inside(mx, my, sx, sideTop, sw, sideBottom - sideTop)) {
            int x = sx + 10, w = sw - 20;
            for (int i = 0; i < rowItem.length; i++) {
                int ry = sideTop + rowY[i] - sideScroll;
                if (rowItem[i] <= CAT_ROW) {
                    if (Draw.inside(mx, my, x - 4, ry, w + 8, 21)) {
                        // Flip what the current mode tracks.
                        int cat = CAT_ROW - rowItem[i];
                        // Toggles the same set that isOpen reads for the current mode: hand-opened
                        // categories without a query, folded ones with a query.
                        Set<Integer> set = search.text().isBlank()
                                ? expanded : searchCollapsed;
                        // remove returns false when the category was absent, so one line flips
                        // membership either way.
                        if (!set.remove(cat)) set.add(cat);
                        buildRows(false);
                        return true;
                    }
                    continue;
                }
                if (rowItem[i] < 0) continue;
                if (Draw.inside(mx, my, x - 4, ry, w + 8, 21)) {
                    // Clicking the already selected item keeps the card scroll.
                    if (selected != rowItem[i]) {
                        selected = rowItem[i];
                        lastItem = items.get(selected).id();
                        scroll = 0;
                        refreshLabels();
                    }
                    return true;
                }
            }
            // A click inside the sidebar that hits no row is left unconsumed.
            return false;
        }

        if (clearW > 0 && Draw.inside(mx, my, clearX, rescanY, clearW, rescanH)) {
            search.setFocused(false);
            openClearDialog();
            return true;
        }

        if (!StudioIndex.scanning() && Draw.inside(mx, my, rescanX, rescanY, rescanW, rescanH)) {
            StudioIndex.rescan();
            return true;
        }

        // The track position comes from the last drawn frame, so the click lines up with what was
        // shown.
        if (StudioIndex.result() != null && items.get(selected).sound()
                && Draw.inside(mx, my, volTrackX - 6, volY, VOL_TRACK_W + 12, 20)) {
            volDragging = true;
            setVolumeFromMouse(mx);
            return true;
        }

        int gt = gridTop();
        // The card hit test repeats renderContent's layout; the band check keeps clipped-off cards
        // from being hit.
        if (StudioIndex.result() != null && Draw.inside(mx, my, cx, gt, cw, listBottom - gt)) {
            List<PackScanner.Variant> vs = variants.length > selected ? variants[selected] : List.of();
            int cards = vs.size() + 1;
            for (int i = 0; i < cards; i++) {
                int bx = cx + (i % cols) * (colW + CARD_GAP);
                int by = gt + (i / cols) * (CARD_H + CARD_GAP) - scroll;
                if (Draw.inside(mx, my, bx, by, colW, CARD_H)) {
                    StudioItem cur = items.get(selected);
                    PackScanner.Variant v = i == 0 ? null : vs.get(i - 1);
                    /* Selecting a sound plays it, so you hear what you picked
                     * without a separate button standing between the two. */
                    if (cur.sound()) {
                        // For a sound, the pick is played before it is recorded, vanilla when the
                        // card carries no variant.
                        if (v == null) SoundPreview.playVanilla(cur);
                        else SoundPreview.playVariant(v);
                    }
                    StudioIndex.select(cur, v);
                    refreshLabels();
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean scaledMouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (dialog != Dialog.NONE) return true; // the modal owns the wheel
        // 18 px per wheel notch; a positive wheel value scrolls up.
        int step = (int) (vertical * 18);
        // Anything left of the content area counts as the sidebar.
        if (mouseX < cx) {
            // A wheel over the sidebar scrolls only the sidebar.
            int max = Math.max(0, sideHeight - (sideBottom - sideTop));
            sideScroll = Math.max(0, Math.min(max, sideScroll - step));
            return true;
        }
        int max = Math.max(0, contentHeight - (listBottom - gridTop()));
        scroll = Math.max(0, Math.min(max, scroll - step));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        /* Paste goes to the name being typed in a dialog, or to the focused
         * search box in the sidebar. */
        if (pasteKey(input)) {
            // The clipboard is null when the screen has no client; the name field receives that as
            // it is.
            String clip = this.field_22787 == null ? null : this.field_22787.field_1774.method_1460();
            if (dialog == Dialog.NAME) {
                nameField.paste(clip);
                return true;
            }
            if (dialog == Dialog.NONE && search.focused() && clip != null) {
                // One line: runs of control characters become a space.
                String clean = clip.replaceAll("\\p{Cntrl}+", " ");
                // Each code point goes through charTyped, so the search field's own typing rules
                // apply to a paste. "a\r\nb" arrives as "a b".
                clean.codePoints().forEach(cp -> search.charTyped(new class_11905(cp, 0)));
                // A paste changes the query, so the rows are rebuilt.
                buildRows();
                return true;
            }
        }

        if (dialog != Dialog.NONE) {
            int key = input.method_74228();
            // Escape closes any dialog except the working one and is always consumed.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                // A dialog cannot be closed while a build is running.
                if (dialog != Dialog.WORKING) dialog = Dialog.NONE;
                return true;
            }
            if (dialog == Dialog.NAME) {
                // Enter in the name dialog starts the build, just as the create button does.
                if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                    startBuild();
                    return true;
                }
                nameField.keyPressed(input);
            }
            return true; // modal: nothing leaks through to the search box
        }

        String before = search.text();
        if (search.keyPressed(input)) {
            // Rows are rebuilt only when the key changed the text, so cursor moves keep the list's
            // scroll.
            if (!before.equals(search.text())) buildRows();
            return true;
        }
        return super.method_25404(input);
    }

    /** Ctrl+V, recognised by the control modifier bit or by either control key
     *  being held. */
    private boolean pasteKey(class_11908 input) {
        if (input.comp_4795() != GLFW.GLFW_KEY_V || this.field_22787 == null) return false;
        // Checking both control keys as well catches Ctrl+V when the modifier bit is not set.
        return (input.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0
                || class_3675.method_15987(this.field_22787.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(this.field_22787.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (dialog != Dialog.NONE) {
            if (dialog == Dialog.NAME) nameField.charTyped(input);
            return true;
        }
        if (search.charTyped(input)) {
            buildRows();
            return true;
        }
        return super.method_25400(input);
    }
}
