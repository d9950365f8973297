// Stand-in for the Yahoo search SDK (not served): a custom search header.
package com.yahoo.mobile.client.share.search.interfaces;

import android.view.View;
import android.widget.EditText;

public interface ISearchViewHolder {
    void setSearchController(ISearchController searchController);

    EditText getSearchEditText();

    View getVoiceSearchButton();

    View getClearTextButton();

    int getSearchViewHeightOffset();

    void onVoiceSearchAvailabilityChanged(boolean isVoiceSearchAvailable);

    void onFocusChanged(EditText editText, boolean hasFocus);
}
