/*
 * Copies resource ids from the generated R class into nested classes grouped by resource type, so
 * code can name ids through this class instead of R. Each field is a copy of the R field it names.
 * The values are assigned when resources are compiled and can change from one build to the next,
 * so they suit lookups at run time but not storage in preferences or files. Each name appears in
 * only one nested class, so finding an id can mean checking both the IdRes-style classes and the
 * lowercase ones.
 */
package com.android.keyboard.resources;

import com.crazystudio.emoji.kitkat.R;

/**
 * The resource ids of the keyboard's colour, font and wallpaper pages and their dialogs, as R
 * gives them.
 */
public final class ResourceIds {

    /**
     * Private, so no instance can be made; the class only groups its nested classes.
     */
    private ResourceIds() {
    }

    /**
     * View ids from R.id. The menu_ entries are menu item ids, which share that id space with
     * views.
     */
    public static final class IdRes {
        public static final int alert_select = R.id.alert_select;
        public static final int enablewallpaper = R.id.enablewallpaper;
        public static final int gridview = R.id.gridview;
        public static final int gridviewpreview = R.id.gridviewpreview;
        public static final int menu_app = R.id.menu_app;
        public static final int menu_rate = R.id.menu_rate;
        public static final int theme_pagertab = R.id.theme_pagertab;
        public static final int theme_preview_color = R.id.theme_preview_color;
        public static final int theme_preview_color_flag = R.id.theme_preview_color_flag;
        public static final int theme_preview_fontname = R.id.theme_preview_fontname;
        public static final int theme_preview_icon = R.id.theme_preview_icon;
        public static final int theme_preview_icon_mask = R.id.theme_preview_icon_mask;
        public static final int theme_preview_icon_select = R.id.theme_preview_icon_select;
        public static final int theme_preview_name = R.id.theme_preview_name;
        public static final int theme_viewpager = R.id.theme_viewpager;
    }

    /**
     * Drawable ids from R.drawable for the colour-setting keys and previews, the font outlines and
     * a rounded background; each name is R's own.
     */
    public static final class DrawableRes {
        public static final int advcolor_key_background = R.drawable.advcolor_key_background;
        public static final int advcolor_key_textcolor = R.drawable.advcolor_key_textcolor;
        public static final int advcolor_keyboard_background = R.drawable.advcolor_keyboard_background;
        public static final int advcolor_preview_background = R.drawable.advcolor_preview_background;
        public static final int advcolor_suggest_textcolor = R.drawable.advcolor_suggest_textcolor;
        public static final int font_setting_outline_selected = R.drawable.font_setting_outline_selected;
        public static final int font_setting_outline_unselected = R.drawable.font_setting_outline_unselected;
        public static final int keyboard_land_white_round = R.drawable.keyboard_land_white_round;
    }

    /**
     * Layout ids for the theme grids, their items and the page tabs, to be inflated with a
     * LayoutInflater.
     */
    public static final class LayoutRes {
        public static final int advcolorthemegriditem = R.layout.advcolorthemegriditem;
        public static final int colorthemegrid = R.layout.colorthemegrid;
        public static final int colorthemegriditem = R.layout.colorthemegriditem;
        public static final int mygriditem = R.layout.mygriditem;
        public static final int pagetabs = R.layout.pagetabs;
        public static final int themecolorgrid = R.layout.themecolorgrid;
        public static final int wallpapergrid = R.layout.wallpapergrid;
        public static final int wallpapergriditem = R.layout.wallpapergriditem;
    }

    /**
     * These are colour resource ids, not colour values; they must be resolved through Resources
     * before they can be used as an int colour.
     */
    public static final class ColorRes {
        /**
         * The name matches R's field exactly, spelling included, so renaming it here alone would
         * not rename the resource.
         */
        public static final int main_old_barckgound = R.color.main_old_barckgound;
        public static final int thememanager_tab_color_selected = R.color.thememanager_tab_color_selected;
        public static final int thememanager_tab_color_selected_preview = R.color.thememanager_tab_color_selected_preview;
        public static final int thememanager_tab_color_unselected = R.color.thememanager_tab_color_unselected;
        public static final int thememanager_tab_color_unselected_preview = R.color.thememanager_tab_color_unselected_preview;
    }

    /**
     * A dimension resource id, which Resources turns into pixels.
     */
    public static final class DimenRes {
        public static final int grid_space = R.dimen.grid_space;
    }

    /**
     * A menu resource id, to be inflated into a menu with a MenuInflater.
     */
    public static final class MenuRes {
        public static final int menu_star_rate = R.menu.menu_star_rate;
    }

    /**
     * Lowercase like R's own nested classes, so layout.colordialog reads the same as
     * R.layout.colordialog; it holds different layouts from LayoutRes.
     */
    public static final class layout {
        public static final int colordialog = R.layout.colordialog;
        public static final int colorpickerlayout = R.layout.colorpickerlayout;
        public static final int scan_ttf = R.layout.scan_ttf;
        public static final int tpd_content = R.layout.tpd_content;
    }

    /**
     * More view ids in R's own naming style, for the colour picker's sliders and labels, the scan
     * screen and the tpd_ buttons.
     */
    public static final class id {
        public static final int AlphaSeekBar = R.id.AlphaSeekBar;
        public static final int AlphaTextView = R.id.AlphaTextView;
        public static final int BlueSeekBar = R.id.BlueSeekBar;
        public static final int BlueTextView = R.id.BlueTextView;
        public static final int ColorPickerView = R.id.ColorPickerView;
        public static final int GreenSeekBar = R.id.GreenSeekBar;
        public static final int GreenTextView = R.id.GreenTextView;
        public static final int PreviewImageView = R.id.PreviewImageView;
        public static final int RedSeekBar = R.id.RedSeekBar;
        public static final int RedTextView = R.id.RedTextView;
        /**
         * b, g and r are copied from R.id as they stand.
         */
        public static final int b = R.id.b;
        public static final int cancel = R.id.cancel;
        public static final int g = R.id.g;
        public static final int imageView = R.id.imageView;
        public static final int mainLayoutMain = R.id.mainLayoutMain;
        public static final int ok = R.id.ok;
        public static final int r = R.id.r;
        public static final int scanresult = R.id.scanresult;
        public static final int tpd_btn_emoji = R.id.tpd_btn_emoji;
        public static final int tpd_btn_more = R.id.tpd_btn_more;
        public static final int tpd_btn_share = R.id.tpd_btn_share;
        public static final int tpd_rate_container = R.id.tpd_rate_container;
        public static final int tpd_try_theme_edit = R.id.tpd_try_theme_edit;
        public static final int tpd_tv_rate = R.id.tpd_tv_rate;
        public static final int ttffile = R.id.ttffile;
    }

    /**
     * String resource ids; getString reads the text, since each field holds only the id.
     */
    public static final class string {
        public static final int pref_sb_color_custom_dialog_alpha = R.string.pref_sb_color_custom_dialog_alpha;
        public static final int pref_sb_color_custom_dialog_blue = R.string.pref_sb_color_custom_dialog_blue;
        public static final int pref_sb_color_custom_dialog_green = R.string.pref_sb_color_custom_dialog_green;
        public static final int pref_sb_color_custom_dialog_red = R.string.pref_sb_color_custom_dialog_red;
        public static final int pref_sb_color_default = R.string.pref_sb_color_default;
        public static final int pref_sb_color_title = R.string.pref_sb_color_title;
        public static final int tpd_facebook_emoji_keyboard_page = R.string.tpd_facebook_emoji_keyboard_page;
        public static final int tpd_facebook_id = R.string.tpd_facebook_id;
        public static final int tpd_facebook_pkg = R.string.tpd_facebook_pkg;
        public static final int tpd_more_theme_link = R.string.tpd_more_theme_link;
        public static final int tpd_share_choose = R.string.tpd_share_choose;
        public static final int tpd_share_link = R.string.tpd_share_link;
        public static final int tpd_share_link_preview = R.string.tpd_share_link_preview;
        public static final int tpd_share_text = R.string.tpd_share_text;
        public static final int tpd_share_title = R.string.tpd_share_title;
    }

    /**
     * Style ids; as with the other fields, only the id is held, and the style's attributes are
     * read when it is applied.
     */
    public static final class style {
        public static final int PreviewDialogStyle = R.style.PreviewDialogStyle;
    }

    /**
     * A dimension id; its pixel value depends on the screen's density, so read it through
     * Resources rather than using the id as a length.
     */
    public static final class dimen {
        public static final int tpd_rate_anim_range = R.dimen.tpd_rate_anim_range;
    }
}
