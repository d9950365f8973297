package com.lantavel.common.moreappmodule;

import com.lantavel.common.remotemodule.core.model.PosterItem;

/**
 * An app of the sticker page: its poster's link names the app.
 */
public class MoreAppItem {

    public PosterItem poster = new PosterItem();

    public boolean installed;
}
