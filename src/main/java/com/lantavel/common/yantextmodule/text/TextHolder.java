package com.lantavel.common.yantextmodule.text;

import com.lantavel.common.remotemodule.core.data.RemoteItem;

/**
 * Message payload for a loaded entry; TextLoader fills only entry.
 */
public class TextHolder {
	public TextEntry entry = null;
	public RemoteItem data = null;
}
