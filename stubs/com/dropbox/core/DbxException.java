/* Stand-in for the Dropbox SDK's com.dropbox.core.DbxException (the SDK's server can't be reached from
 * here): the checked exception of every Dropbox call; the message tells the route and the error, such as
 * "path/not_found". */
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
