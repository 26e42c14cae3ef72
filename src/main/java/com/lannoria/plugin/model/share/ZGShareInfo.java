package com.lannoria.plugin.model.share;

/**
 * A share request from the game, read by Gson from its JSON. "way" is the kind of content (0 and 5
 * a link, 1 an image at "path", 3 a video at "path"); "platform" names the share plug-in from the
 * "share" config (e.g. FB_SHARE); without it the first configured plug-in shares. "transaction"
 * comes back with the result.
 */
public class ZGShareInfo {

    private String platform;
    private int way;
    private String transaction;
    private String url;
    private String title;
    private String description;
    private String quote;
    private String hashTag;
    private String path;
    private String imageUrl;

    public String getPlatform() {
        return platform;
    }

    public int getWay() {
        return way;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescrption() {
        return description;
    }

    public String getQuote() {
        return quote;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getPath() {
        return path;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
