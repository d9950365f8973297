/*
 * Shows a small image badge over a host view by adding itself to the host's parent, which must be
 * a FrameLayout, at the top-right corner with wrap_content size. attachToHost first calls detach,
 * so a second attach moves the badge instead of adding a view that already has a parent, which
 * ViewGroup.addView refuses.
 */
package com.lantavel.common.uimodule.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TipView extends ImageView {

	private static final String TAG = TipView.class.getSimpleName();

	private FrameLayout container = null;

	public TipView(Context context) {
		super(context);

		init(context, null);
	}

	private void init(Context ctx, AttributeSet attrs) {
	}

	public void attachToHost(View host) {

		// the host view must be wrapped by a frame layout

		if (host == null) {

			return;
		}

		detach();

		ViewGroup parent = (ViewGroup) host.getParent();

		if (parent == null) {

			Log.e(TAG, "host view need a parent !!");

		} else {

			ViewGroup.LayoutParams vlp = getLayoutParams();

			// confirm layout params as a FrameLayout.LayoutParams
			if (vlp == null || !(vlp instanceof FrameLayout.LayoutParams)) {

				// Existing FrameLayout params are kept, so a caller may preset gravity or margins
				// before attaching.
				setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}

			// add to the host's parent
			if (parent instanceof FrameLayout) {

				parent.addView(this);
				// Raises the badge above the host in the parent's drawing order.
				parent.bringChildToFront(this);

			} else {

				Log.e(TAG, "===============================");
				Log.e(TAG, "please wrap the host view by a FrameLayout !!");
				Log.e(TAG, "===============================");
			}
		}
	}

	public void detach() {

		if (container == null) {

			ViewParent parent = getParent();

			if (parent != null) {

				((ViewGroup) parent).removeView(this);
			}

		} else {

			if (container.getParent() != null) {

				((ViewGroup) container.getParent()).removeView(container);
			}
		}
	}
}
