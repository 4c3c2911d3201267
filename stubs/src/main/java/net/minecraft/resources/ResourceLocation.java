// Stand-in for Minecraft's ResourceLocation: a validated "namespace:path" id, ordered path first.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String id) {
        this(namespaceOf(id), id.substring(id.indexOf(':') + 1));
    }

    public ResourceLocation(String namespace, String path) {
        check(namespace, false, namespace, path);
        check(path, true, namespace, path);
        this.namespace = namespace;
        this.path = path;
    }

    private static String namespaceOf(String id) {
        int i = id.indexOf(':');
        return i > 0 ? id.substring(0, i) : "minecraft";
    }

    private static void check(String s, boolean isPath, String ns, String path) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || isPath && c == '/';
            // Same exception type as Minecraft, but its message names the allowed character class
            // rather than the offending character.
            if (!ok) throw new ResourceLocationException("Invalid character '" + c + "' in " + (isPath ? "path" : "namespace") + " of location: " + ns + ":" + path);
        }
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
