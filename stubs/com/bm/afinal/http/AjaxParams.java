// Stand-in for com.bm.afinal.http.AjaxParams (a repackaged aFinal fork): the form fields and files of a POST.
package com.bm.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> mStrings = new LinkedHashMap<String, String>();
    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) mStrings.put(key, value);
    }

    /** Adds a file to send as a multipart part; the file must exist and be readable. */
    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        if (key != null) mFiles.put(key, file);
    }

    public Map<String, String> getStringParams() {
        return mStrings;
    }

    public Map<String, File> getFileParams() {
        return mFiles;
    }
}
