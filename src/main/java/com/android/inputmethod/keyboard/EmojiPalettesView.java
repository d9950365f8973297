/*
 * Fills the keyboard area with emoji while KeyboardSwitcher shows it. startEmojiPalettes builds
 * one tab per EmojiManager category and opens the saved one, and setCategory refills the parallel
 * key and text lists and swaps in a new grid adapter. Clicks either type through LatinIME or
 * switch the category. The last category and the recent-emoji keys live in the default shared
 * preferences, so they survive across sessions. setLatinIME must be called before any emoji or
 * delete press, since both go through the service.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.emoji.EmojiAdsEntry;
import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.latin.Constants;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.util.AppStoreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji palette that shows in the keyboard area in place of the keys: a tab a category of
 * EmojiManager (0 the recents), a grid of the category's emoji in the chosen style, an ABC key back
 * to the keys, a delete key, and the card of the emoji style that EmojiManager suggests.
 */
public class EmojiPalettesView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Holds the last shown category and the comma-joined recent keys.
     */
    private final SharedPreferences mPrefs;
    private LatinIME mLatinIME;
    private LinearLayout mTabs;
    private GridView mGrid;
    private View mAdsCard;
    /**
     * The card's entry for the current category, read by the card's click; null while the card is
     * hidden.
     */
    private EmojiAdsEntry mAdsEntry;
    /** The emoji keys and texts of the grid. */
    private final List<String> mKeys = new ArrayList<>();
    /**
     * Parallel to mKeys: the same grid position indexes both lists.
     */
    private final List<String> mTexts = new ArrayList<>();

    public EmojiPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTabs = (LinearLayout) findViewById(R.id.emoji_category_tabs);
        mGrid = (GridView) findViewById(R.id.emoji_grid);
        mGrid.setOnItemClickListener(this);
        mAdsCard = findViewById(R.id.emoji_ads_card);
        mAdsCard.setOnClickListener(this);
        // Tabs are not wired here. startEmojiPalettes adds them with this view as listener, and
        // onClick treats any other clicked view as a tab.
        findViewById(R.id.emoji_keyboard_alphabet).setOnClickListener(this);
        findViewById(R.id.emoji_keyboard_delete).setOnClickListener(this);
    }

    /** The service whose editor the emoji are typed into. */
    public void setLatinIME(LatinIME latinIme) {
        mLatinIME = latinIme;
    }

    /** Shows the tabs of the chosen style and the category shown last. */
    public void startEmojiPalettes() {
        EmojiManager emoji = EmojiManager.getInstance();
        // An empty manager is reloaded once before the tabs are built from its count.
        if (emoji.getCategoryCount() == 0) {
            emoji.reloadProvider();
        }
        mTabs.removeAllViews();
        for (int i = 0; i < emoji.getCategoryCount(); i++) {
            Drawable icon = emoji.getCategoryIcon(i);
            View tab;
            if (icon != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(icon);
                tab = image;
            } else {
                TextView text = new TextView(getContext());
                text.setText(emoji.getCategoryName(i));
                text.setGravity(Gravity.CENTER);
                text.setTextColor(getResources().getColor(R.color.key_text_color, null));
                tab = text;
            }
            // The tag is the category index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        int category = Settings.readLastShownEmojiCategoryId(mPrefs);
        // A saved category beyond the current count falls back to the recents. For example, 6
        // saved with 5 categories shows category 0.
        setCategory(category < emoji.getCategoryCount() ? category : 0);
    }

    private void setCategory(int category) {
        // Saved first, so the next startEmojiPalettes reopens this category.
        Settings.writeLastShownEmojiCategoryId(mPrefs, category);
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The chosen tab is fully opaque and the others are half transparent.
            mTabs.getChildAt(i).setAlpha(i == category ? 1f : 0.5f);
        }
        EmojiManager emoji = EmojiManager.getInstance();
        mKeys.clear();
        mTexts.clear();
        if (category == 0) {
            for (String key : readRecents()) {
                // A recent key ends in its emoji's index after the last underscore, and its
                // category comes from getCategoryIndex. For example, a key ending "_12" reads
                // element 12 of that category's array.
                String index = key.substring(key.lastIndexOf('_') + 1);
                mKeys.add(key);
                mTexts.add(emoji.getEmojis(emoji.getCategoryIndex(key))[Integer.parseInt(index)]);
            }
        } else {
            String[] emojis = emoji.getEmojis(category);
            for (int i = 0; i < emojis.length; i++) {
                mKeys.add(emoji.getEmojiKey(category, i));
                mTexts.add(emojis[i]);
            }
        }
        // The card shows only when the manager has an entry for this category.
        mAdsEntry = emoji.getAdsEntry(category);
        mAdsCard.setVisibility(mAdsEntry == null ? GONE : VISIBLE);
        if (mAdsEntry != null) {
            ((ImageView) findViewById(R.id.emoji_ads_icon)).setImageResource(mAdsEntry.iconId);
            ((TextView) findViewById(R.id.emoji_ads_title)).setText(mAdsEntry.title);
            ((TextView) findViewById(R.id.emoji_ads_summary)).setText(mAdsEntry.summary);
        }
        // A fresh adapter makes the grid read the refilled lists.
        mGrid.setAdapter(new EmojiAdapter());
    }

    private List<String> readRecents() {
        String keys = Settings.readEmojiRecentKeys(mPrefs);
        List<String> recents = new ArrayList<>();
        if (!TextUtils.isEmpty(keys)) {
            // Copied into an ArrayList because Arrays.asList is fixed-size, and onItemClick
            // removes and inserts. An empty or null value gives an empty list.
            recents.addAll(Arrays.asList(keys.split(",")));
        }
        return recents;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.emoji_keyboard_alphabet) {
            KeyboardSwitcher.getInstance().setAlphabetKeyboard();
        } else if (id == R.id.emoji_keyboard_delete) {
            mLatinIME.onCodeInput(Constants.CODE_DELETE, null);
        } else if (id == R.id.emoji_ads_card) {
            // The card is hidden at once after the store opens; whether it shows again depends on
            // the manager's record of it.
            AppStoreUtils.openAppStore(getContext(), mAdsEntry.key, null, null);
            EmojiManager.getInstance().markAdsShown(mAdsEntry.key);
            mAdsCard.setVisibility(GONE);
        } else {
            // Any other view here is a tab, whose Integer tag is its category.
            setCategory((Integer) v.getTag());
        }
    }

    /** Types the emoji and puts it first in the recents. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mLatinIME.onCodeInput(Constants.CODE_OUTPUT_TEXT, mTexts.get(position));
        List<String> recents = readRecents();
        // Removing before inserting keeps each key once and moves a repeated one to the front. For
        // example, [a, b, c] with c clicked becomes [c, a, b]. The open grid is not refilled.
        recents.remove(mKeys.get(position));
        recents.add(0, mKeys.get(position));
        Settings.writeEmojiRecentKeys(mPrefs, TextUtils.join(",", recents));
    }

    /** An emoji as the style's image, or as text where the style draws none. */
    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTexts.size();
        }

        @Override
        public Object getItem(int position) {
            return mTexts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell is one emoji key high and spans its column.
            int size = getResources().getDimensionPixelSize(R.dimen.emoji_key_height);
            Drawable image = EmojiManager.getInstance().getEmojiDrawable(mTexts.get(position));
            View view;
            if (image != null) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(image);
                // A sixth of the height is used as padding on each side, e.g. 20px for a 120px
                // cell.
                imageView.setPadding(size / 6, size / 6, size / 6, size / 6);
                view = imageView;
            } else {
                TextView textView = new TextView(getContext());
                textView.setText(mTexts.get(position));
                textView.setGravity(Gravity.CENTER);
                // 24 is in TextView's default unit, scaled pixels.
                textView.setTextSize(24);
                textView.setTextColor(getResources().getColor(R.color.key_text_color, null));
                view = textView;
            }
            view.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT, size));
            return view;
        }
    }
}
