/*
 * Builds and runs a color-picker dialog with a drawn color wheel, red, green and blue text fields,
 * a preview swatch, and preset swatches read from a small JSON file in app storage. Touching the
 * wheel or a swatch writes channel values into the fields. The fields' listeners then call
 * applyColor, which repaints the preview and refreshes hexColor. OK stores hexColor in the default
 * shared preferences under prefKey, then pushes it onto the front of the saved preset list. The
 * constructor runs setup, which creates the dialog and every view that showDialog and the
 * listeners rely on.
 */
package com.android.keyboard.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.android.keyboard.resources.ResourceIds;

public class ColorPickerDialog {

	Context context;
	AlertDialog dialog;
	AlertDialog.Builder dialogBuilder;
	ColorPickerView colorPicker;
	EditText redInput, greenInput, blueInput;
	ImageView preview;
	/**
	 * One drawable is reused for the preview; each applyColor call recolors it and sets it again
	 * as the preview background.
	 */
	GradientDrawable swatchDrawable = new GradientDrawable();
	Button okButton;
	Button cancelButton;
	/**
	 * Lower-case hex ARGB string with a leading '#', such as "#ff123456" for red 18, green 52,
	 * blue 86; this is the value OK saves.
	 */
	String hexColor;
	String prefKey;

	/**
	 * Name of the private file holding the preset colors as one JSON object with keys "Common1"
	 * onward.
	 */
	final String fileName = "ColorPickerCommon";

	public ColorPickerDialog(Context context, String prefKey) {
		this.context = context;
		this.prefKey = prefKey;
		// setup builds every view and the dialog, so later calls can rely on them being non-null.
		setup();
	}

	/*
	 * Show the dialog and resize its window.
	 */
	public Dialog showDialog() {
		// Recreates the preset file if it was removed since construction; the swatches painted in
		// setup are not repainted here.
		ensureStorageFile();
		dialog.show();
		// Sizing runs after show() so the attributes are set on the window that show() displayed.
		resizeWindow();
		return dialog;
	}

	/*
	 * Set up the dialog elements and event handlers.
	 */
	private void setup() {
		ensureStorageFile();
		createViews();
		setListeners();
	}

	private void resizeWindow() {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// getScreenWidth and getScreenHeight cast the context to Activity, so resizing is skipped
		// for any other context; on a 1080 by 1920 screen the window becomes 972 by 1632.
		if (context instanceof Activity) {
			params.width = (int) (getScreenWidth(context) * 0.9);
			params.height = (int) (getScreenHeight(context) * 0.85);
			dialog.getWindow().setAttributes(params);
		}

	}

	private void createViews() {
		dialogBuilder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		View dialogView = inflater.inflate(
				ResourceIds.layout.colorpickerlayout, null);

		redInput = (EditText) dialogView.findViewById(ResourceIds.id.r);
		greenInput = (EditText) dialogView.findViewById(ResourceIds.id.g);
		blueInput = (EditText) dialogView.findViewById(ResourceIds.id.b);

		// These watchers are added before the "255" texts below, so they already run on those
		// calls; 255 passes their bound check unchanged.
		watchInput(redInput);
		watchInput(greenInput);
		watchInput(blueInput);

		redInput.setText("255");
		greenInput.setText("255");
		blueInput.setText("255");

		// Color.argb(255, 255, 255, 255) is 0xFFFFFFFF, so this gives "#ffffffff".
		hexColor = "#"
				+ Integer.toHexString(Color.argb(255, 255, 255, 255));

		okButton = (Button) dialogView.findViewById(ResourceIds.id.ok);
		cancelButton = (Button) dialogView.findViewById(ResourceIds.id.cancel);

		colorPicker = (ColorPickerView) dialogView
				.findViewById(ResourceIds.id.ColorPickerView);
		preview = (ImageView) dialogView
				.findViewById(ResourceIds.id.imageView);

		// Reads the preset file, which ensureStorageFile has just made sure exists.
		setupPresetColors(dialogView);

		dialogBuilder.setView(dialogView);

		okButton.setFocusable(true);

		dialog = dialogBuilder.create();

		// The per-field listeners are attached later, in setListeners. So the "255" texts above do
		// not call applyColor, and the preview and hexColor are set to the same white here.
		applyColor(255, 255, 255);
	}

	/**
	 * Setting each field fires its listener from setListeners, and applyColor follows. Fields are
	 * set red, then green, then blue, so applyColor can run with a mix of new and old channels
	 * until blue is set.
	 */
	private void showColorValues(int color) {
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int blue = Color.blue(color);
		int green = Color.green(color);

		redInput.setText(red + "");
		greenInput.setText(green + "");
		blueInput.setText(blue + "");
	}

	private void watchInput(final EditText colorInput) {
		colorInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence incomingText, int start,
					int before, int count) {
				// start > 1 means the edit begins at the third character or later; typing "300"
				// inserts the last 0 at start 2, parses to 300 and resets the field to "255".
				if (start > 1) {
					int parsedInt = Integer.parseInt(incomingText.toString());
					if (parsedInt > 255) {
						String newValue = String.valueOf(255);
						colorInput.setText(newValue);
					} else if (parsedInt < 0) {
						String newValue = String.valueOf(0);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable != null) {
					// Text that does not parse, such as an empty field, leaves parsedInt at 0, so
					// the field is left as it is.
					if (!editable.equals("")) {
						int parsedInt = 0;
						try {
							parsedInt = Integer.parseInt(editable.toString());
						} catch (NumberFormatException nfe) {
							// no need to report the parse error.
						}

						// Checked on the final text wherever the edit happened, so pasting "999"
						// over the field also resets it to "255".
						if (parsedInt > 255) {
							String newValue = String.valueOf(255);
							colorInput.setText(newValue);
						}
					}
				}

			}
		});
	}

	/*
	 * Apply the specified color.
	 */
	private void applyColor(int r, int g, int b) {
		// The fill is always opaque, and the stroke draws a 2-pixel light gray border.
		int strokeColor = Color.parseColor("#eeeeee");
		int fillColor = Color.argb(255, r, g, b);
		swatchDrawable.setColor(fillColor);
		swatchDrawable.setCornerRadius(4);
		swatchDrawable.setStroke(2, strokeColor);
		preview.setBackgroundDrawable(swatchDrawable);
		// Same format as the initial hexColor; r=0, g=128, b=255 gives "#ff0080ff".
		hexColor = "#" + Integer.toHexString(Color.argb(255, r, g, b));
	}

	private void setListeners() {

		colorPicker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Offset of the touch from the wheel center, using the centerX, centerY and radius
				// that the view's onMeasure set. With center (200, 200) and radius 200, a touch at
				// (350, 200) is 150 from the center and counts as inside.
				float x = event.getX() - colorPicker.centerX;
				float y = event.getY() - colorPicker.centerY;
				boolean inColorWheel = false;

				inColorWheel = Math.sqrt(x * x + y * y) <= colorPicker.radius;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (inColorWheel) {
						// The pixel is read from the view's rendered bitmap at the touch point, so
						// the chosen color is what the wheel shows there.
						colorPicker.buildDrawingCache();
						Bitmap selectedColorBitmap = colorPicker
								.getDrawingCache();
						int pixel = selectedColorBitmap.getPixel(
								(int) event.getX(), (int) event.getY());
						String color = "#" + Integer.toHexString(pixel);
						preview.setBackgroundColor(pixel);
						// The fields' listeners then call applyColor, which replaces this plain
						// background with the swatch drawable and sets hexColor.
						showColorValues(pixel);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (inColorWheel) {
						colorPicker.buildDrawingCache();
						Bitmap selectedColorBitmap = colorPicker
								.getDrawingCache();
						int pixel = selectedColorBitmap.getPixel(
								(int) event.getX(), (int) event.getY());
						preview.setBackgroundColor(pixel);
						showColorValues(pixel);
					}
					break;
				}

				// Returning true consumes every touch, including touches outside the wheel, so a
				// drag keeps delivering ACTION_MOVE.
				return true;
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// store the chosen color
				if (!TextUtils.isEmpty(prefKey)) {
					// Only a non-empty prefKey is written to preferences; the color still enters
					// the preset list below either way.
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					if (sharedPrefs != null) {
						// commit writes the edit before returning.
						sharedPrefs.edit().putString(prefKey, hexColor)
								.commit();
					}
				}
				dialog.dismiss();
				// saveColors uses hexColor, which dismiss does not change.
				saveColors();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// Each of the three watchers reads all three fields, so editing any one channel recomputes
		// the whole color from the current texts.
		redInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Until all three fields hold text, nothing changes and hexColor keeps its
				// previous value.
				if (!TextUtils.isEmpty(redInput.getText())
						&& !TextUtils.isEmpty(greenInput.getText())
						&& !TextUtils.isEmpty(blueInput.getText())) {
					int r = Integer.parseInt(redInput.getText().toString());
					int g = Integer.parseInt(greenInput.getText().toString());
					int b = Integer.parseInt(blueInput.getText().toString());

					applyColor(r, g, b);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		greenInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(redInput.getText())
						&& !TextUtils.isEmpty(greenInput.getText())
						&& !TextUtils.isEmpty(blueInput.getText())) {
					int r = Integer.parseInt(redInput.getText().toString());
					int g = Integer.parseInt(greenInput.getText().toString());
					int b = Integer.parseInt(blueInput.getText().toString());
					applyColor(r, g, b);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		blueInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(redInput.getText())
						&& !TextUtils.isEmpty(greenInput.getText())
						&& !TextUtils.isEmpty(blueInput.getText())) {
					int r = Integer.parseInt(redInput.getText().toString());
					int g = Integer.parseInt(greenInput.getText().toString());
					int b = Integer.parseInt(blueInput.getText().toString());
					applyColor(r, g, b);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/*
	 * Set listeners for preset color swatches.
	 */
	private void setupPresetColors(View view) {
		Context context = view.getContext();
		// Looks up views named CommonColor1 to CommonColor15 by resource name; getIdentifier
		// returns 0 when no such id exists, and that index is skipped.
		for (int i = 1; i < 16; i++) {
			int id = context.getResources().getIdentifier("CommonColor" + i,
					"id", context.getPackageName());
			if (id > 0) {
				ImageView swatchView = (ImageView) view.findViewById(id);
				if (swatchView != null) {
					// The index is kept in the tag so the shared click code knows which preset to
					// read.
					swatchView.setTag(i);
					String sColor = getPresetColor(i);
					// -1 is 0xFFFFFFFF, opaque white, used when the file has no color for this
					// index.
					int color = -1;
					if (!TextUtils.isEmpty(sColor)) {
						color = Color.parseColor(sColor);
					}

					// individually color each ImageView
					GradientDrawable drawable = new GradientDrawable();
					drawable.setCornerRadius(3);
					int strokeColor = Color.parseColor("#eeeeee");
					drawable.setColor(color);
					drawable.setStroke(1, strokeColor);
					swatchView.setBackgroundDrawable(drawable);

					swatchView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int key = (Integer) v.getTag();
							// The preset is read again from the file at click time, so the click
							// applies the stored value rather than the color painted at setup.
							if (!TextUtils.isEmpty(getPresetColor(key))) {
								showColorValues(Color.parseColor(getPresetColor(key)));
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Creates the file only when it is absent, with sixteen white entries; an existing file is
	 * never overwritten here.
	 */
	private void ensureStorageFile() {
		if (!storageExists()) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Common1", "#ffffffff");
				jsonObject.put("Common2", "#ffffffff");
				jsonObject.put("Common3", "#ffffffff");
				jsonObject.put("Common4", "#ffffffff");
				jsonObject.put("Common5", "#ffffffff");
				jsonObject.put("Common6", "#ffffffff");
				jsonObject.put("Common7", "#ffffffff");
				jsonObject.put("Common8", "#ffffffff");
				jsonObject.put("Common9", "#ffffffff");
				jsonObject.put("Common10", "#ffffffff");
				jsonObject.put("Common11", "#ffffffff");
				jsonObject.put("Common12", "#ffffffff");
				jsonObject.put("Common13", "#ffffffff");
				jsonObject.put("Common14", "#ffffffff");
				jsonObject.put("Common15", "#ffffffff");
				jsonObject.put("Common16", "#ffffffff");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// try-with-resources closes the stream, and MODE_PRIVATE replaces any earlier content.
			try (OutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE)) {
				fos.write(jsonObject.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the whole file on every call and returns null when the key is missing or the text is
	 * not valid JSON.
	 */
	private String getPresetColor(int colorIndex) {
		String color = null;
		try {
			JSONTokener tokener = new JSONTokener(readSavedColors());
			if (tokener != null) {
				JSONObject jsonObject = (JSONObject) tokener.nextValue();
				color = jsonObject.getString("Common" + colorIndex);
			}
		} catch (JSONException e) {
		}
		return color;
	}

	/**
	 * Returns null when the file does not exist or any read fails.
	 */
	private String readSavedColors() {
		String data = null;
		boolean fileExists = storageExists();
		try {
			if (fileExists) {
				FileInputStream fIn = context.openFileInput(fileName);

				byte[] buffer = new byte[1024];
				int size = 0;
				StringBuilder builder = new StringBuilder("");
				// Reads in 1024-byte chunks and decodes each chunk on its own with the default
				// charset.
				while ((size = fIn.read(buffer)) > 0) {
					String s = new String(buffer, 0, size);
					builder.append(s);
				}
				fIn.close();
				data = builder.toString();
			}
		} catch (Exception e) {
			data = null;
		}
		return data;
	}

	/**
	 * Keeps a most-recent-first list: the new color becomes Common1, each Common n moves to Common
	 * n+1, and the old Common16 is dropped. Every read runs before the write below, because
	 * getPresetColor rereads the file each time. Nothing is saved when the file is missing.
	 */
	private void saveColors() {
		if (storageExists()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Common16", getPresetColor(15));
				jsonObject.put("Common15", getPresetColor(14));
				jsonObject.put("Common14", getPresetColor(13));
				jsonObject.put("Common13", getPresetColor(12));
				jsonObject.put("Common12", getPresetColor(11));
				jsonObject.put("Common11", getPresetColor(10));
				jsonObject.put("Common10", getPresetColor(9));
				jsonObject.put("Common9", getPresetColor(8));
				jsonObject.put("Common8", getPresetColor(7));
				jsonObject.put("Common7", getPresetColor(6));
				jsonObject.put("Common6", getPresetColor(5));
				jsonObject.put("Common5", getPresetColor(4));
				jsonObject.put("Common4", getPresetColor(3));
				jsonObject.put("Common3", getPresetColor(2));
				jsonObject.put("Common2", getPresetColor(1));
				jsonObject.put("Common1", hexColor);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try (OutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE)) {
				fos.write(jsonObject.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean storageExists() {
		// Same location that openFileOutput and openFileInput use for fileName, the app's private
		// files directory.
		return new File(context.getFilesDir() + "/" + fileName).exists();
	}

	/**
	 * Full display width in pixels from the application resources; the context must be an Activity
	 * or the cast throws.
	 */
	public static int getScreenWidth(Context context) {
		return ((Activity) context).getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return ((Activity) context).getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
	}

}
