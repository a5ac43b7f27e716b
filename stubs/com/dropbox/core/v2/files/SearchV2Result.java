/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.SearchV2Result: the files a search found. */
package com.dropbox.core.v2.files;

import java.util.List;

public class SearchV2Result {
    private final List<Metadata> matches;

    SearchV2Result(List<Metadata> matches) {
        this.matches = matches;
    }

    /**
     * Bare metadata here, not SearchMatchV2 wrappers.
     */
    public List<Metadata> getMatches() {
        return matches;
    }
}
