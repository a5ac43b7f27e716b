/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a server answer. */
package com.microsoft.windowsazure.mobileservices.http;

public class ServiceFilterResponse {
    private final int status;
    private final String content;

    public ServiceFilterResponse(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() { return status; }

    public String getContent() { return content; }
}
