// Stand-in for the Yahoo search SDK's search screen (not served): it shows the header layout
// named by the "header_resource" extra over a results line, and gives the header's search view
// holder the search controller d_2.
package com.yahoo.mobile.client.share.search.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.share.search.interfaces.ISearchViewHolder;

public class SearchActivity extends Activity {

    /** The search controller (the SDK's own name). */
    protected SearchController d_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int header = getIntent() == null ? 0 : getIntent().getIntExtra("header_resource", 0);
        ISearchViewHolder holder = null;
        if (header != 0) {
            View headerView = LayoutInflater.from(this).inflate(header, root, false);
            root.addView(headerView);
            holder = findHolder(headerView);
        }
        TextView results = new TextView(this);
        root.addView(results, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        d_2 = new SearchController(holder == null ? null : holder.getSearchEditText(), results);
        if (holder != null) {
            holder.setSearchController(d_2);
        }
    }

    private static ISearchViewHolder findHolder(View view) {
        if (view instanceof ISearchViewHolder) {
            return (ISearchViewHolder) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ISearchViewHolder found = findHolder(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
