package com.lantavel.common.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Runs work messages on the shared worker thread and hands their results back to the main
 * thread. Subclasses handle both sides; once cancelled, a running job sees shouldStop().
 */
public abstract class MessageHandler {

    /** Runs handleWorkMessage on the worker thread. */
    protected Handler workHandler;

    /** Runs handleReplyMessage on the main thread. */
    protected Handler replyHandler;

    /** The work message last queued, until it is cancelled. */
    protected Message pendingMessage;

    private static HandlerThread sThread;
    /** Counts the cancels; a job stops once the count moves on from where it started. */
    private volatile int generation = 0;
    private int runningGeneration = 0;

    public MessageHandler() {
        workHandler = new Handler(workerLooper()) {
            @Override
            public void handleMessage(Message msg) {
                runningGeneration = generation;
                handleWorkMessage(msg);
            }
        };
        replyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleReplyMessage(msg);
            }
        };
    }

    private static synchronized Looper workerLooper() {
        if (sThread == null) {
            sThread = new HandlerThread(MessageHandler.class.getSimpleName());
            sThread.start();
        }
        return sThread.getLooper();
    }

    protected abstract boolean handleWorkMessage(Message msg);

    protected abstract boolean handleReplyMessage(Message msg);

    /**
     * Drops the queued work and its replies; a job already running stops at its next check.
     */
    public void cancelPending() {
        generation++;
        workHandler.removeCallbacksAndMessages(null);
        replyHandler.removeCallbacksAndMessages(null);
        pendingMessage = null;
    }

    protected boolean shouldStop() {
        return runningGeneration != generation;
    }
}
