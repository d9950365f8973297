/*
 * Queries the system user dictionary for its words, sorted by word and filtered to the "locale"
 * argument when one is given, and shows them as a plain list once the activity exists.
 */
package com.android.inputmethod.latin.userdictionary;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The words of the personal dictionary in the "locale" argument's language, or of all languages.
 */
public class UserDictionarySettings extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments or no locale key, the selection and its arguments stay null, so every
        // word of every locale is listed.
        String locale = getArguments() == null ? null : getArguments().getString("locale");
        ArrayList<String> words = new ArrayList<String>();
        Cursor cursor = getActivity().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] { UserDictionary.Words.WORD },
                locale == null ? null : UserDictionary.Words.LOCALE + "=?",
                locale == null ? null : new String[] { locale }, UserDictionary.Words.WORD);
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, words));
    }
}
