package com.lantavel.common.remotemodule.core.model;

/**
 * A poster of the remote lists: its install link names the app it promotes.
 */
public class PosterItem {

    /** The poster's link: a package name or a store link with its id. */
    public String url;
}
