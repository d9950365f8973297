/*
 * Mutable public-field holder grouping three name strings with a list of string arrays.
 */
package com.lantavel.common.yantextmodule.data;

import java.util.ArrayList;

public class YanTextPkg {
    public String mPkgName;
    public String mName;
    public String mFileName;
    public ArrayList<String[]> mYanTextList;
}
