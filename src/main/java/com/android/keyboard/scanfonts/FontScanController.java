/*
 * Runs a shared FontScanner from static state, passing each scan callback on to an optional
 * listener and showing a toast with the flip-font file count when the "-1" end marker arrives. The
 * scanner is created on the first startScan and reused after that. setListener(null) also clears
 * the scanner's callback, so startScan must run again to reattach one.
 */
package com.android.keyboard.scanfonts;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class FontScanController {

    private static FontScanner scanner = null;
    private static FontScanner.ScanCallback listener = null;
    
    public static void setListener(FontScanner.ScanCallback l) {
        listener = l;
        if (l == null && scanner != null) {
            scanner.setCallback(null);
        }
    }
    
    public static void startScan(final Context context, String param) {
        if (scanner == null) {
            scanner = FontScanner.getInstance(context);
        }
        // The wrapper reads the static listener when each result arrives, so a listener set after
        // startScan still receives later results.
        scanner.setCallback(new FontScanner.ScanCallback() {

            @Override
            public void onScanResult(List<FontFile> fonts, String file) {
                if (listener != null) {
                    listener.onScanResult(fonts, file);
                }
                // The toast always counts flip-font files, whatever param started the scan.
                if (file.equalsIgnoreCase("-1") && scanner.getFlipFontFiles() != null) {
                    String result = "Find out " + scanner.getFlipFontFiles().size() + " font files.";
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        });
        scanner.scan(param);
    }
    
}
