/*
 * Client-side HTTP connection on BHttpConnectionBase that buffers request heads through a
 * pluggable writer and parses response heads through a pluggable parser, calling the subclass
 * hooks writeRequestHeaders and writeResponseHeaders after each head. An exchange calls
 * sendRequestHeader, then sendRequestEntity when there is a body, flush to push the buffered bytes
 * out, then receiveResponseHeader and receiveResponseEntity. Each send, receive and flush method
 * first calls ensureOpen, so none runs on a connection that is not open.
 */
package httpimpl;

import org.apache.http.HttpException;
import org.apache.http.HttpClientConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import org.apache.http.impl.BHttpConnectionBase;
import org.apache.http.impl.io.DefaultHttpRequestWriterFactory;
import org.apache.http.impl.io.DefaultHttpResponseParserFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Abstract client-side HTTP connection capable of transmitting and
 * receiving data using arbitrary {@link org.apache.http.io.HttpMessageWriter request writers}
 * and {@link org.apache.http.io.HttpMessageParser response parsers}.
 */
public abstract class AbstractHttpConnection extends BHttpConnectionBase implements
        HttpClientConnection {

    private final org.apache.http.io.HttpMessageWriter requestWriter;
    private final org.apache.http.io.HttpMessageParser responseParser;

    public AbstractHttpConnection(
            final int buffersize,
            final int fragmentSizeHint,
            final CharsetDecoder chardecoder,
            final CharsetEncoder charencoder,
            final org.apache.http.config.MessageConstraints constraints,
            final org.apache.http.entity.ContentLengthStrategy incomingMetrics,
            final org.apache.http.entity.ContentLengthStrategy outgoingMetrics,
            final org.apache.http.io.HttpMessageWriterFactory requestWriterFactory,
            final org.apache.http.io.HttpMessageParserFactory responseParserFactory) {
        super(buffersize, fragmentSizeHint, chardecoder, charencoder,
                constraints, incomingMetrics, outgoingMetrics);
        // A null factory falls back to the default one; the writer writes into the session output
        // buffer set up by the superclass constructor.
        this.requestWriter = (requestWriterFactory != null ? requestWriterFactory :
            DefaultHttpRequestWriterFactory.INSTANCE).create(getSessionOutputBuffer());
        // The parser gets the same null fallback, reads from the session input buffer and applies
        // the given message constraints.
        this.responseParser = (responseParserFactory != null ? responseParserFactory :
            DefaultHttpResponseParserFactory.INSTANCE).create(getSessionInputBuffer(),
                constraints);
    }

    @Override
    public void sendRequestHeader(final HttpRequest request)
            throws HttpException, IOException {
        org.apache.http.util.Args.notNull(request, "HTTP request");
        ensureOpen();
        this.requestWriter.write(request);
        // The hook runs after the writer has buffered the request line and headers, and the
        // request is counted only if both steps return without throwing.
        writeRequestHeaders(request);
        incrementRequestCount();
    }

    protected abstract void writeRequestHeaders(HttpRequest request);

    @Override
    public void sendRequestEntity(final HttpEntityEnclosingRequest request)
            throws HttpException, IOException {
        org.apache.http.util.Args.notNull(request, "HTTP request");
        ensureOpen();
        final HttpEntity entity = request.getEntity();
        // A request without an entity sends no body and leaves the connection as it was.
        if (entity == null) {
            return;
        }
        // prepareOutput picks the body stream from the request's headers through the outgoing
        // content-length strategy; closing it afterwards ends that body.
        final OutputStream outStream = prepareOutput(request);
        entity.writeTo(outStream);
        outStream.close();
    }

    protected abstract void writeResponseHeaders(HttpResponse response);

    @Override
    public void receiveResponseEntity(final HttpResponse response)
            throws HttpException, IOException {
        org.apache.http.util.Args.notNull(response, "HTTP response");
        ensureOpen();
        // prepareInput builds the entity from the response headers through the incoming
        // content-length strategy, with its content read from the input buffer as the caller
        // consumes it.
        final HttpEntity entity = prepareInput(response);
        response.setEntity(entity);
    }


    @Override
    public boolean isResponseAvailable(final int timeout) throws IOException {
        ensureOpen();
        try {
            // True when data is already buffered or arrives within timeout milliseconds; a socket
            // timeout is reported as false instead of being thrown.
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
    public HttpResponse receiveResponseHeader()
            throws HttpException, IOException {
        ensureOpen();
        final HttpResponse response = (HttpResponse) this.responseParser.parse();
        // The hook sees every parsed response before counting, so a 100 Continue reaches it but is
        // not counted, while a 200 is.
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
