package com.lantavel.common.yantextmodule.text;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of texts is kept as a JSON array of strings, in files and in assets alike.
 */
public class TextFileUtil {

    /**
     * The file's content, or null when it cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The texts of a JSON array; an empty list when there is none.
     */
    public static ArrayList<String> parse(String content) {
        ArrayList<String> texts = new ArrayList<String>();
        if (content == null) {
            return texts;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                String text = array.optString(i, null);
                if (text != null && !text.isEmpty()) {
                    texts.add(text);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return texts;
    }

    public static void saveTexts(String path, List<String> texts) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new JSONArray(texts).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
