package com.zenverex.courier.utils;

import java.io.File;

public class DelectDirectory {

    /**
     * Deletes path with everything under it. A missing path does nothing.
     */
    public static void deleteAllFilesOfDir(File path) {
        if (!path.exists()) {
            return;
        }
        File[] files = path.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAllFilesOfDir(f);
            }
        }
        path.delete();
    }
}
