/* Stand-in for the Dropbox SDK's com.dropbox.core.DbxDownloader: a started download whose body is the
 * content of a file in the local folder that stands for the Dropbox account. */
package com.dropbox.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class DbxDownloader<R> {
    private final R result;
    private final File content;

    public DbxDownloader(R result, File content) {
        this.result = result;
        this.content = content;
    }

    /** Copies the file into out, which stays open, and returns the file's metadata. */
    public R download(OutputStream out) throws DbxException, IOException {
        Files.copy(content.toPath(), out);
        out.flush();
        return result;
    }
}
