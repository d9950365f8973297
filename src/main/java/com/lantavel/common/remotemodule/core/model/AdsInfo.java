package com.lantavel.common.remotemodule.core.model;

/**
 * A native ad as the theme grids show it: its image, size and texts.
 */
public class AdsInfo {

    public String imageUrl;

    public int width;

    public int height;

    public String id;

    public String title;

    public String description;
}
