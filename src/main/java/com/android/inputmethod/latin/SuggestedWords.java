package com.android.inputmethod.latin;

/**
 * Suggested words. This keyboard has no suggestion strip; the type is here for the suggestion
 * helpers that name it (BoundedTreeSet).
 */
public final class SuggestedWords {

    private SuggestedWords() {
    }

    /** One suggested word. */
    public static final class SuggestedWordInfo {
    }
}
