/*
 * Shows a promotion for an emoji package with a title, message, image and two buttons. Without an
 * anchor view the window is centred at a fixed size taken from dimension resources. With an
 * anchor, its position is recomputed on each show as a drop-down below or above the anchor.
 * setEmojiAds fills the views, and the yes button either applies an installed package and opens
 * the emoji keyboard or starts installation. Show, yes, no and cancel each post a statistics event
 * for the ad package.
 */
package com.android.inputmethod.coloremoji;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.crazystudio.emoji.kitkat.core.R;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;

/**
 * 激励下载的小窗口.
 *
 */
public class EmojiAdsDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Referrer tag passed when sending the user to install the package.
     */
    private static final String REFERER_ID = "emojiads";

    private Context mContext;
    private Button mBtnYes = null;
    private Button mBtnNo = null;
    private TextView mTvMsg = null;
    private TextView mTvTitle = null;
    private ImageView mIvImage = null;

    private View mAnchor;
    private int mOffsetX;
    private int mOffsetY;
    private int mWidth;
    private int mHeight;
    /**
     * Scratch arrays reused by findDropDownPosition for the anchor's location; one is made
     * relative to the visible display frame.
     */
    private int[] mWindowLocation;
    private int[] mScreenLocation;

    /**
     * When set, an overflowing popup first asks the anchor to scroll itself into view.
     */
    private boolean mAllowScrollingAnchorParent;

    /**
     * When set, the computed position is shifted and clamped to stay inside the display frame.
     */
    private boolean mClipToScreen;

    private EmojiAds mEmojiAds = null;

    /**
     * x and y are offsets from the anchor, and w and h the size; with a null anchor, init replaces
     * both sizes with dimension resources.
     */
    public EmojiAdsDialog(Context context, View view, int x, int y, int w, int h) {
        super(context, R.style.ZeroDlgStyle);
        mContext = context;
        mAnchor = view;
        mOffsetX = x;
        mOffsetY = y;
        mWidth = w;
        mHeight = h;

        init(context);
    }

    private void init(Context context) {
        Resources res;
        int resId = R.layout.emoji_ads_dlg_host_view;

        if (null == mAnchor) {
            res = context.getResources();
            mWidth = (int) res.getDimension(R.dimen.zero_ads_dlg_w);
            mHeight = (int) res.getDimension(R.dimen.zero_ads_dlg_h);
        }

        mWindowLocation = new int[2];
        mScreenLocation = new int[2];
        mAllowScrollingAnchorParent = true;
        mClipToScreen = true;

        View v = LayoutInflater.from(getContext()).inflate(resId, null);
        this.setContentView(v);

        mTvTitle = (TextView) findViewById(R.id.emoji_ads_dlg_title);
        mTvMsg = (TextView) findViewById(R.id.emoji_ads_dlg_msg);
        mIvImage = (ImageView) findViewById(R.id.emoji_ads_dlg_image);

        mBtnYes = (Button)findViewById(R.id.emoji_ads_dlg_btn_yes);
        mBtnNo = (Button)findViewById(R.id.emoji_ads_dlg_btn_no);

        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);

        // Touching outside cannot cancel, but the back key can, and onCancel reports that case;
        // the buttons call dismiss, which does not trigger onCancel.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);

        // Centred placement is set once here, while an anchored dialog only gets a transparent
        // background and is positioned in show.
        if (null == mAnchor)
            setPosition(Gravity.CENTER, 0, 0, mWidth, mHeight);
        else {
            Window window = getWindow();
            if (null == window)
                return;

            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void show() {
        if (null != mAnchor) {
            Window window = getWindow();
            if (null == window)
                return;

            LayoutParams lp = window.getAttributes();
            if (null == lp)
                lp = new LayoutParams();
            // The position must be written before super.show so the window appears at the computed
            // spot; offsets changed through the public setPosition take effect here.
            findDropDownPosition(mAnchor, lp, mOffsetX, mOffsetY);
            setPosition(lp.gravity, lp.x, lp.y, mWidth, mHeight);
        }

        super.show();

        // Sets the dim flag with amount 0, so nothing behind the anchored dialog is darkened.
        if (null != mAnchor)
            setDimAmount(0);

        if(null != mEmojiAds) {
            StatsUtils.postEmojiAdsShowEvent(mContext, mEmojiAds.mAdsPkg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnNo)) {
            dismiss();

            if(null != mEmojiAds) {
                StatsUtils.postEmojiAdsClickEvent(mContext, mEmojiAds.mAdsPkg, "no");
            }
        } else if (v.equals(mBtnYes)) {
            // Uses the manager's current ad package rather than the one given to setEmojiAds; a
            // null package just dismisses.
            String pkg = ColorEmojiManager.get().getCurrentEmojiAdsPkg();
            if (null != pkg) {
                if (SuggestInfoUtils.isApkInstalled(mContext, pkg)) {
                    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                    // The input window is hidden while the package name that SuggestInfoUtils
                    // derives from pkg is applied and marked, then shown again and switched to the
                    // emoji keyboard.
                    keyboardSwitcher.hideInputWindow();
                    String realPkg = SuggestInfoUtils.getPkgNameFromInstallSource(pkg);
                    ColorEmojiManager.get().applyColorEmoji(realPkg);
                    // 把avd标示成功
                    ColorEmojiManager.get().markEmojiAds(realPkg);
                    keyboardSwitcher.showInputWindow();
                    // 改变为发表情的键盘
                    keyboardSwitcher.setEmojiKeyboard();
                } else {
                    SuggestInfoUtils.goToInstallApk(mContext, pkg, mContext.getPackageName(), REFERER_ID);
                }
            }

            dismiss();

            if(null != mEmojiAds) {
                StatsUtils.postEmojiAdsClickEvent(mContext, mEmojiAds.mAdsPkg, "yes");
            }
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if(null != mEmojiAds) {
            StatsUtils.postEmojiAdsClickEvent(mContext, mEmojiAds.mAdsPkg, "cancel");
        }
    }

    /**
     * Expects a non-null ad and the views created in init. An image id of 0, from an unresolved
     * name, leaves the image unchanged, and the yes label reads use for an installed package and
     * download otherwise.
     */
    public void setEmojiAds(EmojiAds emojiAds) {
        mEmojiAds = emojiAds;

        if (null != mTvTitle) {
            mTvTitle.setText(emojiAds.mAdsTitle);
        }

        if (null != mTvMsg) {
            mTvMsg.setText(emojiAds.mAdsMsg);
        }

        if (null != mIvImage) {
            if (0 != emojiAds.mAdsImage) {
                Resources res = mContext.getResources();
                mIvImage.setImageDrawable(res.getDrawable(emojiAds.mAdsImage));
            }
        }

        if(null != mBtnYes) {
            if (SuggestInfoUtils.isApkInstalled(mContext, mEmojiAds.mAdsPkg)) {
                mBtnYes.setText(R.string.emoji_ads_use);
            } else {
                mBtnYes.setText(R.string.emoji_ads_download);
            }
        }
    }

    /**
     * Only stores offsets and size for the next show of an anchored dialog; it does not move a
     * visible window.
     */
    public void setPosition(int x, int y, int w, int h) {
        mOffsetX = x;
        mOffsetY = y;
        mWidth = w;
        mHeight = h;
    }

    /**
     * Writes gravity, offsets and size straight into the window attributes.
     */
    private void setPosition(int gravity, int x, int y, int w, int h) {
        Window window = getWindow();
        if (null != window) {
            LayoutParams lp = window.getAttributes();
            if (null == lp)
                lp = new LayoutParams();
            lp.gravity = gravity;
            lp.x = x;
            lp.y = y;
            lp.width = w;
            lp.height = h;
            window.setAttributes(lp);
        }
    }

    /**
     * Sets the amount of darkening to be applied behind the window. Only takes
     * effect if FLAG_DIM_BEHIND is set.
     */
    private void setDimAmount(float amount) {
        Window window = getWindow();
        if (null != window) {
            LayoutParams lp = window.getAttributes();
            if (null == lp)
                lp = new LayoutParams();
            lp.flags = (lp.flags | LayoutParams.FLAG_DIM_BEHIND);
            lp.dimAmount = amount;
            window.setAttributes(lp);
        }
    }

    /**
     * Places the dialog just below the anchor, flips it above on overflow, then clips it to the
     * screen; returns whether it ended above. Take an anchor at screen y 1500, height 100, zero
     * offsets, a dialog 600 tall, and frame top 50 and bottom 1800. Then 1600 + 600 exceeds 1800,
     * and below space 200 is less than above space 1450. So the dialog goes above with bottom
     * gravity and y = root height - 1500.
     */
    private boolean findDropDownPosition(View anchor, LayoutParams outParams, int xOffset, int yOffset) {
        final int anchorHeight = anchor.getHeight();
        anchor.getLocationOnScreen(mWindowLocation);
        anchor.getLocationOnScreen(mScreenLocation);
        Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);
        // The window location becomes relative to the visible frame, while the screen location
        // stays absolute for the overflow tests.
        mWindowLocation[0] -= displayFrame.left;
        mWindowLocation[1] -= displayFrame.top;
        outParams.x = mWindowLocation[0] + xOffset;
        outParams.y = mWindowLocation[1] + anchorHeight + yOffset;
        outParams.width = mWidth;
        outParams.height = mHeight;
        boolean onTop = false;
        outParams.gravity = Gravity.LEFT | Gravity.TOP;
        int rbx = mScreenLocation[0] + xOffset;
        int rby = mScreenLocation[1] + anchorHeight + yOffset;
        View root = anchor.getRootView();
        // Overflow means the bottom passes the frame bottom or the right edge passes the root
        // view's width.
        if (rby + outParams.height > displayFrame.bottom
                || (rbx + outParams.width - root.getWidth()) > 0) {
            if (mAllowScrollingAnchorParent) {
                int scrollX = anchor.getScrollX();
                int scrollY = anchor.getScrollY();
                Rect r = new Rect(scrollX, scrollY, (scrollX + outParams.width
                        + xOffset), (scrollY + outParams.height + anchor.getHeight()
                        + yOffset));
                anchor.requestRectangleOnScreen(r, true);
            }
            // Locations are read again because the scroll request may have moved the anchor.
            anchor.getLocationOnScreen(mWindowLocation);
            mWindowLocation[0] -= displayFrame.left;
            mWindowLocation[1] -= displayFrame.top;
            outParams.x = mWindowLocation[0] + xOffset;
            outParams.y = mWindowLocation[1] + anchor.getHeight() + yOffset;

            anchor.getLocationOnScreen(mScreenLocation);
            int belowSpace = displayFrame.bottom
                    - (mScreenLocation[1] + anchor.getHeight() + yOffset);
            int aboveSpace = mScreenLocation[1] - yOffset - displayFrame.top;
            if (belowSpace < aboveSpace) {
                onTop = true;
            } else {
                onTop = false;
            }
            if (onTop) {
                outParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                // With bottom gravity, y is the distance from the root's bottom to the anchor's
                // top.
                outParams.y = root.getHeight() - mScreenLocation[1] + yOffset;
            } else {
                outParams.y = mWindowLocation[1] + anchor.getHeight() + yOffset;
            }
        }
        if (mClipToScreen) {
            final int displayFrameWidth = displayFrame.right - displayFrame.left;
            final int right = outParams.x + outParams.width;
            // Shifts left by the overflow: frame width 1080, x 900 and width 400 give right 1300,
            // so x becomes 680.
            if (right > displayFrameWidth) {
                outParams.x -= right - displayFrameWidth;
            }
            if (outParams.x < displayFrame.left) {
                outParams.x = displayFrame.left;
                outParams.width = Math.min(outParams.width, displayFrameWidth);
            }

            if (onTop) {
                // Y of the popup's top edge above the anchor; when it is negative, adding it to y
                // moves the popup down by that amount.
                final int popupTop = mWindowLocation[1] + yOffset - outParams.height;
                if (popupTop < 0) {
                    outParams.y += popupTop;
                }
            } else {
                // Below the anchor, y is kept at 0 or more.
                outParams.y = Math.max(outParams.y, 0);
            }
        }

        outParams.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;

        return onTop;
    }
}
