package dev.collectionlog;

import java.util.Locale;

/**
 * How a category shows the entries a player has not collected yet.
 */
public enum UndiscoveredDisplay {
    VISIBLE,
    HIDDEN,
    SILHOUETTE;

    /**
     * Any case of a constant's name gives that constant; anything else, null included, gives the
     * fallback.
     */
    public static UndiscoveredDisplay parse(String value, UndiscoveredDisplay fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }
}
