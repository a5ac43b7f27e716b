/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.userscommon.AccountType. */
package com.dropbox.core.v2.userscommon;

public enum AccountType {
    BASIC
}
