/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.DbxUserUsersRequests: the account is the local
 * folder that holds its files, on this machine's disk. */
package com.dropbox.core.v2.users;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.userscommon.AccountType;

import java.io.File;
import java.util.Locale;

public class DbxUserUsersRequests {
    private final File root;

    public DbxUserUsersRequests(File root) {
        this.root = root;
    }

    public FullAccount getCurrentAccount() throws DbxException {
        return new FullAccount(System.getProperty("user.name") + "@localhost", new Name(root.getName()),
                Locale.getDefault().getCountry(), AccountType.BASIC);
    }

    /** The space the folder's files take, of the whole disk it is on. */
    public SpaceUsage getSpaceUsage() throws DbxException {
        return new SpaceUsage(sizeOf(root), new SpaceAllocation(new IndividualSpaceAllocation(root.getTotalSpace())));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }
}
