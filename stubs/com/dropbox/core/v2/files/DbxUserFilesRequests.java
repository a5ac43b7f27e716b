/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.DbxUserFilesRequests: the files routes, done on
 * the local folder that stands for the account ("" or "/" is its root, "/a/b" the file a/b in it). Errors
 * come as Dropbox reports them: listing a file or a missing path, downloading or reading a missing path. */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbxUserFilesRequests {
    private final File root;

    public DbxUserFilesRequests(File root) {
        this.root = root;
    }

    File resolve(String path) {
        // Leading slashes are stripped, so "/" and "a/b" pass as the root and /a/b, which the
        // Dropbox API refuses; case matters here as the local file system decides, while Dropbox
        // ignores it.
        String relative = path == null ? "" : path.replaceFirst("^/+", "");
        return relative.isEmpty() ? root : new File(root, relative);
    }

    static Metadata metadataOf(File file) {
        return file.isDirectory() ? new FolderMetadata(file.getName()) : new FileMetadata(file.getName(), file.length());
    }

    public FolderMetadata createFolderV2(String path) throws DbxException {
        File folder = resolve(path);
        if (folder.exists()) throw new DbxException("Exception in 2/files/create_folder_v2: path/conflict/folder");
        if (!folder.mkdirs()) throw new DbxException("Exception in 2/files/create_folder_v2: path/malformed_path");
        return new FolderMetadata(folder.getName());
    }

    public Metadata deleteV2(String path) throws DbxException {
        File file = resolve(path);
        if (!file.exists() || file.equals(root)) throw new DbxException("Exception in 2/files/delete_v2: path_lookup/not_found");
        Metadata metadata = metadataOf(file);
        deleteTree(file);
        return metadata;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        File file = resolve(path);
        // A folder gives path/not_found here, where Dropbox reports path/not_file.
        if (!file.isFile()) throw new DbxException("Exception in 2/files/download: path/not_found");
        return new DbxDownloader<>((FileMetadata) metadataOf(file), file);
    }

    public Metadata getMetadata(String path) throws DbxException {
        File file = resolve(path);
        // The root gives folder metadata here, while Dropbox's get_metadata refuses the root.
        if (!file.exists()) throw new DbxException("Exception in 2/files/get_metadata: path/not_found");
        return metadataOf(file);
    }

    /** The whole folder in one page, in name order. */
    public ListFolderResult listFolder(String path) throws ListFolderErrorException, DbxException {
        File folder = resolve(path);
        if (!folder.exists())
            throw new ListFolderErrorException("2/files/list_folder", "", null, ListFolderError.PATH_NOT_FOUND);
        if (!folder.isDirectory())
            throw new ListFolderErrorException("2/files/list_folder", "", null, ListFolderError.PATH_NOT_FOLDER);
        File[] children = folder.listFiles();
        Arrays.sort(children);
        List<Metadata> entries = new ArrayList<>();
        for (File child : children) entries.add(metadataOf(child));
        // The cursor is just the listed path, not an opaque Dropbox cursor.
        return new ListFolderResult(entries, path, false);
    }

    /** A listing is never split, so a cursor is always at its end. */
    public ListFolderResult listFolderContinue(String cursor) throws DbxException {
        return new ListFolderResult(new ArrayList<>(), cursor, false);
    }

    public SearchV2Builder searchV2Builder(String query) {
        return new SearchV2Builder(this, query);
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(resolve(path));
    }

    public static class UploadBuilder {
        private final File target;
        private WriteMode mode = WriteMode.ADD;

        UploadBuilder(File target) {
            this.target = target;
        }

        public UploadBuilder withMode(WriteMode mode) {
            this.mode = mode;
            return this;
        }

        /** Parent folders are made as needed; with ADD, a file of other content at the path is a conflict. */
        public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
            byte[] content = in.readAllBytes();
            if (mode == WriteMode.ADD && target.exists()
                    && !(target.isFile() && Arrays.equals(Files.readAllBytes(target.toPath()), content)))
                throw new DbxException("Exception in 2/files/upload: path/conflict/file");
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), content);
            return (FileMetadata) metadataOf(target);
        }
    }
}
