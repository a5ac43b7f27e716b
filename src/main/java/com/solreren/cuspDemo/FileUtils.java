package com.solreren.cuspDemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileUtils
 *
 * helper class providing file utilities
 */
public abstract class FileUtils {

    /**
     * copyFileOrDirectory(srcDir, dstDir)
     * copy a file or directory from source to destination
     * including sub-directories
     * @param srcDir path
     * @param dstDir path
     * @throws IOException file access
     */
    public static void copyFileOrDirectory(File srcDir, File dstDir) throws IOException {

        // Directories are copied recursively. mkdir creates only the last level, so the
        // destination's parent must already exist.
        if(srcDir.isDirectory()) {
            if(!dstDir.exists()) {
                dstDir.mkdir();
            }

            String[] children = srcDir.list();

            // Recurses once for each child, descending into subdirectories.
            for(int i = 0; i < srcDir.listFiles().length; ++i) {
                copyFileOrDirectory(new File(srcDir, children[i]), new File(dstDir, children[i]));
            }
        }
        else {
            // Files are copied in 1024-byte chunks, and an existing destination file is
            // overwritten.
            InputStream fis = new FileInputStream(srcDir);
            OutputStream fos = new FileOutputStream(dstDir);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop.
            while((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            fis.close();
            fos.close();
        }
    }
}
