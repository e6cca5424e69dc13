/*
 * Lists the collection categories, each pairing the translation key for its label with the
 * CatalogKind that picks which registry CollectionCatalog draws entries from; CRAFTED and TRADES
 * are ITEM-kind but get their entries from their own sources.
 */
package dev.collectionlog;

public enum CollectionCategory {
    OWNED("collectionlog.category.owned", CatalogKind.ITEM),
    CRAFTED("collectionlog.category.crafted", CatalogKind.ITEM),
    MINED("collectionlog.category.mined", CatalogKind.BLOCK),
    MET("collectionlog.category.met", CatalogKind.ENTITY),
    KILLED("collectionlog.category.killed", CatalogKind.ENTITY),
    BOSSES("collectionlog.category.bosses", CatalogKind.BOSS),
    TRADES("collectionlog.category.trades", CatalogKind.ITEM);

    private final String translationKey;
    private final CatalogKind catalogKind;

    CollectionCategory(String translationKey, CatalogKind catalogKind) {
        this.translationKey = translationKey;
        this.catalogKind = catalogKind;
    }

    public String translationKey() {
        return this.translationKey;
    }

    public CatalogKind catalogKind() {
        return catalogKind;
    }

    /**
     * BOSS differs from ENTITY only in also requiring the bosses tag.
     */
    public enum CatalogKind {
        ITEM,
        BLOCK,
        ENTITY,
        BOSS
    }
}
