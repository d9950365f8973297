/*
 * Keeps one shared ScanTtf and relays its updates to a single listener set from outside, adding a
 * toast with the font count when a scan ends. startScanFont gets the scanner on first use,
 * installs the relaying listener, then starts the scan.
 */
package com.android.keyboard.scanfonts;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class AsyncScanFonts {

    private static ScanTtf mScanTtf = null;
    private static ScanTtf.OnScanListener mScanListener = null;

    public static ScanTtf getScanTtf() {
        return mScanTtf;
    }

    public static void setScanListener(ScanTtf.OnScanListener listener) {
        mScanListener = listener;
        // Clearing the outer listener also detaches the scanner's relaying listener, so later
        // updates reach no one until startScanFont installs a new one.
        if (listener == null && mScanTtf != null) {
            mScanTtf.setUpdateListener(null);
        }
    }

    public static void startScanFont(final Context context, String folder) {
        if (mScanTtf == null) {
            mScanTtf = ScanTtf.getInstance(context);
        }
        // Set before startScan is called, replacing any wrapper installed by an earlier call.
        mScanTtf.setUpdateListener(new ScanTtf.OnScanListener() {

            @Override
            public void onUpdate(List<TtfFontInfo> ttfFontList,
                    String notifyPkg) {
                if (mScanListener != null) {
                    mScanListener.onUpdate(ttfFontList, notifyPkg);
                }

                // "-1" marks the end of the scan
                if (notifyPkg.equalsIgnoreCase("-1")) {
                    if (mScanTtf.getFlipFonts() != null) {
                        String result = "Find out "
                                + mScanTtf.getFlipFonts().size()
                                + " font files.";
                        Toast.makeText(context, result, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        mScanTtf.startScan(folder);
    }
}
