/*
 * Supplies ViewPager pages, one MenuPageView per page. instantiateItem inflates a grid, gives it
 * the row count and the page's items, and links page and grid both ways: the page's host view
 * points to the grid, and the grid's tag holds the page. The page object itself is the key
 * returned to the pager, so isViewFromObject matches a view by comparing its tag with that key.
 * destroyItem follows the host link to detach the grid, clear its items and break the link.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crazystudio.emoji.kitkat.res.R;

import java.util.ArrayList;

/*
 * 适配器
 */
public class MenuPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<MenuPage> mDatas;
    private LayoutInflater mLayoutInflater;

    private int mPageRowNum;
    public MenuPagerAdapter(Context context,
            ArrayList<MenuPage> datas, int rows) {
        // The list is held by reference, and getCount reads its size on each call.
        mDatas = datas;
        mContext = context;
        mPageRowNum = rows;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        MenuPage page = null;
        try {
            page = (MenuPage)view.getTag();
        } catch (Exception e) {
            // ignore exception
        }
        // A view without a page tag never matches.
        return((page != null) && page.equals(object));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MenuPage page = mDatas.get(position);
        // A null page returns null and adds no view to the container.
        if(page == null) {
            return null;
        }
        final MenuPageView grid = (MenuPageView)mLayoutInflater.inflate(
                R.layout.menu_panel_page, null);
        // The row count is set before the items so that the first measure can divide by it.
        grid.configGrid(mPageRowNum);
        grid.setItemDatas(page.mDatas);
        page.mHostView = grid;
        grid.setTag(page);
        container.addView(grid);
        return mDatas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MenuPage p = null;
        try {
            p = (MenuPage)object;
        } catch (Exception e) {
            // ignore exception
        }
        // Objects that are not pages are ignored.
        if(p != null) {
            final MenuPageView grid = (MenuPageView)p.mHostView;
            container.removeView(grid);
            grid.clearItemDatas();
            p.mHostView = null;
        }
    }
}
