/*
 * Supplies YanTextPager pages to a CoolPagerAdapter, which creates, binds and recycles the views.
 * The holder list is the caller's own instance, so whoever changes it must call
 * notifyDataSetChanged. Page taps are forwarded to the PagerClickListener.
 */
package com.lantavel.common.yantextmodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.lantavel.common.resource.R;
import com.lantavel.common.uimodule.coolviewpager.CoolPagerAdapter;
import com.lantavel.common.yantextmodule.text.TextHolder;

import java.util.ArrayList;

public class YanTextPagerAdapter extends CoolPagerAdapter implements YanTextPager.ItemClickListener {
    private PagerClickListener listener;
    private Context context;
    private ArrayList<TextHolder> holders;
    private String eventPrefix;
    private float textSize;

    /**
     * -1 marks the colour as unset, and bindView then leaves the page's text colour alone.
     */
    private int itemTextColor = -1;
    private Drawable itemTextBackground;
    private Drawable placeholderBackground = null;
    private Drawable loadingDrawable = null;
    private Drawable failedDrawable = null;

    public YanTextPagerAdapter(Context context, ArrayList<TextHolder> holders, String eventPrefix, float textSize) {
        super();
        this.context = context.getApplicationContext();
        this.holders = holders;
        this.eventPrefix = eventPrefix;
        this.textSize = textSize;
    }

    @Override
    protected View createView() {
        // Inflated with no parent; YanTextPager finds its children in onFinishInflate, so they
        // exist once inflate returns.
        return (YanTextPager) LayoutInflater.from(context).inflate(R.layout.yantext_pager_item_layout, null);
    }

    @Override
    protected void recycleView(View view, int position) {
        // Clearing the poster and the listener stops a recycled page from showing an old image or
        // reporting taps for a position it no longer holds.
        YanTextPager pager = (YanTextPager) view;
        pager.clearPoster();
        pager.setYanTextListListener(null);
    }

    @Override
    protected void bindView(View view, int position) {
        YanTextPager pager = (YanTextPager) view;
        // bind runs first because it creates the page's list adapter, and the colour and
        // background setters act only once that adapter exists.
        pager.bind(holders.get(position), eventPrefix, textSize);
        pager.setPlaceholders(placeholderBackground, loadingDrawable, failedDrawable);
        pager.setYanTextListListener(this);
        if (itemTextColor != -1) pager.setItemTextColor(itemTextColor);
        if (itemTextBackground != null) pager.setItemTextBackground(itemTextBackground);
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the entry label for text pages, else the poster title, else an empty
        // string.
        return holders.get(position).entry != null ? holders.get(position).entry.label : ((holders.get(position).data != null ? holders.get(position).data.title : ""));
    }

    public void setPlaceholders(Drawable pBackground, Drawable pLoading, Drawable pFailed) {
        placeholderBackground = pBackground;
        loadingDrawable = pLoading;
        failedDrawable = pFailed;
    }

    @Override
    public void onItemClick(String text, String extra) {
        listener.onItemClick(text, extra);
    }

    @Override
    public void onItemButtonClick(String url, String extra) {
        listener.onItemButtonClick(url, extra);
    }

    public void setPagerClickListener(PagerClickListener l) {
        listener = l;
    }

    public interface PagerClickListener {
        void onItemClick(String text, String extra);
        void onItemButtonClick(String url, String extra);
    }
}
