/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.ListFolderErrorException. */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;
import com.dropbox.core.LocalizedText;

public class ListFolderErrorException extends DbxException {
    public final ListFolderError errorValue;

    /**
     * requestId is dropped here; the SDK keeps it for getRequestId.
     */
    public ListFolderErrorException(String routeName, String requestId, LocalizedText userMessage, ListFolderError errorValue) {
        super("Exception in " + routeName + ": " + errorValue + (userMessage == null ? "" : " (" + userMessage + ")"));
        this.errorValue = errorValue;
    }
}
