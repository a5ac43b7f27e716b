/*
 * Builds an s_2 from a status line by wrapping it in a new i_2 together with the stored
 * reason-phrase catalog and the locale from getLocale; DEFAULT and the no-argument constructor use
 * DefaultReasonPhraseCatalog.INSTANCE.
 */
package httpimpl;

import h8.d0_2;
import h8.f0;
import h8.s_2;
import h8.t_2;

import j9.i_2;

import java.util.Locale;

/**
 * Default factory for creating HTTP responses from status lines.
 *
 */
public class StatusLineFactory implements t_2 {
    protected final d0_2 reasonPhrases;
    public static final StatusLineFactory DEFAULT = new StatusLineFactory();
    public StatusLineFactory(final d0_2 reasonPhrases) {
        this.reasonPhrases = (d0_2) o9.a_2.i(reasonPhrases,
                "Reason phrase catalog");
    }
    public StatusLineFactory() {
        this(DefaultReasonPhraseCatalog.INSTANCE);
    }
    @Override
    public s_2 a(f0 statusline,
            final m9.d_2 context) {
        o9.a_2.i(statusline, "Status line");
        return new i_2(statusline,
                this.reasonPhrases,
                getLocale(context));
    }
    /**
     * Ignores the context and returns the JVM default locale; being protected, it can be
     * overridden to choose a locale per context.
     */
    protected Locale getLocale(final m9.d_2 context) {
        return Locale.getDefault();
    }
}
