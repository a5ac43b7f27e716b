package smsto;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the SMS.to service that MessageDialogFragment calls, served on loopback. Point the
 * app at it with the settings "sms_auth_url" = getAuthUrl() and "sms_send_url" = getSendUrl().
 * POST /oauth/token with a client_id and secret answers a jwt; POST /sms/send with that jwt as
 * Bearer token keeps the message and answers {"success": true, ...}. A wrong token or missing
 * credentials get {"success": false, "message": ...} with status 401.
 */
public class SmsGatewayServer implements Runnable {

    private final ServerSocket socket;
    private final List<String> tokens = new ArrayList<>();
    private final List<JSONObject> sent = new ArrayList<>();

    public SmsGatewayServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "sms-gateway-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String getAuthUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/oauth/token";
    }

    public String getSendUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/sms/send";
    }

    /** The messages sent so far, each as {"message", "to", "sender_id"}. */
    public synchronized List<JSONObject> getSentMessages() {
        return new ArrayList<>(sent);
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (Exception e) {
                // a closed server socket ends the loop; a broken request is dropped
            }
        }
    }

    private synchronized void handle(Socket client) throws Exception {
        InputStream in = client.getInputStream();
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        String authorization = "";
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(line.substring(colon + 1).trim());
            if (name.equalsIgnoreCase("Authorization")) authorization = line.substring(colon + 1).trim();
        }
        byte[] body = new byte[length];
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; read += n) { }
        JSONObject request = length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        String target = requestLine.length > 1 ? requestLine[1] : "";
        int status = 200;
        JSONObject answer = new JSONObject();
        if (target.equals("/oauth/token") && !request.optString("client_id").isEmpty() && !request.optString("secret").isEmpty()) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer.put("jwt", token).put("expires", request.optInt("expires_in", 60));
        } else if (target.equals("/sms/send") && authorization.startsWith("Bearer ") && tokens.contains(authorization.substring(7))) {
            sent.add(new JSONObject().put("message", request.optString("message")).put("to", request.optString("to"))
                    .put("sender_id", request.optString("sender_id")));
            answer.put("success", true).put("message", "Message is queued for sending!").put("message_id", UUID.randomUUID().toString());
        } else {
            status = 401;
            answer.put("success", false).put("message", "Unauthenticated.");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream os = client.getOutputStream();
        os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Unauthorized") + "\r\n"
                + "Content-Type: application/json\r\n"
                + "Content-Length: " + out.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        SmsGatewayServer server = new SmsGatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("sms_auth_url = " + server.getAuthUrl());
        System.out.println("sms_send_url = " + server.getSendUrl());
        Thread.currentThread().join();
    }
}
