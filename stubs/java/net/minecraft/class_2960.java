// Stand-in for Minecraft's resource identifier (class_2960): "namespace:path", validated as the game does
// (namespace [a-z0-9_.-], path [a-z0-9_.-/]).
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** An identifier; throws IllegalArgumentException when a part has a character ids may not hold. */
    public static class_2960 method_60655(String namespace, String path) {
        // Bad input throws IllegalArgumentException in this stub, unlike Minecraft, which throws
        // its own invalid-identifier exception.
        if (!validNamespace(namespace) || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    /** An identifier in the "minecraft" namespace. */
    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    /** Parses "ns:path" or "path" (namespace "minecraft"); null when it is not a valid identifier. */
    public static class_2960 method_12829(String s) {
        if (s == null) return null;
        int colon = s.indexOf(':');
        String ns = colon > 0 ? s.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? s.substring(colon + 1) : s;
        if (!validNamespace(ns) || !validPath(path)) return null;
        return new class_2960(ns, path);
    }

    public String method_12836() { return namespace; }

    public String method_12832() { return path; }

    private static boolean validNamespace(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')))
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
