/*
 * Checks that copying a directory also copies its nested folders and file contents: a file two
 * levels down in a temporary folder must read back unchanged under the new root.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void directoryIsCopiedWithItsSubdirectories() throws IOException {
        File src = tmp.newFolder("photos");
        new File(src, "12").mkdir();
        Files.write(new File(src, "12/pic1.jpg").toPath(), "x-ray".getBytes(StandardCharsets.UTF_8));
        // The target does not exist yet, so the copy must create it along with its subfolder.
        File dst = new File(tmp.getRoot(), "copy");
        FileUtils.copyFileOrDirectory(src, dst);
        assertEquals("x-ray", new String(Files.readAllBytes(new File(dst, "12/pic1.jpg").toPath()), StandardCharsets.UTF_8));
    }
}
