/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.SearchV2Builder: finds the files under the
 * options' path (the root when unset) whose name holds the query, ignoring case, and ends with one of the
 * given extensions. A path that does not exist is a search error, as Dropbox reports it. */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchV2Builder {
    private final DbxUserFilesRequests files;
    private final String query;
    private SearchOptions options = SearchOptions.newBuilder().build();

    SearchV2Builder(DbxUserFilesRequests files, String query) {
        this.files = files;
        this.query = query.toLowerCase(Locale.ROOT);
    }

    public SearchV2Builder withOptions(SearchOptions options) {
        this.options = options;
        return this;
    }

    public SearchV2Result start() throws SearchErrorException, DbxException {
        File folder = files.resolve(options.path);
        if (!folder.isDirectory()) throw new SearchErrorException("Exception in 2/files/search_v2: path/not_found");
        List<Metadata> matches = new ArrayList<>();
        collect(folder, matches);
        return new SearchV2Result(matches);
    }

    private void collect(File folder, List<Metadata> matches) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Hits past the limit are dropped with no way to fetch them, unlike Dropbox's has-more
            // flag and cursor.
            if (options.maxResults != null && matches.size() >= options.maxResults) return;
            // Folders are searched into but never matched, unlike Dropbox search.
            if (child.isDirectory()) {
                collect(child, matches);
            } else if (child.getName().toLowerCase(Locale.ROOT).contains(query) && hasExtension(child.getName())) {
                matches.add(DbxUserFilesRequests.metadataOf(child));
            }
        }
    }

    private boolean hasExtension(String name) {
        if (options.fileExtensions == null) return true;
        for (String extension : options.fileExtensions) {
            if (name.toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
