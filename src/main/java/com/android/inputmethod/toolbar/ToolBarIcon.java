/*
 * Hosts one toolbar button whose behaviour comes from a ToolBarPanel subclass, built by reflection
 * from the "panel" XML attribute. The panel supplies the icon drawable. When the panel reports
 * isPanel, its view is placed in a PopupWindow that openPanel shows below the anchor and
 * closePanel dismisses. configView should run before openPanel, because it supplies the anchor and
 * popup height. When showNew is set, the icon also manages a red-dot tip through TipManager under
 * its panel name: the tip is added on attach, a listener is registered while open, and both are
 * removed on release.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talmetec.umeng.Analytics;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.uimodule.tip.TipManager;

public class ToolBarIcon extends ImageView implements TipManager.TipStateListener {
    
    /**
     * Prepended to the panel attribute to form a class name, so a panel value "Foo" loads
     * com.android.inputmethod.toolbar.Foo; panel classes must sit in this package and have a
     * public no-arg constructor.
     */
    private static final String PANEL_NAME_PREFIX = "com.android.inputmethod.toolbar.";
    
    /**
     * Set by configView and used by openPanel as the drop-down anchor of the popup.
     */
    private View mAnchor;
    private Context mContext;
    /**
     * Null when the panel is not a popup panel; every popup call below checks for null first.
     */
    private PopupWindow mPanelContainer;
    private ToolBarPanel mPanel;
    /**
     * Turns on TipManager handling for this icon, keyed by mName, in attach, open, close, click
     * and release.
     */
    private boolean mShowNew = false;    
    private boolean mUpdateShowNew = false;
    private String mName = null;
    /**
     * Called by requestClosePanel so a panel can ask its owner to close it.
     */
    private PanelRequestListener mPanelRequestListener = null;
    
    interface PanelRequestListener {
        void onPanelCloseRequest(ToolBarIcon icon);
    }
    
    public ToolBarIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        init(context, attrs);
    }

    public ToolBarIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The application context is stored and handed to the panel and TipManager, instead of the
        // context the view was inflated with.
        mContext = context.getApplicationContext();
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.ToolBarIcon, 0, 0);
        mName = arr.getString(R.styleable.ToolBarIcon_panel);
        mShowNew = arr.getBoolean(R.styleable.ToolBarIcon_showNew, false);
        mUpdateShowNew = arr.getBoolean(R.styleable.ToolBarIcon_updateShowNew, false);
        // If the class can't be loaded or built, instancePanel returns null and the next line
        // throws NullPointerException, so the attribute must name an existing panel class.
        mPanel = (ToolBarPanel) instancePanel(PANEL_NAME_PREFIX + mName);
        mPanel.init(mContext, this);
        arr.recycle();
        // icon
        Drawable icon = mPanel.getIcon();
        setImageDrawable(icon);        

        // Only panels that show their own view get a popup; other panels just receive onOpen.
        if (mPanel.isPanel()) {
            mPanelContainer = new PopupWindow(mContext);
            mPanelContainer.setBackgroundDrawable(null);
        } else {
            mPanelContainer = null;
        }
    }
    
    /**
     * Loads the class by name and calls its no-arg constructor; any exception is printed and null
     * is returned.
     */
    private Object instancePanel(String className) {

        Class<?> cls = null;
        Object obj = null;
        try {
            cls = Class.forName(className);
            obj = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    public boolean isPanel() {
        return mPanel.isPanel();
    }
    
    public ToolBarPanel getPanel() {
        return mPanel;
    }
    
    public void setPanelRequestListener(PanelRequestListener listener) {
        mPanelRequestListener = listener;
    }
    
    public void requestClosePanel() {
        if (mPanelRequestListener != null) {
            mPanelRequestListener.onPanelCloseRequest(this);
        }
    }

    public void release() {
        mPanel.onDestroy();
        if (mShowNew) {
            TipManager mgr = TipManager.getInstance(mContext);
            mgr.removeListener(this);
            mgr.removeTipView(mName);
        }
    }
    
    @Override
    protected void onFinishInflate() { // init panel view in window
        if (mPanelContainer != null) {
            View panelView = mPanel.onCreateView();            
            mPanelContainer.setContentView(panelView);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds the tip view again each time the icon is attached to a window.
        checkShowTip();
    }
    
    @Override
    public void onTipStateChange(String tipId, boolean hasTip) {
        // When TipManager reports no tip and the panel no longer wants one, the tip view for this
        // icon is dismissed.
        if (!hasTip && mPanel != null  && !mPanel.needTip()) {
            TipManager.getInstance(mContext).dismissTipView(mName);
        }
    }
    
    public void configView(View anchor, int height) {
        mAnchor = anchor;
        if (mPanelContainer != null) {
            // The popup spans the full width at the given height, and the panel is told the same
            // anchor and height.
            mPanelContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPanelContainer.setHeight(height);
        }
        mPanel.configView(anchor, height);
    }

    public void setIputService(InputMethodService service) {
        mPanel.setInputService(service);
    }

    public void openPanel() {
        // Popup panels keep the icon selected while open; non-popup panels leave it unselected and
        // only get onOpen.
        if (mPanel.isPanel()) {
            setSelected(true);
            mPanel.onOpen();
            // The isShowing check avoids showing twice; an exception from showAsDropDown is
            // printed and swallowed after the panel's onOpen has already run.
            if (mPanelContainer != null && !mPanelContainer.isShowing()) {            
                try {
                    mPanelContainer.showAsDropDown(mAnchor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }            
        } else {
            setSelected(false);
            mPanel.onOpen();
        }

        // The tip listener is registered only while open, and closePanel removes it.
        if (mShowNew) {
            TipManager.getInstance(mContext).addListener(this);
        }
        // Logs an analytics event named by the panel on every open, including when the popup was
        // already showing.
        Analytics.onEvent(mContext, mPanel.getEventName(), null);
    }

    public void closePanel() {
        setSelected(false);
        // onClose goes only to popup panels, matching the popup path in openPanel.
        if (mPanel.isPanel()) {
            if (mPanelContainer != null && mPanelContainer.isShowing()) {
                mPanelContainer.dismiss();
            }
            mPanel.onClose();
        }

        if (mShowNew) {
            TipManager.getInstance(mContext).removeListener(this);
        }
    }
    
    public void clickPanel() {
        // A tap dismisses the tip once the panel reports it no longer needs it.
        if (mShowNew  && !mPanel.needTip()) {
            TipManager.getInstance(mContext).dismissTipView(mName);
        }
    }
  
    public void updateShowTip() {
        // The panel decides whether the tip comes back; if it does, the stored tip state is
        // cleared and the red-dot view is requested again.
        if (mShowNew  && mPanel.updateShowTip()) {
            TipManager.getInstance(mContext).clearTipState(mName);
            TipManager.getInstance(mContext).addTipViewIfNeeded(mContext, this, mName,
                mUpdateShowNew, mContext.getResources().getDrawable(R.drawable.ic_red_dot), null);
        }
    }

    private void checkShowTip() {
        if (mShowNew) {
            // A panel that needs a tip has its stored state cleared before the add call, unlike
            // one that doesn't.
            if (mPanel.needTip()) {
                TipManager.getInstance(mContext).clearTipState(mName);
            }
            TipManager.getInstance(mContext).addTipViewIfNeeded(mContext, this, mName, 
                mUpdateShowNew, mContext.getResources().getDrawable(R.drawable.ic_red_dot), null);
        }
    }
}
