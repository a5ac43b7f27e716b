/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a query's result rows. */
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;

public class MobileServiceList<E> extends ArrayList<E> {
}
