package com.android.inputmethod.latin;

/**
 * Constants related to specific features.
 */
public final class Constants {
    // IME option names.
    public static final class ImeOption {
        public static final String NO_MICROPHONE = "noMicrophoneKey";
        public static final String FORCE_ASCII = "forceAscii";

        public static final String NO_MICROPHONE_COMPAT = "nm";

        private ImeOption() {
            // This utility class is not publicly instantiable.
        }

        public static final String NO_SETTINGS_KEY = "noSettingsKey";
    }

    // Name of the common keyboard layout attributes (not specific to a keyboard layout set).
    public static final class Subtype {
        public static final String KEYBOARD_MODE = "keyboard";

        // Name of extra values.
        public static final class ExtraValue {
            /**
             * The keyboard layout set name to be used for this subtype.
             */
            public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";

            /**
             * Untranslatable replacement string used in the subtype name.
             */
            public static final String UNTRANSLATABLE_STRING_IN_SUBTYPE_NAME =
                    "UntranslatableReplacementStringInSubtypeName";

            /**
             * Flag for additional subtypes.
             */
            public static final String IS_ADDITIONAL_SUBTYPE = "isAdditionalSubtype";

            /**
             * Flag for ASCII capable IMEs.
             */
            public static final String ASCII_CAPABLE = "AsciiCapable";

            /**
             * Flag for Emoji capable IMEs.
             */
            public static final String EMOJI_CAPABLE = "EmojiCapable";

            /**
             * Flag for subtypes that require network connectivity.
             */
            public static final String REQ_NETWORK_CONNECTIVITY =
                    "requireNetworkConnectivity";

            private ExtraValue() {
                // This utility class is not publicly instantiable.
            }
        }

        private Subtype() {
            // This utility class is not publicly instantiable.
        }
    }

    public static final class Color {
        /**
         * Full opacity on the 0 to 255 alpha scale.
         */
        public static final int ALPHA_OPAQUE = 255;
    }

    // Capitalization modes.
    public static final class TextUtils {
        public static final int CAP_MODE_OFF = 0;

        private TextUtils() {
            // This utility class is not publicly instantiable.
        }
    }

    /**
     * Every special coordinate marker is negative, so one sign test rejects all of them. That
     * includes EXTERNAL_KEYBOARD_COORDINATE (-4), which the comment below does not list.
     */
    public static boolean isValidCoordinate(final int coordinate) {
        // Detect {@link NOT_A_COORDINATE}, {@link SUGGESTION_STRIP_COORDINATE}, and {@link
        // SPELL_CHECKER_COORDINATE}.
        return coordinate >= 0;
    }

    /**
     * Number of bits.
     */
    public static final int MAX_INT_BIT_COUNT = 32;

    /**
     * These negative markers take the place of a touch coordinate, and all of them fail
     * isValidCoordinate, which accepts only zero or more.
     */
    public static final int SUGGESTION_STRIP_COORDINATE = -2;
    public static final int SPELL_CHECKER_COORDINATE = -3;
    public static final int EXTERNAL_KEYBOARD_COORDINATE = -4;

    /**
     * Functional key codes are negative so they never match a real character code point. Each
     * value must stay distinct from the others, because printableCode uses them as case labels and
     * a duplicate would not compile.
     */
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_ACTION_NEXT = -8;
    public static final int CODE_ACTION_PREVIOUS = -9;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_SHIFT_ENTER = -12;
    public static final int CODE_UNSPECIFIED = -13;

    /**
     * At -2 this fills the gap between CODE_SHIFT and CODE_SWITCH_ALPHA_SYMBOL, so the functional
     * codes run from -1 to -15.
     */
    public static final int CODE_CAPSLOCK = -2;

    /**
     * Enter and tab fall below CODE_SPACE, so printableCode names them explicitly before its
     * default branch would print them as hex escapes.
     */
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';
    public static final int CODE_DASH = '-';
    public static final int CODE_SINGLE_QUOTE = '\'';
    public static final int CODE_DOUBLE_QUOTE = '"';
    public static final int CODE_QUESTION_MARK = '?';
    public static final int CODE_EXCLAMATION_MARK = '!';
    public static final int CODE_PERIOD = '.';
    public static final int CODE_PLUS = '+';

    public static final int CODE_COMMERCIAL_AT = '@';
    public static final int CODE_SLASH = '/';
    public static final int CODE_CLOSING_PARENTHESIS = ')';
    /**
     * U+0589 has no case in printableCode, so it prints through the four-digit escape branch.
     */
    public static final int CODE_ARMENIAN_PERIOD = 0x589;
    public static final int CODE_CLOSING_SQUARE_BRACKET = ']';
    public static final int CODE_CLOSING_CURLY_BRACKET = '}';
    public static final int CODE_CLOSING_ANGLE_BRACKET = '>';

    public static final int CODE_TAB = '\t';

    public static final int DICTIONARY_MAX_WORD_LENGTH = 48;
    public static final int EDITOR_CONTENTS_CACHE_SIZE = 1024;

    // Special keys.
    public static final int CODE_COMPLEX_EMOJI = -14;
    public static final int CODE_EMOJI_ADS = -15;

    // Custom function codes.
    public static final int CUSTOM_CODE_SHOW_INPUT_METHOD_PICKER = 1;

    public static final int NOT_A_COORDINATE = -1;
    public static final int NOT_A_CODE = -1;

    // Print a representation of the code
    public static String printableCode(final int code) {
        switch (code) {
            case CODE_SHIFT:
                return "shift";
            case CODE_CAPSLOCK:
                return "capslock";
            case CODE_SWITCH_ALPHA_SYMBOL:
                return "symbol";
            case CODE_OUTPUT_TEXT:
                return "text";
            case CODE_DELETE:
                return "delete";
            case CODE_SETTINGS:
                return "settings";
            case CODE_SHORTCUT:
                return "shortcut";
            case CODE_ACTION_NEXT:
                return "actionNext";
            case CODE_ACTION_PREVIOUS:
                return "actionPrevious";
            case CODE_SHIFT_ENTER:
                return "shiftEnter";
            case CODE_LANGUAGE_SWITCH:
                return "languageSwitch";
            case CODE_EMOJI:
                return "emoji";
            case CODE_COMPLEX_EMOJI:
                return "complexEmoji";
            case CODE_EMOJI_ADS:
                return "emojiAds";
            case CODE_UNSPECIFIED:
                return "unspec";
            case CODE_TAB:
                return "tab";
            case CODE_ENTER:
                return "enter";
            default:
                return code < Constants.CODE_SPACE ? String.format("'\\u%02x'", code)
                        : code < 256 ? String.format("'%c'", code) : String.format("'\\u%04x'", code);
        }
    }

    /**
     * True for space and every code above it. All negative functional codes and control characters
     * such as enter and tab return false.
     */
    public static boolean isLetterCode(final int code) {
        return code >= CODE_SPACE;
    }

    private Constants() {
        // This utility class is not publicly instantiable.
    }
}
