package com.lantavel.common.artemojimodule.data;

import com.lantavel.common.remotemodule.core.model.SuggestInfo;

/**
 * One page of the art emoji panel: a set of art emoji, or a poster.
 */
public class EmojiPageItem {
    public LocalEmojiSet emojiSet;
    public SuggestInfo post;

    public EmojiPageItem(LocalEmojiSet emojiSet, SuggestInfo post) {
        this.emojiSet = emojiSet;
        this.post = post;
    }
}
