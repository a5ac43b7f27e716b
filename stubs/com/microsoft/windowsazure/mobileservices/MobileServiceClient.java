/* Stand-in for the Azure Mobile Apps Android client (com.microsoft.azure:azure-mobile-android, not served):
 * the members the app calls. Requests pass through the ServiceFilter chain to InProcessBackend, a local
 * stand-in for the server; sign-in is a plain stand-in (CustomTabsLoginActivity). */
package com.microsoft.windowsazure.mobileservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.authentication.CustomTabsLoginActivity;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceAuthenticationProvider;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.NextServiceFilterCallback;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilter;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterRequest;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceJsonSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class MobileServiceClient {
    private final URL appUrl;
    private final Context context;
    private ServiceFilter filter;
    private MobileServiceUser currentUser;
    private final MobileServiceSyncContext syncContext = new MobileServiceSyncContext(this);

    public MobileServiceClient(String appUrl, Context context) throws MalformedURLException {
        this.appUrl = new URL(appUrl);
        this.context = context;
    }

    /**
     * This stub sets the filter on this same client and replaces any earlier one, whereas the real
     * withFilter returns a new client whose filters wrap the existing ones.
     */
    public MobileServiceClient withFilter(ServiceFilter serviceFilter) {
        this.filter = serviceFilter;
        return this;
    }

    public Context getContext() { return context; }

    public MobileServiceUser getCurrentUser() { return currentUser; }

    public MobileServiceSyncContext getSyncContext() { return syncContext; }

    public <E> MobileServiceTable<E> getTable(String name, Class<E> clazz) { return new MobileServiceTable<>(this, name, clazz); }

    public <E> MobileServiceTable<E> getTable(Class<E> clazz) { return getTable(clazz.getSimpleName(), clazz); }

    public <E> MobileServiceSyncTable<E> getSyncTable(String name, Class<E> clazz) { return new MobileServiceSyncTable<>(this, name, clazz); }

    public MobileServiceJsonSyncTable getSyncTable(String name) { return new MobileServiceJsonSyncTable(this, name); }

    /** Starts the sign-in screen; its result comes back to the Activity under authRequestCode. */
    public void login(MobileServiceAuthenticationProvider provider, String uriScheme, int authRequestCode, HashMap<String, String> parameters) {
        // The uriScheme and parameters are ignored here; the real client uses the scheme for the
        // redirect back to the app.
        Intent intent = new Intent(context, CustomTabsLoginActivity.class);
        intent.putExtra(CustomTabsLoginActivity.EXTRA_PROVIDER, provider.name());
        ((Activity) context).startActivityForResult(intent, authRequestCode);
    }

    public void login(MobileServiceAuthenticationProvider provider, String uriScheme, int authRequestCode) {
        login(provider, uriScheme, authRequestCode, null);
    }

    public MobileServiceActivityResult onActivityResult(Intent data) {
        String userId = data.getStringExtra(CustomTabsLoginActivity.EXTRA_USER_ID);
        if (userId == null) return new MobileServiceActivityResult(false, "Sign-in was cancelled");
        currentUser = new MobileServiceUser(userId);
        return new MobileServiceActivityResult(true, null);
    }

    /** Answers on the main thread, as the real client does from its request task's onPostExecute. */
    public void refreshUser(UserAuthenticationCallback callback) {
        // No request is sent: this stub hands back the stored user unchanged, whereas the real
        // client asks the server's refresh endpoint for a new token.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (currentUser == null) callback.onCompleted(null, new MobileServiceException("No signed-in user to refresh"), null);
            else callback.onCompleted(currentUser, null, null);
        });
    }

    /** Sends one table request through the filter chain and returns the response body. */
    public JsonElement invoke(String method, String table, String id, String content, Query query, boolean includeDeleted) throws MobileServiceException {
        String url = appUrl + "/tables/" + table + (id != null ? "/" + id : "") + "?__includeDeleted=" + includeDeleted + (query != null ? "&$filter=" + query : "");
        ServiceFilterRequest request = new ServiceFilterRequest(method, url, content, table, id, query,
                currentUser == null ? null : currentUser.getUserId());
        NextServiceFilterCallback server = new NextServiceFilterCallback() {
            @Override
            public ListenableFuture<ServiceFilterResponse> onNext(ServiceFilterRequest r) {
                return Futures.immediateFuture(InProcessBackend.handle(context, appUrl.getHost(), r));
            }
        };
        ServiceFilterResponse response;
        try {
            response = (filter != null ? filter.handleRequest(request, server) : server.onNext(request)).get();
        } catch (Exception e) {
            throw new MobileServiceException(e.toString(), e);
        }
        if (response.getStatus() >= 400) throw new MobileServiceException(response.getStatus() + " " + response.getContent());
        return response.getContent() == null ? null : JsonParser.parseString(response.getContent());
    }
}
