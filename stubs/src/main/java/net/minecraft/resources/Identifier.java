// Stand-in for Minecraft's Identifier: a namespace and a path, parsed and checked as the game does.
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    /**
     * Bad characters throw IllegalArgumentException in this stub; the game throws its own
     * identifier exception, which is not an IllegalArgumentException.
     */
    private Identifier(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /**
     * "stone" and ":stone" both give minecraft:stone; the namespace ends at the first colon.
     */
    public static Identifier parse(String value) {
        int colon = value.indexOf(':');
        if (colon < 0) {
            return new Identifier(DEFAULT_NAMESPACE, value);
        }
        return new Identifier(colon == 0 ? DEFAULT_NAMESPACE : value.substring(0, colon), value.substring(colon + 1));
    }

    public static Identifier tryParse(String value) {
        try {
            return parse(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public static boolean isAllowedInIdentifier(char character) {
        return character >= 'a' && character <= 'z' || character >= '0' && character <= '9'
                || character == '_' || character == '.' || character == '-' || character == ':' || character == '/';
    }

    private static boolean valid(String text, boolean path) {
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            if (!isAllowedInIdentifier(character) || character == ':' || character == '/' && !path) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(Identifier other) {
        // Sorts by namespace first and then by path, unlike the game's Identifier, which compares
        // paths first and uses the namespace only to break ties.
        int byNamespace = namespace.compareTo(other.namespace);
        return byNamespace != 0 ? byNamespace : path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier identifier && namespace.equals(identifier.namespace) && path.equals(identifier.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
