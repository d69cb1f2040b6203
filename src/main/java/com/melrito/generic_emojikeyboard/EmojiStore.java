/*
 * Immutable value read from the catalog by ServiceEmojiKeyboard.readItem. That method nulls the
 * local name when the file is missing. So a non-null getLocalPath means the file existed when the
 * catalog was parsed, and addImageBitmap then prefers it over the URL.
 */
package com.melrito.generic_emojikeyboard;

/**
 * One catalog item's image or video: its category (a nav_ string), the name of its local copy in
 * the files dir (null when there is none) and its URL.
 */
public class EmojiStore {
    private final String category;
    private final String localPath;
    private final String urlPath;

    public EmojiStore(String category, String localPath, String urlPath) {
        this.category = category;
        this.localPath = localPath;
        this.urlPath = urlPath;
    }

    public String getCategory() {
        return category;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
