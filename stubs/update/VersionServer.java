package update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's update server that MainActivity.checkForUpdates reads (a fixed address
 * there), served on loopback. It answers every GET with the version document it was given, in the
 * shape UpdateChecker reads: {"version_code": N, "content": "release notes"}. Point the app at it
 * with the setting "update_url" = "http://127.0.0.1:PORT/version.txt".
 */
public class VersionServer implements Runnable {

    private final ServerSocket socket;
    private final String document;

    public VersionServer(int port, int versionCode, String releaseNotes) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        document = "{\"version_code\": " + versionCode + ", \"content\": " + org.json.JSONObject.quote(releaseNotes) + "}";
        Thread thread = new Thread(this, "version-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                // read the request head up to the blank line
                int state = 0, b;
                while (state < 4 && (b = in.read()) != -1)
                    state = (b == '\r' || b == '\n') ? state + 1 : 0;
                byte[] body = document.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed, or a client went away: keep serving until closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        VersionServer server = new VersionServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 2, args.length > 2 ? args[2] : "A newer version");
        System.out.println("update_url = http://127.0.0.1:" + server.getPort() + "/version.txt");
        Thread.currentThread().join();
    }
}
