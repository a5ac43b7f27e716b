/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient). */
package com.microsoft.windowsazure.mobileservices.table.sync.push;

import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperationError;

import java.util.List;

public class MobileServicePushCompletionResult {
    private final List<TableOperationError> errors;

    public MobileServicePushCompletionResult(List<TableOperationError> errors) { this.errors = errors; }

    public List<TableOperationError> getOperationErrors() { return errors; }

    /**
     * The status is always Complete here, whereas the real result also reports a push cancelled by
     * a network, authentication or store failure.
     */
    public MobileServicePushStatus getStatus() { return MobileServicePushStatus.Complete; }
}
