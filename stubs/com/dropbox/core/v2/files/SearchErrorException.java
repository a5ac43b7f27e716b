/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.SearchErrorException. */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class SearchErrorException extends DbxException {
    public SearchErrorException(String message) {
        super(message);
    }
}
