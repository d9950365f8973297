package com.lantavel.common.artemojimodule.data;

import java.util.ArrayList;

/**
 * A set of art emoji: the recent ones, a bundled set, or an installed art emoji package's.
 * Bundled sets and recents have package names that start with ".".
 */
public class LocalEmojiSet {
    public String packageName;
    public String title;
    public ArrayList<EmojiEntry> entries;

    public LocalEmojiSet(String packageName, String title, ArrayList<EmojiEntry> entries) {
        this.packageName = packageName;
        this.title = title;
        this.entries = entries;
    }

    /**
     * Takes the title and a copy of the entries of a newer load of the same set.
     */
    public void update(LocalEmojiSet set) {
        title = set.title;
        entries = new ArrayList<EmojiEntry>(set.entries);
    }

    public void release() {
        if (entries != null) {
            entries.clear();
        }
    }
}
