package smsto;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import loopback.LoopbackServer;

/**
 * Stand-in for the SMS.to service that MessageDialogFragment calls, served on loopback. Point the
 * app at it with the settings "sms_auth_url" = getAuthUrl() and "sms_send_url" = getSendUrl().
 * POST /oauth/token with a client_id and secret answers a jwt; POST /sms/send with that jwt as
 * Bearer token keeps the message and answers {"success": true, ...}. A wrong token or missing
 * credentials get {"success": false, "message": ...} with status 401.
 */
public class SmsGatewayServer extends LoopbackServer {

    private final List<String> tokens = new ArrayList<>();
    private final List<JSONObject> sent = new ArrayList<>();

    public SmsGatewayServer(int port) throws IOException {
        super(port);
        start("sms-gateway-server");
    }

    public String getAuthUrl() {
        return "http://127.0.0.1:" + getPort() + "/oauth/token";
    }

    public String getSendUrl() {
        return "http://127.0.0.1:" + getPort() + "/sms/send";
    }

    /** The messages sent so far, each as {"message", "to", "sender_id"}. */
    public synchronized List<JSONObject> getSentMessages() {
        return new ArrayList<>(sent);
    }

    @Override
    protected synchronized Reply answer(Request http) throws Exception {
        String authorization = http.header("Authorization");
        JSONObject request = http.body.isEmpty() ? new JSONObject() : new JSONObject(http.body);
        String target = http.target;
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
        return new Reply(status, status == 200 ? "OK" : "Unauthorized", "application/json", answer.toString());
    }

    public static void main(String[] args) throws Exception {
        SmsGatewayServer server = new SmsGatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("sms_auth_url = " + server.getAuthUrl());
        System.out.println("sms_send_url = " + server.getSendUrl());
        Thread.currentThread().join();
    }
}
