/*
 * Activity that scans with FontScanner using the "scantype" intent extra, showing the current file
 * and the running count, and closing when the scanner sends "-1" or the user cancels. Cancel saves
 * what has been found so far under a name chosen by scan type, stops the scanner and sends "-1" to
 * the static listener, the same signal a finished scan gives. finishOnce stops both paths from
 * calling finish twice.
 */
package com.android.keyboard.scanfonts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.keyboard.resources.ResourceIds;

import java.util.List;

public class ScanTtfFontsDialog extends Activity {
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them; the
     * end marker reaches whichever listener is set at that moment.
     */
    public static FontScanner.ScanCallback listener = null;
    public static void setListener(FontScanner.ScanCallback l) {
        listener = l;
    }
    private FontScanner scanner = null;
    private boolean finished = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.scan_ttf);
        finished = false;
        String type = "";
        if (getIntent() != null) {
            // Null when the extra is absent; null then reaches scan, and the cancel handler's null
            // check falls through to the full font list.
            type = getIntent().getStringExtra("scantype");
        }

        scanner = FontScanner.getInstance(this);

        // type is reassigned above, so the anonymous click listener needs this final copy to
        // capture it.
        final String type_tmp = type;
        Button cancel = (Button) findViewById(ResourceIds.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A "simple" scan, in any letter case, saves the flip-font list; any other type
                // saves the full font list.
                if (type_tmp != null && type_tmp.equalsIgnoreCase("simple")) {
                    scanner.save(getBaseContext(), "scan_ttf_fonts_flipfont", scanner.getFlipFontFiles());
                } else {
                    scanner.save(getBaseContext(), "scan_ttf_fonts", scanner.getFontFiles());
                }
                scanner.cancel();
                if (listener != null) {                    
                    listener.onScanResult(null, "-1");
                }
                finishOnce();
            }
        });
        scanner.setCallback(new FontScanner.ScanCallback() {
            @Override
            public void onScanResult(List<FontFile> fonts, String file) {
                // "-1" marks the end of the scan
                if (file.equalsIgnoreCase("-1")) {
                    if (listener != null) {
                        listener.onScanResult(null, "-1");
                    }
                    finishOnce();
                } else {
                    // Progress callbacks carry the list found so far, and its size is the running
                    // count shown here.
                    String result = "Find out " + fonts.size() + " font files.";
                    showTtfFile(file);
                    showScanResult(result);
                }
            }
        });
        scanner.scan(type);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is shared, so its callback is cleared to keep it from updating this
        // destroyed activity's views or finishing it again.
        if (scanner != null)
            scanner.setCallback(null);

    }

    private void showTtfFile(String filename) {
        TextView ttffile = (TextView) findViewById(ResourceIds.id.ttffile);
        if (ttffile != null) {
            ttffile.setText(filename);
        }
    }

    private void showScanResult(String result) {
        TextView scanresult = (TextView) findViewById(ResourceIds.id.scanresult);
        if (scanresult != null) {
            scanresult.setText(result);
        }
    }
    
    /**
     * Cancel and the scanner's own "-1" can both arrive, so the flag lets finish run only the
     * first time.
     */
    private void finishOnce() {
        if (!finished) {
            finish();
        }
        finished = true;
    }
}
