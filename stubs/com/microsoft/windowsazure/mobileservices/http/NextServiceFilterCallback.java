/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient). */
package com.microsoft.windowsazure.mobileservices.http;

import com.google.common.util.concurrent.ListenableFuture;

public interface NextServiceFilterCallback {
    ListenableFuture<ServiceFilterResponse> onNext(ServiceFilterRequest request);
}
