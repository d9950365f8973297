package com.android.inputmethod.latin.settings.moreapp;

import com.lantavel.common.remotemodule.core.model.SuggestInfo;

/**
 * MoreApp info:
 * SuggestInfo:
 * boolean: isInstalled : indicate if the app suggested has installed.
 * boolean: isSelected: indictate if the app is current selected. (only emoji plugin style has)
 */

public class MoreAppInfo {
    /**
     * Null when built with the no-argument constructor. Callers assign it afterwards.
     */
    public SuggestInfo mSuggestInfo;
    public boolean mInstalled = false;
    public boolean mSelected = false;

    public MoreAppInfo(SuggestInfo info, boolean installed, boolean selected) {
        mSuggestInfo = info;
        mInstalled = installed;
        mSelected = selected;
    }

    public MoreAppInfo(SuggestInfo info) {
        this(info, false, false);
    }

    /**
     * Both flags start false.
     */
    public MoreAppInfo() {
        this(null, false, false);
    }

    /**
     * Used for the container's debug logging of each item.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("suggestInfo: ").append(mSuggestInfo)
                .append(", install: ").append(mInstalled)
                .append(", selected: ").append(mSelected);
        return sb.toString();
    }
}
