/*
 * Plain JUnit tests of ZipUtils using files in a TemporaryFolder. They cover a round trip through
 * zip and unzip, an archive holding a folder entry, and an archive whose entry would land outside
 * the target.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zippedFileUnzipsToTheSameBytes() throws IOException {
        File input = tmp.newFile("backup.db");
        Files.write(input.toPath(), "patients".getBytes(StandardCharsets.UTF_8));
        File archive = new File(tmp.getRoot(), "backup.zip");
        ZipUtils.zip(input, archive);

        // The restore folder and its parent do not exist yet, so unzip has to create them.
        File target = new File(tmp.getRoot(), "restore/nested");
        ZipUtils.unzip(archive, target.getPath());
        // The file comes back directly under the target as backup.db, so zip must store it under
        // its bare name.
        assertEquals("patients", new String(Files.readAllBytes(new File(target, "backup.db").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFolderEntryIsMadeAFolderForTheFilesInIt() throws IOException {
        File archive = new File(tmp.getRoot(), "folders.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("databases/"));
            // putNextEntry closes the folder entry left open before it, so the folder entry holds
            // no data.
            out.putNextEntry(new ZipEntry("databases/backup.db"));
            out.write("patients".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(tmp.getRoot(), "restore");
        ZipUtils.unzip(archive, target.getPath());
        assertEquals("patients", new String(Files.readAllBytes(new File(target, "databases/backup.db").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void entryLeavingTheTargetIsRefused() throws IOException {
        File archive = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            // The entry name climbs one level above the target folder.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
        }
        File target = new File(tmp.getRoot(), "out");
        try {
            ZipUtils.unzip(archive, target.getPath());
            // fail throws AssertionError, which the IOException catch below does not take.
            fail("expected IOException");
        } catch (IOException expected) {
        }
        // The file must not exist at all, so nothing may be written before the entry is refused.
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }
}
