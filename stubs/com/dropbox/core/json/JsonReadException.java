/* Stand-in for the Dropbox SDK's com.dropbox.core.json.JsonReadException: stored JSON that can't be read back. */
package com.dropbox.core.json;

public class JsonReadException extends Exception {
    public JsonReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
