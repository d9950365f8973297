/*
 * Reads and writes art emoji lists as UTF-8 JSON arrays of strings. save keeps only each entry's
 * text, and parse rebuilds the entries numbered by array position, so a list that is saved and
 * loaded again gets indexes from 0 upward whatever they were before.
 */
package com.lantavel.common.artemojimodule.data;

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
 * Art emoji lists as JSON arrays of their texts: the recent file, the bundled and the package sets.
 */
public class EmojiFileStore {

    public static void save(String path, List<EmojiEntry> entries) {
        JSONArray array = new JSONArray();
        for (EmojiEntry entry : entries) {
            array.put(entry.text);
        }
        // A failure to open or write the file is printed and swallowed, so the caller is not told
        // of it.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entries of the file at path; empty when there is none.
     */
    public static ArrayList<EmojiEntry> load(String path) {
        File file = new File(path);
        // A missing path or a directory gives an empty list rather than an error.
        if (!file.isFile()) {
            return new ArrayList<EmojiEntry>();
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (IOException e) {
            return new ArrayList<EmojiEntry>();
        }
    }

    public static ArrayList<EmojiEntry> parse(InputStream in) throws IOException {
        ArrayList<EmojiEntry> entries = new ArrayList<EmojiEntry>();
        byte[] data = in.readAllBytes();
        try {
            // Text that is not a JSON array fails here, before any entry is added, so the result
            // is empty.
            JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                EmojiEntry entry = new EmojiEntry();
                entry.index = i;
                entry.text = array.getString(i);
                entries.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }
}
