/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.SearchOptions: where and how a search looks. */
package com.dropbox.core.v2.files;

import java.util.List;

public class SearchOptions {
    final String path;
    final Long maxResults;
    final List<String> fileExtensions;

    private SearchOptions(Builder builder) {
        path = builder.path;
        maxResults = builder.maxResults;
        fileExtensions = builder.fileExtensions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String path;
        private Long maxResults;
        private List<String> fileExtensions;

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withMaxResults(Long maxResults) {
            // Unlike the Dropbox SDK, there is no 1 to 1000 range check, and unset means no limit
            // here instead of 100.
            this.maxResults = maxResults;
            return this;
        }

        /** The stand-in matches file names only, which is what this asks for. */
        public Builder withFilenameOnly(Boolean filenameOnly) {
            return this;
        }

        public Builder withFileExtensions(List<String> fileExtensions) {
            this.fileExtensions = fileExtensions;
            return this;
        }

        public SearchOptions build() {
            return new SearchOptions(this);
        }
    }
}
