package httpimpl;

import h8.s_2;

/**
 * Strategy that never re-uses a connection for a given request.
 */
public class NeverReuseStrategy implements h8.b_2 {

    public static final NeverReuseStrategy DEFAULT = new NeverReuseStrategy();

    @Override
    public boolean a(final s_2 resp,
                                final m9.d_2 context) {
        // Always false whatever the response or context, so no connection is reused.
        return false;
    }
    
}
