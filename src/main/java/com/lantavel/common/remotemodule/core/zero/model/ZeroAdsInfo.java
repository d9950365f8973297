package com.lantavel.common.remotemodule.core.zero.model;

/**
 * The answer of a zero-ads fetch: whether it found an app to offer, and which.
 */
public class ZeroAdsInfo {
    public boolean success;
    public String pkgName;
}
