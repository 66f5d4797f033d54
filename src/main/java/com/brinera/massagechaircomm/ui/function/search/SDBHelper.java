package com.brinera.massagechaircomm.ui.function.search;

import android.os.Environment;

import com.brinera.massagechaircomm.global.AppConfig;

import java.io.File;

/**
 * Where the search database lives: on external storage, under the app's own folder, so the
 * storage permission is needed before it is used.
 */
public class SDBHelper {

    /**
     * Computed once, when the class loads. Nothing here creates the folder.
     */
    public static final String DB_DIR = Environment.getExternalStorageDirectory() + File.separator
            + AppConfig.DEFAULT_STORAGE_PATH_NAME + File.separator + "db";
}
