/*
 * Lets the user pick an ARGB color with four seek bars and saves it as a hex string under the
 * preference key given to the constructor. The constructor reads the saved value once, and
 * showColorDialog builds the view, seeds the bars from that value and returns the shown dialog.
 * Each bar reports to this object, which rewrites that bar's label and repaints the preview
 * swatch. OK packs the bar positions into one int and stores it as "#aarrggbb", while Reset zeroes
 * the bars and stores a fully transparent value.
 */
package com.android.keyboard.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.keyboard.resources.ResourceIds;

public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener{
	
	private SeekBar alphaSeekBar, redSeekBar, greenSeekBar, blueSeekBar;
	private TextView alphaTextView, redTextView, greenTextView, blueTextView;
	private ImageView previewImageView;
	private String savedColor;
	private Context context;
	private String prefKey;
	
	/**
	 * savedColor is read once here, and the OK and Reset buttons write the preference without
	 * updating it, so a second showColorDialog on the same instance starts from the value read at
	 * construction.
	 */
	public ColorPickerDialog(Context context, String prefKey){
		this.context = context;
		this.prefKey = prefKey;
		loadSavedColor();
	}
	
	private Context getContext(){
		return this.context;
	}
	
	/**
	 * Both helpers use the context's default SharedPreferences; writePreference uses commit, which
	 * writes synchronously on the calling thread.
	 */
	private String readPreference(String preferenceKey, String defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		String response = preferences.getString(preferenceKey, defaultValue);
		return response;
	}

	private void writePreference(String preferenceKey, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(preferenceKey, value);
		editor.commit();

	}
	
	private long timestamp = 0;
	
	/**
	 * Falls back to the resource default when the key has never been written.
	 */
	private void loadSavedColor(){
		savedColor = readPreference(prefKey, context.getString(ResourceIds.string.pref_sb_color_default));
	}
	
	/**
	 * Each component must lie in 0..255, or it spills into the neighbouring byte. Example:
	 * packArgb(255, 16, 32, 48) gives 0xFF102030, which is negative as an int because alpha sets
	 * the sign bit.
	 */
	public static int packArgb(int alpha, int red, int green, int blue){
		int c = (alpha<<24)|(red<<16)|(green<<8)|blue;
		return c;
	}

	public Dialog showColorDialog(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int alpha, red, green, blue;
		
		// The resource default is parsed without a guard, so it must be a valid color string; a
		// saved value that Color.parseColor rejects is ignored and this default is used.
		int color = Color.parseColor(context.getString(ResourceIds.string.pref_sb_color_default));
		if(savedColor!=null){
			try {
				color = Color.parseColor(savedColor);
			} catch (IllegalArgumentException e) {
				
			}
		}
		
		alpha = Color.alpha(color);
		red = Color.red(color);
		green = Color.green(color);
		blue = Color.blue(color);
		
		View alpdialog = inflater.inflate(ResourceIds.layout.colordialog, null);
		
		alphaSeekBar = (SeekBar)alpdialog.findViewById(ResourceIds.id.AlphaSeekBar);
		redSeekBar = (SeekBar)alpdialog.findViewById(ResourceIds.id.RedSeekBar);
		greenSeekBar = (SeekBar)alpdialog.findViewById(ResourceIds.id.GreenSeekBar);
		blueSeekBar = (SeekBar)alpdialog.findViewById(ResourceIds.id.BlueSeekBar);
		
		alphaTextView = (TextView)alpdialog.findViewById(ResourceIds.id.AlphaTextView);
		redTextView = (TextView)alpdialog.findViewById(ResourceIds.id.RedTextView);
		greenTextView = (TextView)alpdialog.findViewById(ResourceIds.id.GreenTextView);
		blueTextView = (TextView)alpdialog.findViewById(ResourceIds.id.BlueTextView);
		previewImageView = (ImageView)alpdialog.findViewById(ResourceIds.id.PreviewImageView);
		
		// Progress is set before the listeners are attached, so these calls trigger no
		// onProgressChanged; the refreshLabel and updatePreview calls below fill the labels and
		// swatch instead.
		alphaSeekBar.setProgress(alpha);
		redSeekBar.setProgress(red);
		greenSeekBar.setProgress(green);
		blueSeekBar.setProgress(blue);
		
		alphaSeekBar.setOnSeekBarChangeListener(this);
		redSeekBar.setOnSeekBarChangeListener(this);
		greenSeekBar.setOnSeekBarChangeListener(this);
		blueSeekBar.setOnSeekBarChangeListener(this);
		
		refreshLabel(alphaSeekBar);
		refreshLabel(redSeekBar);
		refreshLabel(greenSeekBar);
		refreshLabel(blueSeekBar);
		
		updatePreview();
		
        return new AlertDialog.Builder(context)
		        .setTitle(ResourceIds.string.pref_sb_color_title)
		        .setView(alpdialog)
		        .setNegativeButton("Reset", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored value is written directly rather than packed from the bars.
						alphaSeekBar.setProgress(0);
						redSeekBar.setProgress(0);
						greenSeekBar.setProgress(0);
						blueSeekBar.setProgress(0);
						writePreference(prefKey, "#00000000");
					}
				})
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {                    
						// Example: bars at 255, 16, 32, 48 give 0xFF102030, which %08x prints as
						// ff102030 and which is stored as #ff102030, a form Color.parseColor reads
						// back in showColorDialog.
						int pickcolor = packArgb(alphaSeekBar.getProgress(), redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
						
                        String colorHex = String.format("%08x", pickcolor);
                        if(colorHex.length()<8){
                            colorHex="0"+colorHex;
                        }
                        colorHex="#"+colorHex;
						writePreference(prefKey, colorHex);
					}
				}).show();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {
		setLabel(seekBar, progress);
		updatePreview();
		
	}
	
	private void refreshLabel(SeekBar seekBar){
		setLabel(seekBar, seekBar.getProgress());
	}
	
	/**
	 * The bar is matched against the four fields; any other bar changes no label.
	 */
	private void setLabel(SeekBar seekBar, int progress){
		if(seekBar.equals(alphaSeekBar)){
			alphaTextView.setText(context.getString(ResourceIds.string.pref_sb_color_custom_dialog_alpha)+" "+progress);
		} else if(seekBar.equals(redSeekBar)){
			redTextView.setText(context.getString(ResourceIds.string.pref_sb_color_custom_dialog_red)+" "+progress);
		} else if(seekBar.equals(greenSeekBar)){
			greenTextView.setText(context.getString(ResourceIds.string.pref_sb_color_custom_dialog_green)+" "+progress);
		} else if(seekBar.equals(blueSeekBar)){
			blueTextView.setText(context.getString(ResourceIds.string.pref_sb_color_custom_dialog_blue)+" "+progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Reads all four bars, not only the one that changed, so the swatch matches their current
	 * positions.
	 */
	private void updatePreview(){
		
		previewImageView.setBackgroundColor(Color.argb(alphaSeekBar.getProgress(), redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress()));
	}
	
}
