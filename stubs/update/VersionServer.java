package update;

import java.io.IOException;

import loopback.LoopbackServer;

/**
 * Stand-in for the vendor's update server that MainActivity.checkForUpdates reads (a fixed address
 * there), served on loopback. It answers every GET with the version document it was given, in the
 * shape UpdateChecker reads: {"version_code": N, "content": "release notes"}. Point the app at it
 * with the setting "update_url" = "http://127.0.0.1:PORT/version.txt".
 */
public class VersionServer extends LoopbackServer {

    private final String document;

    public VersionServer(int port, int versionCode, String releaseNotes) throws IOException {
        super(port);
        document = "{\"version_code\": " + versionCode + ", \"content\": " + org.json.JSONObject.quote(releaseNotes) + "}";
        start("version-server");
    }

    @Override
    protected Reply answer(Request request) {
        return new Reply(200, "OK", "text/plain; charset=utf-8", document);
    }

    public static void main(String[] args) throws Exception {
        VersionServer server = new VersionServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 2, args.length > 2 ? args[2] : "A newer version");
        System.out.println("update_url = http://127.0.0.1:" + server.getPort() + "/version.txt");
        Thread.currentThread().join();
    }
}
