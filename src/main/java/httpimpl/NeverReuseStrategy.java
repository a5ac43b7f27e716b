package httpimpl;

import org.apache.http.HttpResponse;

/**
 * Strategy that never re-uses a connection for a given request.
 */
public class NeverReuseStrategy implements org.apache.http.ConnectionReuseStrategy {

    public static final NeverReuseStrategy DEFAULT = new NeverReuseStrategy();

    @Override
    public boolean keepAlive(final HttpResponse resp,
                                final org.apache.http.protocol.HttpContext context) {
        // Always false whatever the response or context, so no connection is reused.
        return false;
    }
    
}
