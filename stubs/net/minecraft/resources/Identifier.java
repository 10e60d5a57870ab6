// Stand-in for Minecraft's Identifier: a namespace:path resource id, parsed as the game parses it.
package net.minecraft.resources;

public final class Identifier {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) {
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static Identifier parse(String text) {
        Identifier identifier = tryParse(text);
        if (identifier == null) {
            throw new IllegalArgumentException("Invalid identifier: " + text);
        }
        return identifier;
    }

    /**
     * "path" and ":path" both take the minecraft namespace; any character outside the allowed sets
     * gives null.
     */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon > 0 ? text.substring(0, colon) : DEFAULT_NAMESPACE;
        String path = text.substring(colon + 1);
        try {
            return fromNamespaceAndPath(namespace, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && id.namespace.equals(this.namespace) && id.path.equals(this.path);
    }

    @Override
    public int hashCode() {
        return 31 * this.namespace.hashCode() + this.path.hashCode();
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
