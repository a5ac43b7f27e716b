/*
 * Static helpers that extract a zip archive into a directory and pack one file into a zip with a
 * single entry; the class is abstract and cannot be instantiated. unzip checks each entry's
 * resolved path against the target directory before writing it. It stops with an IOException at
 * the first entry that falls outside.
 */
package com.solreren.cuspDemo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {

    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        File zipTargetDir = new File(targetDirectory);
        if (!zipTargetDir.exists()) {
            zipTargetDir.mkdirs();
        }

        // The canonical target path gets a trailing separator so the prefix test below is exact.
        // With a target of /data/out, an entry resolving to /data/out2/a does not start with
        // /data/out/ and is rejected.
        String targetPath = new File(targetDirectory + File.separator).getCanonicalPath();
        if (!targetPath.endsWith(File.separator)) {
            targetPath += File.separator;
        }

        final byte[] BUFFER = new byte[1024];
        FileInputStream fis = new FileInputStream(zipFile.getPath());
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry ze = zis.getNextEntry();
        while (ze != null) {
            String fileName = ze.getName();
            File newFile = new File(targetDirectory + File.separator + fileName);
            // An entry name such as ../x resolves above the target, so the streams are closed and
            // extraction stops; entries already written stay on disk.
            if (!newFile.getCanonicalPath().startsWith(targetPath)) {
                zis.close();
                fis.close();
                throw new IOException("Zip entry is outside of the target directory: " + fileName);
            }
            if (ze.isDirectory()) {
                newFile.mkdirs();
                zis.closeEntry();
                ze = zis.getNextEntry();
                continue;
            }
            // Parent directories are created here because an archive may list a file without a
            // directory entry for its folder before it.
            new File(newFile.getParent()).mkdirs();
            FileOutputStream fos = new FileOutputStream(newFile);
            int len;
            // Copies the entry in 1024-byte chunks until read returns no more data for this entry.
            while ((len = zis.read(BUFFER)) > 0) {
                fos.write(BUFFER, 0, len);
            }
            fos.close();
            zis.closeEntry();
            ze = zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();
        fis.close();
    }

    public static void zip(File input, File output) throws IOException {
        FileOutputStream fos = new FileOutputStream(output);
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
        final int BUFFER = 2048;
        byte data[] = new byte[BUFFER];
        FileInputStream fi = new FileInputStream(input);
        BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
        // The entry is named after the file, so the archive holds just that one file with no
        // directory part.
        ZipEntry entry = new ZipEntry(input.getName().substring(input.getName().lastIndexOf("/") + 1));

        zipOut.putNextEntry(entry);
        int count;

        while ((count = origin.read(data, 0, BUFFER)) != -1) {
            zipOut.write(data, 0, count);
        }

        origin.close();
        // Closing the zip stream writes the archive's central directory and closes the file stream
        // beneath it; without this the output is not a readable zip.
        zipOut.close();
    }
}
