/*
 * Builds a plain text report from a PackScanner.Result and the roots that were searched, then
 * writes it to scan-report.txt in the mod's home folder. The report lists the roots, the scan
 * time, each pack with how many items it supplies a file for, the packs that matched each item,
 * and any problems the scanner collected. It only reads the result, so it can run after any scan.
 * A failed write is logged as a warning and never thrown to the caller.
 */
package com.gardatix.resourcepackstudio.scan;

import com.gardatix.resourcepackstudio.ResourcePackStudio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** Writes scan results to a text file for anyone troubleshooting "why didn't my pack show up?". */
public final class ScanReport {

    private ScanReport() {
    }

    public static void write(PackScanner.Result r, List<Path> roots) {
        StringBuilder sb = new StringBuilder();
        sb.append("Resource Pack Studio - scan report\n");
        sb.append("==================================\n\n");
        sb.append("Searched folders:\n");
        for (Path p : roots) {
            // A root that is not a directory is marked missing; scan skips such roots as well.
            sb.append("  ").append(p).append(Files.isDirectory(p) ? "" : "  (missing)").append('\n');
        }
        sb.append("\nScan took ").append(r.millis()).append(" ms.\n\n");

        sb.append("Packs found: ").append(r.packs().size()).append("\n");
        for (PackScanner.Pack p : r.packs()) {
            int n = 0;
            for (List<PackScanner.Variant> vs : r.variants().values()) {
                for (PackScanner.Variant v : vs) {
                    // Identity comparison works because every Variant holds the same Pack object
                    // that the scanner put in packs(). Each item has at most one Variant per pack,
                    // so n counts the items this pack supplies.
                    if (v.pack() == p) {
                        n++;
                    }
                }
            }
            sb.append("  [").append(p.zip() ? "zip" : "dir").append("] ").append(p.name())
                    .append(p.prefix().isEmpty() ? "" : "  (inside folder '" + p.prefix() + "')")
                    .append("  -  ").append(n).append(" item texture(s)")
                    .append("  -  in ").append(p.source()).append('\n');
        }

        sb.append("\nVariants per item (").append(r.variants().size()).append(" items searched, only those with a texture listed):\n");
        for (Map.Entry<StudioItem, List<PackScanner.Variant>> e : r.variants().entrySet()) {
            List<PackScanner.Variant> vs = e.getValue();
            // Items no pack matched are left out here but still counted in the header total.
            if (vs.isEmpty()) {
                continue;
            }
            sb.append('\n').append(e.getKey().id()).append("  (").append(vs.size()).append(")\n");
            for (PackScanner.Variant v : vs) {
                sb.append("    ").append(v.pack().name())
                        .append(v.legacy() ? "   [1.8 path]" : "").append('\n');
            }
        }

        if (!r.problems().isEmpty()) {
            sb.append("\nProblems:\n");
            for (String s : r.problems()) {
                sb.append("  ").append(s).append('\n');
            }
        }

        Path out = ResourcePackStudio.home().resolve("scan-report.txt");
        try {
            // Creates the home folder first so the write also works on a first run.
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ResourcePackStudio.LOGGER.warn("[Resource Pack Studio] Could not write the scan report.", e);
        }
    }
}
