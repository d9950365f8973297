/*
 * Static helpers used by the theme app: a test dialog that opens the soft keyboard so the current
 * theme can be previewed, a launcher for the host app's more-apps screen, and an analytics event
 * for opened activities.
 */
package com.android.keyboard.baseitem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.common.inbuymodule.UmengStatsUtils;
import com.android.keyboard.theme.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Utils
{
    private static final String ACTIVITY_OPEN_EVENT = "activity_open_stats";
    private static final String AOE_KEY_LABEL = "label";

    /**
     * Icon used for the test dialog; this later setIcon call is the one the dialog keeps.
     */
    private static int mDialogIconId = R.drawable.theme; 

    /**
     * Shows a dialog holding an EditText at a fixed offset from the top-left corner, then opens
     * the soft keyboard on it.
     */
    public static void testKeyboard(final Context context)
    {
        final EditText edit = new EditText(context);
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("Preview Keyboard Theme:")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(edit)
                .setIcon(mDialogIconId)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();

        // The window attributes are changed before show so the dialog opens at the 100, 100
        // position.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.LEFT | Gravity.TOP;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position

        dialog.show();
        // Asks for the keyboard 300 ms later, after the dialog is shown; this Handler uses the
        // calling thread's Looper, so this method must be called on a thread that has one, such as
        // the main thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                edit.requestFocus();
                imm.showSoftInput(edit, 0);
            }
        }, 300);
    }

    /**
     * Opens the activity by class name inside the caller's own package; any failure, such as the
     * activity not being found, is printed and swallowed.
     */
    public static void launchMoreApp(Context context)
    {
        try
        {
            Intent intent = new Intent();
            ComponentName component = new ComponentName(context, "com.android.inputmethod.latin.settings.moreapp.MoreAppActivity");
            intent.setComponent(component);
            context.startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the label, plus any extra fields added by addCommonStatsInfo, as one event through
     * MobclickAgent.
     */
    public static void postActivityOpenEvent(final Context context, String label)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(AOE_KEY_LABEL, label);

        UmengStatsUtils.addCommonStatsInfo(context, map);

        MobclickAgent.onEvent(context, ACTIVITY_OPEN_EVENT, map);
    }
}
