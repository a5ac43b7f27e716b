/*
 * Holds one ApiClient and, when constructed, wraps it in a set of request-group objects, each
 * built around that same client so that they all share it. Subclasses supply the client through
 * the protected constructor, and callers reach three of the groups through getters.
 */
package dbx.client;

import altrequests.AltFileRequests;
import com.dropbox.core.v2.files.e_2;
import com.dropbox.core.v2.users.DbxUserUsersRequests;
import filerequests.FileRequests;
import files.FilesRequests;
import paper.PaperRequests;
import properties.PropertiesRequests;
import search.FilesSearch;
import sharedlinks.SharedLinkRequests;
import sharing.SharingRequests;
import team.TeamRequests;

public abstract class DbxClientBase {
    /**
     * Handed to every request group below; protected so that subclasses can also make calls on it
     * directly.
     */
    protected final ApiClient client;

    private final PropertiesRequests propertiesRequests;
    private final FilesRequests filesRequests;
    private final SharingRequests sharingRequests;
    private final TeamRequests teamRequests;
    private final PaperRequests paperRequests;
    private final SharedLinkRequests sharedLinkRequests;
    private final e_2 fileOps;
    private final FileRequests fileRequests;
    private final AltFileRequests fileRequestsAlt;
    private final FilesSearch filesSearch;
    private final DbxUserUsersRequests usersRequests;

    /**
     * Builds every group eagerly from the one client, so this.client must be assigned first
     * because each constructor receives it.
     */
    protected DbxClientBase(ApiClient client) {
        super();
        this.client = client;
        this.propertiesRequests = new PropertiesRequests(this.client);
        this.filesRequests = new FilesRequests(this.client);
        this.sharingRequests = new SharingRequests(this.client);
        this.teamRequests = new TeamRequests(this.client);
        this.paperRequests = new PaperRequests(this.client);
        this.sharedLinkRequests = new SharedLinkRequests(this.client);
        this.fileOps = new e_2(this.client);
        this.fileRequests = new FileRequests(this.client);
        this.fileRequestsAlt = new AltFileRequests(this.client);
        this.filesSearch = new FilesSearch(this.client);
        this.usersRequests = new DbxUserUsersRequests(this.client);
    }

    public FilesRequests getFilesRequests() {
        return this.filesRequests;
    }

    public e_2 getFileOps() {
        return this.fileOps;
    }

    public DbxUserUsersRequests getUsersRequests() {
        return this.usersRequests;
    }
}
