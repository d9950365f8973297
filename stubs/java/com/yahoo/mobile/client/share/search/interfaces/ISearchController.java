// Stand-in for the Yahoo search SDK (not served): what a search header asks of the search.
package com.yahoo.mobile.client.share.search.interfaces;

public interface ISearchController {
    void submitQueryString(String query);

    boolean isVoiceSearchAvailable();
}
