/*
 * Base class for toolbar panels, which ToolBarIcon creates by reflection and drives. Subclasses
 * supply a theme element name for the icon, an analytics event name, whether they appear in a
 * popup, and their view. The other hooks are no-ops that the icon calls during configuration,
 * open, close, destroy and tip checks. init must run before getIcon, because getIcon reads
 * mContext.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.view.View;

import com.android.inputmethod.latin.utils.ThemeUtils;
import com.android.inputmethod.latin.utils.YhAdsEntry;

public abstract class ToolBarPanel {
    
    /**
     * Event names that subclasses can return from getEventName; ToolBarIcon.openPanel logs one on
     * each open.
     */
    static final String EVENT_ARTEMOJI_NAME = "tool_bar_artemoji";
    static final String EVENT_MENU_NAME = "tool_bar_menu";
    static final String EVENT_STICKER_NAME = "tool_bar_sticker";
    static final String EVENT_CLIP_NAME = "tool_bar_clip";
    static final String EVENT_CLOSE_NAME = "tool_bar_close";
    static final String EVENT_THEME_NAME = "tool_bar_theme";
    static final String EVENT_EDIT_NAME = "tool_bar_edit";
    static final String EVENT_SEARCH_NAME = "tool_bar_search";
    
    abstract public String getThemeElementName();
    
    abstract public String getEventName();

    abstract public boolean isPanel();

    abstract public View onCreateView();
    
    Context mContext;
    ToolBarIcon mIconView;
    
    public void init(Context context, ToolBarIcon v) { // called when creating
        mContext = context;
        mIconView = v;
    }

    /**
     * Final, so every panel icon is read from the current theme using the subclass's element name.
     */
    public final Drawable getIcon() {
        Drawable dr = ThemeUtils.getElementDrawable(mContext, getThemeElementName());
        return dr;
    }

    public void setInputService(InputMethodService service) {
    }
    
    public void setGiftEnv(YhAdsEntry giftAdsEntry, YhAdsEntry iconAdsEntry) {
        
    }
    
    public void configView(View anchor, int height) {
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    public void onDestroy() {
    }

    /**
     * By default no tip is re-shown and none is required; subclasses override either to drive
     * ToolBarIcon's tip logic.
     */
    public boolean updateShowTip() {
        return false;
    }
    
    public boolean needTip() {
        return false;
    }
}
