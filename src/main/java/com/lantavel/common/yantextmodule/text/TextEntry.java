package com.lantavel.common.yantextmodule.text;

import java.util.ArrayList;

/**
 * One page of texts: the bundled or recent list, or an add-on package's list.
 */
public class TextEntry {

    /** The package of an add-on list, or the bundled list's key. */
    public String key;

    /** The file or asset the texts are read from. */
    public String name;

    /** The page's title. */
    public String label;

    public ArrayList<String> texts;

    /** False when the device cannot draw the texts. */
    public boolean enabled = true;

    /** The texts laid out in rows of one, two or four; built by TextLineBuilder. */
    public ArrayList<String[]> rows;
}
