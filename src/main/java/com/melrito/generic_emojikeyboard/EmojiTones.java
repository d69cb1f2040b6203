/*
 * Tree node built by the recursive readItem. Each variant in children is itself an EmojiTones and
 * may carry its own variants. readItem always passes a list, which is empty for an item without
 * tones.
 */
package com.melrito.generic_emojikeyboard;

import java.util.ArrayList;

/**
 * A catalog item as the keyboard shows it: its EmojiStore, its text, and its tone variants.
 */
public class EmojiTones {
    private final EmojiStore parent;
    private final String text;
    private final ArrayList<EmojiTones> children;

    public EmojiTones(EmojiStore parent, String text, ArrayList<EmojiTones> children) {
        this.parent = parent;
        this.text = text;
        this.children = children;
    }

    public EmojiStore getParent() {
        return parent;
    }

    public String getText() {
        return text;
    }

    public ArrayList<EmojiTones> getChildren() {
        return children;
    }
}
