package com.bridania.restaurant.burguer.pojos;

/**
 * One add-on of the list. image and url hold hidden addresses that StringCipher decrypts.
 */
public class ContentForMcpe {

    private String name;
    private String description;
    private String image;
    private String url;
    /**
     * Gson sets this to null when the JSON value names no ContentType constant, and such items
     * match no type filter.
     */
    private ContentType type;
    /**
     * Premium items send non-subscribers to the subscription offer instead of downloading.
     */
    private boolean premium;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public ContentType getType() {
        return type;
    }

    public boolean isPremium() {
        return premium;
    }
}
