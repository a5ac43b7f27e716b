/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a push with refused operations. */
package com.microsoft.windowsazure.mobileservices.table.sync.push;

public class MobileServicePushFailedException extends Exception {
    private final MobileServicePushCompletionResult result;

    public MobileServicePushFailedException(MobileServicePushCompletionResult result) {
        super("Push failed: " + result.getOperationErrors().size() + " operation(s) refused");
        this.result = result;
    }

    public MobileServicePushCompletionResult getPushCompletionResult() { return result; }
}
