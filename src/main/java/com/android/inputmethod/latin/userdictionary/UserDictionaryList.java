/*
 * Lists the distinct locales found in the system user dictionary, sorted in TreeSet's string
 * order. getUserDictionaryLocalesSet runs the query and needs only a Context; the fragment shows
 * its result once its activity exists.
 */
package com.android.inputmethod.latin.userdictionary;

import android.app.ListFragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The languages of the user's personal dictionary.
 */
public class UserDictionaryList extends ListFragment {

    /**
     * The locales the personal dictionary holds words for ("" for all languages); null when the
     * dictionary cannot be read.
     */
    public static TreeSet<String> getUserDictionaryLocalesSet(Context context) {
        Cursor cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] { UserDictionary.Words.LOCALE }, null, null, null);
        // A null cursor means the provider could not be queried. Returning null rather than an
        // empty set keeps that case apart from a dictionary with no words.
        if (cursor == null) {
            return null;
        }
        TreeSet<String> locales = new TreeSet<String>();
        try {
            while (cursor.moveToNext()) {
                String locale = cursor.getString(0);
                // Words with no locale are kept as "", so the set never holds null.
                locales.add(locale == null ? "" : locale);
            }
        } finally {
            cursor.close();
        }
        return locales;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TreeSet<String> locales = getUserDictionaryLocalesSet(getActivity());
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>(locales == null ? new TreeSet<String>() : locales)));
    }
}
