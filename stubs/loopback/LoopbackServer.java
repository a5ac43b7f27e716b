/*
 * Only a Content-Length body is read, so a chunked request body arrives as an empty string. Every
 * reply also closes the connection, so a client that reuses connections has to reconnect for each
 * request.
 */
package loopback;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stand-ins for outside HTTP services (update.VersionServer, aistudio.GenerateContentServer,
 * smsto.SmsGatewayServer): a server on loopback that reads each connection's request (request line,
 * headers, a Content-Length body), hands it to answer() and writes the reply, one request a connection.
 */
public abstract class LoopbackServer implements Runnable, Closeable {

    /** One request: method, target (path and query), headers by lower-case name, body as UTF-8 text. */
    protected static final class Request {
        public final String method;
        public final String target;
        public final String body;
        private final Map<String, String> headers;

        Request(String method, String target, Map<String, String> headers, String body) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            this.body = body;
        }

        /** The header's value, or "" when the request has none. */
        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }
    }

    /** One reply: status, its reason phrase, content type and body. */
    protected static final class Reply {
        final int status;
        final String reason;
        final String contentType;
        final String body;

        public Reply(int status, String reason, String contentType, String body) {
            this.status = status;
            this.reason = reason;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final ServerSocket socket;

    /** Binds 127.0.0.1 at the port (0 = any free one); the subclass calls start() once it is ready. */
    protected LoopbackServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    protected final void start(String threadName) {
        Thread thread = new Thread(this, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    protected abstract Reply answer(Request request) throws Exception;

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                // An exception thrown by answer() closes the connection with no reply at all,
                // where a real HTTP service would send an error status.
                Reply reply = answer(read(client.getInputStream()));
                byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + reply.status + " " + reply.reason + "\r\n"
                        + "Content-Type: " + reply.contentType + "\r\n"
                        + "Content-Length: " + body.length + "\r\n"
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // a closed server socket ends the loop; a broken request is dropped
            }
        }
    }

    private static Request read(InputStream in) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String length = headers.get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
        for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; read += n) { }
        return new Request(requestLine[0], requestLine.length > 1 ? requestLine[1] : "", headers,
                new String(body, StandardCharsets.UTF_8));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return line.toString("ISO-8859-1");
    }
}
