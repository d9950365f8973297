/*
 * Pairs a tip badge with its bookkeeping: the constructor records name, update flag and online
 * marker, then creates a TipView showing the drawable and attaches it beside the anchor at once.
 */
package com.lantavel.common.uimodule.tip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TipEntry {

	public String name = null;

	public boolean update = false;

	public String online = null;

	public TipView tipView = null;

	public TipEntry(Context ctx, View anchor, String name, boolean update, Drawable res, String online) {

		this.name = name;
		this.update = update;
		this.online = online;

		// init the tip
		tipView = new TipView(ctx);
		tipView.setImageDrawable(res);
		tipView.attachToHost(anchor);
	}

	@Override
	public String toString() {

		return "name=" + name + ", update=" + update + ", online=" + online + ", tipView=" + tipView;
	}

}
