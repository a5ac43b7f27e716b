/* Stand-in for the Dropbox SDK's com.dropbox.core.http.HttpRequestor: the HTTP layer a request config
 * carries. The stand-in client works on a local folder and sends no request. */
package com.dropbox.core.http;

public abstract class HttpRequestor {
}
