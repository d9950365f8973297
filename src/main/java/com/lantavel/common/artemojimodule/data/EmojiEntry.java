package com.lantavel.common.artemojimodule.data;

/**
 * One art emoji of a set.
 */
public class EmojiEntry {
    public int index;
    public String text;
}
