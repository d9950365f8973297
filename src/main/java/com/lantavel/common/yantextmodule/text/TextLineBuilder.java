package com.lantavel.common.yantextmodule.text;

import android.content.res.Resources;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays texts out in rows across a width in pixels (the screen's when it is 0): four short ones,
 * two medium ones, or one long one.
 */
public class TextLineBuilder {

    /** Space around each text, as a share of its cell. */
    private static final float CELL_MARGIN = 0.8f;

    public static ArrayList<String[]> build(int width, Paint paint, List<String> texts) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        if (texts == null) {
            return rows;
        }
        float space = (width > 0 ? width : Resources.getSystem().getDisplayMetrics().widthPixels)
                * CELL_MARGIN;
        ArrayList<String> pending = new ArrayList<String>();
        int pendingSize = 0;
        for (String text : texts) {
            float w = paint.measureText(text);
            int perRow = w <= space / 4 ? 4 : (w <= space / 2 ? 2 : 1);
            if (perRow != pendingSize && !pending.isEmpty()) {
                flush(rows, pending, pendingSize);
            }
            pendingSize = perRow;
            pending.add(text);
            if (pending.size() == perRow) {
                rows.add(pending.toArray(new String[0]));
                pending.clear();
            }
        }
        flush(rows, pending, pendingSize);
        return rows;
    }

    /**
     * A part row is split in rows the list can show: one of two, or one or two of one.
     */
    private static void flush(ArrayList<String[]> rows, ArrayList<String> pending, int perRow) {
        if (pending.size() == 2 || (pending.size() == 3 && perRow == 4)) {
            rows.add(new String[] {pending.get(0), pending.get(1)});
            pending.subList(0, 2).clear();
        }
        for (String text : pending) {
            rows.add(new String[] {text});
        }
        pending.clear();
    }
}
