/*
 * Bundles one loaded TextEntry with optional SuggestInfo data.
 */
package com.lantavel.common.yantextmodule.text;

import com.lantavel.common.remotemodule.core.model.SuggestInfo;

public class TextHolder {
	public TextEntry entry = null;
	public SuggestInfo data = null;
}
