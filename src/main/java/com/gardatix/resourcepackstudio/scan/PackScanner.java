package com.gardatix.resourcepackstudio.scan;

import com.gardatix.resourcepackstudio.ResourcePackStudio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads resource packs out of the pack roots and finds each item's texture.
 *
 * A "pack" is a folder (or zip) holding {@code pack.mcmeta}. Folders are searched
 * up to {@link #MAX_DEPTH} levels below a root; a zip may also keep its manifest
 * one folder down, in a wrapper folder.
 * <p>
 * Files are matched by their path inside the pack, not by asset names, so a namespace
 * that is not {@code minecraft} is simply ignored.
 */
public final class PackScanner {

    /**
     * Folders are listed down to this many levels below a root, with the root at level 0. A folder
     * that holds pack.mcmeta is never descended, so packs nested inside packs are not found.
     */
    private static final int MAX_DEPTH = 6;
    private static final String MCMETA = "pack.mcmeta";
    /**
     * Only the first 64 bytes of credits.txt are compared, so this mark must stay within 64 UTF-8
     * bytes or no exported pack will ever be skipped.
     */
    public static final String OWN_MARK = "Made with Resource Pack Studio.";

    private PackScanner() {
    }

    /** A pack folder or zip; {@code prefix} is the wrapper folder inside a zip, or empty. */
    public record Pack(String name, Path path, boolean zip, String prefix, String source) {}

    /** The files one pack provides for a single item, one entry per part ({@code null} where missing). */
    public record Variant(Pack pack, List<String> entries, boolean legacy) {

        /** The first entry found, or an empty string. */
        public String entry() {
            for (String e : entries) {
                if (e != null) {
                    return e;
                }
            }
            // Variants built by index always hold at least one non-null entry, so the empty string
            // only shows up for hand-built ones.
            return "";
        }

        /** How many of the item's parts this pack provides a file for. */
        public int found() {
            int n = 0;
            for (String e : entries) {
                if (e != null) {
                    n++;
                }
            }
            return n;
        }

    }

    /**
     * variants holds one key per distinct item, in item order, with an empty list where no pack
     * had a file.
     */
    public record Result(List<Pack> packs, Map<StudioItem, List<Variant>> variants, List<String> problems, long millis) {}

    public static Result scan(List<Path> roots, List<StudioItem> items) {
        // millis covers both finding packs and indexing them.
        long start = System.currentTimeMillis();
        List<Pack> packs = new ArrayList<>();
        List<String> problems = new ArrayList<>();
        for (Path root : roots) {
            // Roots that are not folders are skipped without a problem entry; the report marks
            // them missing.
            if (Files.isDirectory(root)) {
                findPacks(root, root, 0, packs, problems);
            }
        }

        // Insertion order must be kept: index walks this map's entries in step with the paths and
        // legacy lists built below.
        Map<StudioItem, List<Variant>> variants = new LinkedHashMap<>();
        for (StudioItem item : items) {
            variants.put(item, new ArrayList<>());
        }

        // Candidate paths per item and part, lower-cased once for every pack.
        List<String[][]> paths = new ArrayList<>(items.size());
        List<boolean[][]> legacy = new ArrayList<>(items.size());
        // Built from keySet rather than items so that duplicate items, collapsed by the map,
        // cannot shift the indexes out of step.
        for (StudioItem item : variants.keySet()) {
            List<StudioItem.Part> parts = item.parts();
            String[][] p = new String[parts.size()][];
            boolean[][] l = new boolean[parts.size()][];
            for (int i = 0; i < parts.size(); i++) {
                List<StudioItem.Candidate> cs = parts.get(i).candidates();
                p[i] = new String[cs.size()];
                l[i] = new boolean[cs.size()];
                for (int k = 0; k < cs.size(); k++) {
                    p[i][k] = cs.get(k).path().toLowerCase(Locale.ROOT);
                    l[i][k] = cs.get(k).legacy();
                }
            }
            paths.add(p);
            legacy.add(l);
        }

        for (Pack pack : packs) {
            try {
                index(pack, variants, paths, legacy);
            } catch (Exception e) {
                problems.add(pack.name() + ": " + e.getMessage());
                ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not read pack {}", pack.path(), e);
            }
        }
        return new Result(packs, variants, problems, System.currentTimeMillis() - start);
    }

    private static void findPacks(Path root, Path dir, int depth, List<Pack> out, List<String> problems) {
        if (depth > MAX_DEPTH) {
            return;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path p : stream) {
                String file = p.getFileName().toString();
                if (Files.isDirectory(p)) {
                    // A folder holding pack.mcmeta is a pack. It is not searched further.
                    if (Files.isRegularFile(p.resolve(MCMETA))) {
                        out.add(new Pack(clean(file), p, false, "", source(root, p)));
                        continue;
                    }
                    findPacks(root, p, depth + 1, out, problems);
                    continue;
                }
                // Zips are accepted at any listed depth; any other file is ignored.
                if (file.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                    Pack zip = zipPack(root, p, problems);
                    if (zip != null) {
                        out.add(zip);
                    }
                }
            }
        } catch (IOException e) {
            // An unreadable folder is recorded and its siblings are still scanned.
            problems.add(dir + ": " + e.getMessage());
        }
    }

    private static Pack zipPack(Path root, Path p, List<String> problems) {
        String name = p.getFileName().toString();
        // Drops the 4-character ".zip"; callers only pass names ending in it.
        name = clean(name.substring(0, name.length() - 4));
        try (ZipFile zip = new ZipFile(p.toFile())) {
            // Skip packs this mod exported itself.
            ZipEntry credits = zip.getEntry("credits.txt");
            if (credits != null) {
                try (InputStream in = zip.getInputStream(credits)) {
                    if (new String(in.readNBytes(64), StandardCharsets.UTF_8).startsWith(OWN_MARK)) {
                        return null;
                    }
                }
            }
            // A manifest at the zip root wins over a wrapper folder.
            if (zip.getEntry(MCMETA) != null) {
                return new Pack(name, p, true, "", source(root, p));
            }
            // Otherwise accept a pack.mcmeta exactly one folder down.
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                String n = e.nextElement().getName();
                int slash = n.indexOf('/');
                // Matches only a manifest exactly one folder deep: "MyPack/pack.mcmeta" gives
                // prefix "MyPack/", while "a/b/pack.mcmeta" does not match. The first match in
                // entry order wins. slash > 0 rejects names starting with "/".
                if (slash > 0 && n.equals(n.substring(0, slash + 1) + MCMETA)) {
                    return new Pack(name, p, true, n.substring(0, slash + 1), source(root, p));
                }
            }
            // A zip without a manifest is not a pack and is not reported as a problem.
            return null;
        } catch (IOException ex) {
            problems.add(name + ": not a readable zip (" + ex.getMessage() + ")");
        }
        return null;
    }

    private static void index(Pack pack, Map<StudioItem, List<Variant>> variants, List<String[][]> paths,
            List<boolean[][]> legacyFlags) throws IOException {
        // Lower-cased path inside the pack -> real path.
        Map<String, String> names = new HashMap<>();
        if (pack.zip()) {
            try (ZipFile zip = new ZipFile(pack.path().toFile())) {
                Enumeration<? extends ZipEntry> e = zip.entries();
                // The prefix is matched case-insensitively. An empty prefix keeps every entry.
                String prefix = pack.prefix().toLowerCase(Locale.ROOT);
                while (e.hasMoreElements()) {
                    String n = e.nextElement().getName();
                    String lower = n.toLowerCase(Locale.ROOT);
                    if (lower.startsWith(prefix)) {
                        // Where names differ only by case, the first in zip order is kept.
                        names.putIfAbsent(lower.substring(prefix.length()), n);
                    }
                }
            }
        } else {
            // Folder packs index only these two subtrees, which are the only places candidate
            // paths point to.
            for (String dir : new String[]{"assets/minecraft/textures", "assets/minecraft/sounds"}) {
                Path root = pack.path().resolve(dir);
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root, 12)) {
                        files.filter(Files::isRegularFile).forEach(f -> {
                            // Backslashes become '/' so keys match candidate paths on Windows.
                            String rel = pack.path().relativize(f).toString().replace('\\', '/');
                            names.putIfAbsent(rel.toLowerCase(Locale.ROOT), rel);
                        });
                    }
                }
            }
        }

        // Per part, the first candidate the pack has wins.
        int n = 0;
        // n follows the same entry order that scan used to build paths and legacyFlags.
        for (Map.Entry<StudioItem, List<Variant>> en : variants.entrySet()) {
            String[][] p = paths.get(n);
            boolean[][] l = legacyFlags.get(n);
            n++;
            // found stays null until some part matches, so a pack with nothing for this item adds
            // no Variant.
            String[] found = null;
            boolean legacy = false;
            for (int i = 0; i < p.length; i++) {
                for (int k = 0; k < p[i].length; k++) {
                    String real = names.get(p[i][k]);
                    if (real == null) {
                        continue;
                    }
                    if (found == null) {
                        found = new String[p.length];
                    }
                    found[i] = real;
                    // legacy is set if any part matched through a fallback path.
                    legacy |= l[i][k];
                    // Candidates list the modern path first, so a pack having both uses the modern
                    // file.
                    break;
                }
            }
            if (found != null) {
                en.getValue().add(new Variant(pack, Collections.unmodifiableList(Arrays.asList(found)), legacy));
            }
        }
    }

    /** Strips formatting codes and collapses whitespace. */
    static String clean(String name) {
        // Drops the section sign and the one character after it, then collapses whitespace. For
        // example, "§6My  Pack " becomes "My Pack". The result may be empty.
        return name.replaceAll("\u00a7.", "").replaceAll("\\s+", " ").trim();
    }

    /** The folder a pack sits in, named from its root. */
    private static String source(Path root, Path p) {
        // The pack's parent folder relative to the root. For example, resourcepacks/sets/x.zip
        // gives "resourcepacks/sets", and a pack directly in the root gives "resourcepacks".
        Path rel = root.relativize(p.getParent());
        String r = rel.toString();
        // getFileName is null for a filesystem root, so the whole path is used instead.
        String base = root.getFileName() == null ? root.toString() : root.getFileName().toString();
        return r.isEmpty() ? base : base + "/" + r.replace('\\', '/');
    }

}
