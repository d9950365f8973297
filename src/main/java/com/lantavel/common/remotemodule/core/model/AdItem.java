package com.lantavel.common.remotemodule.core.model;

/**
 * An ad slot of a theme list.
 */
public class AdItem {
}
