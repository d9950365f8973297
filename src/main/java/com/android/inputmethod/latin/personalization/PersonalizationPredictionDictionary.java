/*
 * Defines a per-locale prediction dictionary that hands its context, locale, preferences, a fixed
 * name and a locale-derived file name to the decaying expandable binary dictionary base.
 */
package com.android.inputmethod.latin.personalization;

import android.content.Context;
import android.content.SharedPreferences;

public class PersonalizationPredictionDictionary extends DecayingExpandableBinaryDictionaryBase{
    private static final String NAME = PersonalizationPredictionDictionary.class.getSimpleName();

    /**
     * For locale "en_US" this yields "PersonalizationPredictionDictionary.en_US.dict", since NAME
     * is the simple class name.
     */
    private static String getDictionaryFileName(final String localeStr) {
        return NAME + "." + localeStr + ".dict";
    }

    PersonalizationPredictionDictionary(final Context context, final String localeStr,
            final SharedPreferences sp) {
        super(context, localeStr, sp, "personalization_prediction_in_java", getDictionaryFileName(localeStr));
    }
}
