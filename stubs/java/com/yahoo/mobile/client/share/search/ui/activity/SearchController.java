// Stand-in for the Yahoo search SDK (not served): the search state behind the header. A query
// is kept and shown on the screen; no web search is made.
package com.yahoo.mobile.client.share.search.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.yahoo.mobile.client.share.search.interfaces.ISearchController;
import com.yahoo.mobile.client.share.search.ui.SearchBarView;

public class SearchController implements ISearchController {
    private final EditText field;
    private final TextView results;
    private String query;

    SearchController(EditText field, TextView results) {
        this.field = field;
        this.results = results;
    }

    @Override
    public void submitQueryString(String query) {
        this.query = query;
        results.setText("Search: " + query);
    }

    @Override
    public boolean isVoiceSearchAvailable() {
        return false;
    }

    public boolean hasFocus() {
        return field != null && field.hasFocus();
    }

    public String getQuery() {
        return query;
    }

    /** Drops the query and clears the field. */
    public void onCancelPressed(SearchBarView bar) {
        query = null;
        results.setText("");
        if (field != null) {
            field.setText("");
        }
    }
}
