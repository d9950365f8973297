/*
 * Keeps counters for keyboard input events in one object shared across the process: running
 * totals, per-session counts, four hit/miss Tally pairs, logging and upload flags, and the last
 * event time. The constructor is private and calls reset, so getInstance always returns the same
 * object, starting from the cleared state. Code in this package reads and updates the
 * package-private fields directly, and reset can be called again to return every field to that
 * state.
 */
package com.android.inputmethod.research;

import java.util.concurrent.TimeUnit;

public class InputStatistics {

    int keyCount;
    int deleteCount;
    int commitCount;
    int wordCount;
    int spaceCount;
    int backspaceCount;
    int punctuationCount;
    int suggestionCount;
    int pickCount;
    int undoCount;
    int shiftCount;
    int modeCount;
    int gestureCount;
    int voiceCount;
    int emojiCount;

    boolean loggingEnabled;
    boolean uploadPending;

    /**
     * Four hit/miss pairs, each cleared by reset along with the counters.
     */
    final Tally primaryTally = new Tally();
    final Tally secondaryTally = new Tally();

    final Tally tertiaryTally = new Tally();
    final Tally quaternaryTally = new Tally();

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy setup and never returns
     * null.
     */
    private static final InputStatistics sInstance = new InputStatistics();

    private long lastEventTime;

    public static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2);
    public static final long LONG_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    boolean sessionActive;

    int sessionKeyCount;
    int sessionWordCount;
    int sessionDeleteCount;
    int sessionCommitCount;
    int sessionPickCount;
    int sessionUndoCount;
    int sessionEmojiCount;

    /**
     * Pair of hit and miss counts; reset sets both back to zero.
     */
    static class Tally {
        int hits;
        int misses;

        public void reset() {
            hits = 0;
            misses = 0;
        }
    }

    public static InputStatistics getInstance() {
        return sInstance;
    }

    private static final String TAG = InputStatistics.class.getSimpleName();

    private InputStatistics() {
        reset();
    }

    /**
     * Restores the initial state: all counters are zero, logging is enabled, no upload is pending,
     * no session is active and lastEventTime is 0.
     */
    public void reset() {
        this.keyCount = 0;
        this.deleteCount = 0;
        this.commitCount = 0;
        this.wordCount = 0;
        this.spaceCount = 0;
        this.backspaceCount = 0;
        this.punctuationCount = 0;
        this.suggestionCount = 0;
        this.pickCount = 0;
        this.undoCount = 0;
        this.shiftCount = 0;
        this.gestureCount = 0;
        this.emojiCount = 0;
        this.voiceCount = 0;
        // loggingEnabled comes back true, not false, so a freshly reset object starts with logging
        // on.
        this.loggingEnabled = true;
        this.uploadPending = false;

        this.primaryTally.reset();
        this.secondaryTally.reset();
        this.tertiaryTally.reset();
        this.quaternaryTally.reset();
        this.modeCount = 0;
        this.shiftCount = 0;

        this.sessionKeyCount = 0;
        this.sessionWordCount = 0;
        this.sessionDeleteCount = 0;
        this.sessionCommitCount = 0;
        this.sessionPickCount = 0;
        this.sessionUndoCount = 0;
        this.sessionEmojiCount = 0;

        this.lastEventTime = 0;
        this.sessionActive = false;
    }

}
