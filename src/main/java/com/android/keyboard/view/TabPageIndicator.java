/*
 * Declares a public class with no fields, constructors or methods, so instances carry no state.
 */
package com.android.keyboard.view;

public class TabPageIndicator {}
