package httpimpl;

import h8.b0_2;
import h8.i_2;
import h8.k_2;
import h8.l_2;
import h8.q_2;
import h8.s_2;

import h9.h_2;
import h9.j_2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Abstract client-side HTTP connection capable of transmitting and
 * receiving data using arbitrary {@link i9.d_2 request writers}
 * and {@link i9.b_2 response parsers}.
 */
public abstract class AbstractHttpConnection extends ConnectionBase implements
        i_2 {

    private final i9.d_2 requestWriter;
    private final i9.b_2 responseParser;

    public AbstractHttpConnection(
            final int buffersize,
            final int fragmentSizeHint,
            final CharsetDecoder chardecoder,
            final CharsetEncoder charencoder,
            final r8.c_2 constraints,
            final y8.d_2 incomingMetrics,
            final y8.d_2 outgoingMetrics,
            final i9.e_2 requestWriterFactory,
            final i9.c_2 responseParserFactory) {
        super(buffersize, fragmentSizeHint, chardecoder, charencoder,
                constraints, incomingMetrics, outgoingMetrics);
        // A null factory falls back to a shared default, so a writer and a parser are always
        // built, bound to this connection's output and input buffers.
        this.requestWriter = (requestWriterFactory != null ? requestWriterFactory :
            h_2.b).a(getOutputBuffer());
        this.responseParser = (responseParserFactory != null ? responseParserFactory :
            j_2.c).a(getInputBuffer(),
                constraints);
    }

    /**
     * Order matters: the head is written before the header hook runs, and the request is counted
     * only if both complete without throwing.
     */
    @Override
    public void G(final q_2 request)
            throws IOException {
        o9.a_2.i(request, "HTTP request");
        ensureOpen();
        this.requestWriter.a(request);
        writeRequestHeaders(request);
        incrementRequestCount();
    }

    protected abstract void writeRequestHeaders(q_2 request);

    @Override
    public void P(final l_2 request)
            throws b0_2, IOException {
        o9.a_2.i(request, "HTTP request");
        ensureOpen();
        final k_2 entity = request.getEntity();
        // A request without an entity sends no body, so no output stream is prepared.
        if (entity == null) {
            return;
        }
        final OutputStream outStream = prepareOutput(request);
        entity.writeTo(outStream);
        // The stream from prepareOutput is closed once the entity has been written.
        outStream.close();
    }

    protected abstract void writeResponseHeaders(s_2 response);

    @Override
    public void T(final s_2 response)
            throws b0_2, IOException {
        o9.a_2.i(response, "HTTP response");
        ensureOpen();
        final k_2 entity = prepareInput(response);
        response.h(entity);
    }


    @Override
    public boolean X(final int timeout) throws IOException {
        ensureOpen();
        try {
            // A socket timeout while waiting means no input arrived in time, so it returns false
            // instead of propagating.
            return awaitInput(timeout);
        } catch (final SocketTimeoutException ex) {
            return false;
        }
    }

    @Override
    public void flush() throws IOException {
        ensureOpen();
        doFlush();
    }

    @Override
    public s_2 h0()
            throws b0_2, IOException {
        ensureOpen();
        final s_2 response = (s_2) this.responseParser.a();
        // The header hook sees every parsed response, informational ones included, before any
        // counting.
        writeResponseHeaders(response);
        // only final (non-informational) responses are counted
        if (response.getStatusLine().getStatusCode() >= 200) {
            incrementResponseCount();
        }
        return response;
    }

    @Override
    public void bind(final Socket socket) throws IOException {
        super.bind(socket);
    }

}
