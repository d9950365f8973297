/*
 * Static helpers for loading and storing stickers. They copy a gif stream into the app's external
 * cache, read drawables and assets from another installed package, and build StickerItem lists
 * from a package's JSON asset. getStickersFromPackage chains getPackageContext, a string resource
 * that names the asset, readAssetText and JSON parsing. getResourceUri turns one package drawable
 * into a base64 data URI, which StickerGridView uses for cell images. Most failures end in a null
 * result rather than an exception.
 */
package com.landeza.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.landeza.model.StickerItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerUtils {
    public StickerUtils() {
    }

    /**
     * Writes the stream to one fixed file, StickerCache/temporary.gif, so each call replaces the
     * previous gif. The input stream is closed in every path: on success, on failure, and when
     * external storage is unavailable. In that last case a toast is shown and null is returned.
     */
    public static File saveGifToCache(Context context, InputStream is) {
        OutputStream os = null;
        File tempfile = null;
        Boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File cacheDir = context.getApplicationContext().getExternalCacheDir();
        if (isSDCardExist && cacheDir != null && cacheDir.exists() && context != null) {
            String path = cacheDir.getAbsolutePath() + "/" + "StickerCache";
            File dir;
            // Creates the cache folder when it is missing.
            if (!(dir = new File(path)).isDirectory() || !dir.exists()) {
                dir.mkdirs();
            }

            tempfile = new File(dir, "temporary.gif");
            if (tempfile.exists()) {
                tempfile.delete();
            }

            File result;
            try {
                os = new FileOutputStream(tempfile);
                byte[] buffer = new byte[1024];

                int len;
                // Copies in 1 KB chunks until read returns 0 or -1.
                while((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }

                // The finally block closes both streams before the file is returned.
                return tempfile;
            } catch (Exception e) {
                // After a write failure null is returned.
                result = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }

            }

            return result;
        } else {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            Toast.makeText(context, "SD card is not exists", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // Reads a drawable from another package and returns it as a base64 data URI.
    public static Uri getResourceUri(Context context, String packageName, String resourceName) {
        Uri imageUri = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        // Any failure in this block, such as an unknown package or resource, is caught and leaves
        // imageUri null.
        try {
            Context package_context = context.createPackageContext(packageName, 2);
            // An unknown resource name gives id 0, and opening resource 0 throws, so the method
            // then returns null.
            int id = package_context.getResources().getIdentifier(resourceName, "drawable", packageName);
            is = package_context.getResources().openRawResource(id);
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            int lengthRead;
            while((lengthRead = is.read(buf)) != -1) {
                baos.write(buf, 0, lengthRead);
            }

            // The whole drawable is embedded in the URI, so its length grows with the image: 3000
            // bytes become about 4000 base64 characters.
            imageUri = Uri.parse("data:image/*;base64," + Base64.encodeToString(baos.toByteArray(), 0));
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }

        }

        return imageUri;
    }

    /**
     * Returns null instead of throwing when the package can't be opened.
     */
    public static Context getPackageContext(Context context, String package_name) {
        Context package_context = null;

        try {
            package_context = context.createPackageContext(package_name, 2);
        } catch (Exception e) {
        }

        return package_context;
    }

    /**
     * Reads the whole asset in a single read sized by available() and decodes it as UTF-8. If the
     * asset can't be opened or decoded, it prints the stack trace and returns null.
     */
    public static String readAssetText(AssetManager am, String assetName) {
        InputStream is = null;

        String ret;
        try {
            is = am.open(assetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size);
            ret = new String(buffer, "UTF-8");
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

        }

        ret = null;
        return ret;
    }

    /**
     * Looks up a string resource named sticker_json_data in the package; its value names a JSON
     * asset in that package. The asset must have a "sticker" array whose first object has "name",
     * "imageType" and "data". Each "data" entry becomes an unchecked, invisible, disabled,
     * non-animated StickerItem whose resource name is the entry's first key. Returns null when the
     * package, resource, asset or JSON is missing or malformed, or when the array is empty.
     */
    public static ArrayList<StickerItem> getStickersFromPackage(Context context, String package_name) {
        context.getResources();
        Context package_context = getPackageContext(context, package_name);
        if (package_context == null) {
            return null;
        } else {
            Resources package_res = package_context.getResources();
            if (package_res == null) {
                return null;
            } else {
                int id_sticker_list = package_res.getIdentifier("sticker_json_data", "string", package_name);
                // getIdentifier returns 0 when no such resource exists.
                if (id_sticker_list == 0) {
                    return null;
                }
                String json_data_name = package_res.getString(id_sticker_list);
                String json_data = readAssetText(package_res.getAssets(), json_data_name);

                JSONObject obj;
                JSONArray stickers;
                try {
                    obj = new JSONObject(json_data);
                    stickers = obj.getJSONArray("sticker");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                if (stickers.length() > 0) {
                    ArrayList<StickerItem> stickerItems = new ArrayList();

                    try {
                        // Only the first sticker list is read.
                        for(int i = 0; i < 1; ++i) {
                            JSONObject stickerList = stickers.getJSONObject(i);
                            stickerList.getString("name");
                            String imageType = stickerList.getString("imageType");
                            JSONArray images = stickerList.getJSONArray("data");

                            for(int j = 0; j < images.length(); ++j) {
                                // Each entry's first key is the drawable resource name.
                                String key = (String)images.getJSONObject(j).keys().next();
                                // No URI is stored; the image is later resolved from the package
                                // name and resource name.
                                StickerItem sticker = new StickerItem(package_name, key, imageType, null, false, false, false, false);
                                stickerItems.add(sticker);
                            }
                        }

                        return stickerItems;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }
    }
}
