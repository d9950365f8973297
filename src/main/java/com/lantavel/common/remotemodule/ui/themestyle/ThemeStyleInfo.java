package com.lantavel.common.remotemodule.ui.themestyle;

import android.view.ViewGroup;

/**
 * The view an ad item of a theme grid is shown in.
 */
public class ThemeStyleInfo {

    /** The item's frame; an ad puts its views here. */
    public ViewGroup container;
}
