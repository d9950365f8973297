/*
 * Empty class with no fields or methods.
 */
package com.android.inputmethod.toolbar.menupanel;

public class ExpandPopupWindow {
}
