/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.WriteMode: ADD keeps an existing file with other
 * content (a conflict), OVERWRITE replaces it. */
package com.dropbox.core.v2.files;

public enum WriteMode {
    ADD,
    OVERWRITE
}
