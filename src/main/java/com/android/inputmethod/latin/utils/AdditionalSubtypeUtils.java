/*
 * Parses the stored input-style string into keyboard subtypes, one for each well-formed entry.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;

/**
 * The user's own input styles, kept as "locale:layout" entries joined by ";".
 */
public final class AdditionalSubtypeUtils {

    private AdditionalSubtypeUtils() {
    }

    public static InputMethodSubtype[] createAdditionalSubtypesArray(String prefSubtypes) {
        ArrayList<InputMethodSubtype> subtypes = new ArrayList<InputMethodSubtype>();
        if (!TextUtils.isEmpty(prefSubtypes)) {
            // An entry needs exactly one colon and a non-empty locale; any other entry is skipped
            // without error. For example, "fr:azerty;de;:qwerty" gives one subtype, with locale fr
            // and the extra value KeyboardLayoutSet=azerty.
            for (String entry : prefSubtypes.split(";")) {
                String[] parts = entry.split(":");
                if (parts.length == 2 && !parts[0].isEmpty()) {
                    subtypes.add(new InputMethodSubtype.InputMethodSubtypeBuilder()
                            .setSubtypeLocale(parts[0])
                            .setSubtypeMode("keyboard")
                            .setSubtypeExtraValue("KeyboardLayoutSet=" + parts[1])
                            .setIsAuxiliary(false)
                            .build());
                }
            }
        }
        // Null or empty input gives an empty array, never null.
        return subtypes.toArray(new InputMethodSubtype[0]);
    }
}
