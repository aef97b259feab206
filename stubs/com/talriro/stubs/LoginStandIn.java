// Stand-in for the login service (the login SDK's base URL, operation named by the "method" header): a small in-process server on 127.0.0.1.
package com.talriro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Answers each talriro.user.sdk.* method the SDK's requests send, in the shape their response
 * classes parse. It keeps the mobiles it registered, the codes it sent (printed, and readable with
 * lastCode) and the sessions it opened, so register, login, refresh and logout round-trip.
 * <p>
 * The SDK RSA-encrypts the fields of login, loginbygeetest, registerandlogin and resetpassword
 * with the real service's public key, which only that service can read. For those the stand-in
 * takes the mobile the flow last named in clear (isregister, a code request, validcode,
 * preprocessgeetest's sessionId) and accepts the password and code it cannot see; it still needs
 * that mobile registered (or not, to register) and a code sent to it for the step.
 */
public class LoginStandIn {
    private static final String PATH = "/router/rest";
    private static final long EXPIRES_IN = 7200;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> registered = new HashSet<>();
    /** kind + ":" + mobile -> the code last sent for it. */
    private final Map<String, String> codes = new HashMap<>();
    /** Mobiles sent a login code without the register check: logging in with it registers them. */
    private final Set<String> autoRegister = new HashSet<>();
    private final Set<String> challenges = new HashSet<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    /** The mobile (or account) the flow last named in clear. */
    private String flowMobile;

    /** The running stand-ins: the content stand-in asks them whose token a request carries. */
    private static final Set<LoginStandIn> RUNNING = new CopyOnWriteArraySet<>();

    private static class Session {
        String mobile;
        String accessToken;
        String refreshToken;
        boolean expired;
    }

    private LoginStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(PATH, this::handle);
    }

    public static LoginStandIn start() throws IOException {
        LoginStandIn standIn = new LoginStandIn();
        standIn.server.start();
        RUNNING.add(standIn);
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        RUNNING.remove(this);
        server.stop(0);
    }

    /**
     * The last code sent to mobile, for any purpose; null if none.
     */
    public synchronized String lastCode(String mobile) {
        String last = null;
        for (String kind : new String[]{"register", "login", "resetpwd"}) {
            if (codes.containsKey(kind + ":" + mobile)) {
                last = codes.get(kind + ":" + mobile);
            }
        }
        return last;
    }

    public synchronized boolean isRegistered(String mobile) {
        return registered.contains(mobile);
    }

    /**
     * Lets the time of every access token issued so far run out.
     */
    public synchronized void expireAccessTokens() {
        for (Session session : byAccessToken.values()) {
            session.expired = true;
        }
    }

    /** The mobile whose live session, at a running stand-in, holds this access token, or null. */
    public static String mobileOf(String accessToken) {
        for (LoginStandIn standIn : RUNNING) {
            synchronized (standIn) {
                Session session = standIn.byAccessToken.get(accessToken);
                if (session != null && !session.expired) {
                    return session.mobile;
                }
            }
        }
        return null;
    }

    /**
     * How many requests of this method (without the "talriro.user.sdk." prefix) came in.
     */
    public synchronized int calls(String method) {
        Integer count = calls.get(method);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String method = exchange.getRequestHeaders().getFirst("method");
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            answer = answer(method == null ? "" : method.replace("talriro.user.sdk.", ""), form);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String method, Map<String, String> form) throws JSONException {
        calls.put(method, calls(method) + 1);
        switch (method) {
            case "preprocessgeetest": {
                flowMobile = form.get("sessionId");
                String challenge = token();
                challenges.add(challenge);
                JSONObject data = new JSONObject().put("success", 1).put("new_captcha", true)
                        .put("challenge", challenge).put("gt", "stand-in").put("geetestOnOff", 0);
                return ok().put("data", data);
            }
            case "isregister":
                flowMobile = form.get("mobile");
                return registered.contains(flowMobile) ? error("AC_201003", "手机号已注册") : ok();
            case "sendvcode":
                return sendCode(form.get("vcodeType"), form.get("mobile"), "0".equals(form.get("checkRegisterMobile")));
            case "sendvcodeandgeetest": {
                String challenge = form.get("challenge");
                if (challenge == null || !challenges.remove(challenge) || isEmpty(form.get("validate"))) {
                    return error("GT_1", "极验失败");
                }
                JSONObject sent = sendCode(form.get("vcodeType"), form.get("mobile"), "0".equals(form.get("checkRegisterMobile")));
                return sent.put("data", "0".equals(sent.getString("code")));
            }
            case "getregistervcode":
                return sendCode("register", form.get("mobile"), true);
            case "getloginvcode":
                return sendCode("login", form.get("mobile"), true);
            case "getresetpwdvcode":
                return sendCode("resetpwd", form.get("loginId"), true);
            case "validcode":
                return checkCode(form.get("bizCodeType"), form.get("mobile"), form.get("inputCode"));
            case "validresetpwdvcode":
                return checkCode("resetpwd", form.get("loginId"), form.get("verifyCode"));
            case "registerandlogin":
                if (flowMobile == null || registered.contains(flowMobile)) {
                    return error("AC_201001", "此手机号已经注册");
                }
                if (codes.remove("register:" + flowMobile) == null) {
                    return error("AC_200007", "验证码错误");
                }
                registered.add(flowMobile);
                return tokens(flowMobile);
            case "login":
            case "loginbygeetest":
                if (flowMobile != null && codes.containsKey("login:" + flowMobile) && autoRegister.remove(flowMobile)) {
                    registered.add(flowMobile);
                }
                if (flowMobile == null || !registered.contains(flowMobile)) {
                    return error("AC_201004", "该账号未注册");
                }
                codes.remove("login:" + flowMobile);
                return tokens(flowMobile);
            case "resetpassword":
                if (flowMobile == null || !registered.contains(flowMobile)) {
                    return error("AC_201004", "该账号未注册");
                }
                if (codes.remove("resetpwd:" + flowMobile) == null) {
                    return error("AC_200007", "验证码错误");
                }
                return ok();
            case "refreshtoken": {
                Session session = byRefreshToken.get(form.get("refreshToken"));
                if (session == null) {
                    return error("200006", "无效的令牌");
                }
                byAccessToken.remove(session.accessToken);
                session.accessToken = token();
                session.expired = false;
                byAccessToken.put(session.accessToken, session);
                return ok().put("data", tokenData(session).put("success", true));
            }
            case "logout": {
                Session session = byAccessToken.get(form.get("accessToken"));
                if (session == null || session.expired) {
                    return error("200006", "无效的令牌");
                }
                byAccessToken.remove(session.accessToken);
                byRefreshToken.remove(session.refreshToken);
                return ok();
            }
            default:
                return error("3", "unknown method " + method);
        }
    }

    /**
     * With check, a register code needs an unregistered mobile and the others a registered one.
     */
    private JSONObject sendCode(String kind, String mobile, boolean check) throws JSONException {
        flowMobile = mobile;
        if (isEmpty(kind) || isEmpty(mobile)) {
            return error("AC_5137", "请输入正确的手机号");
        }
        if (check && "register".equals(kind) && registered.contains(mobile)) {
            return error("AC_201003", "手机号已注册");
        }
        if (check && !"register".equals(kind) && !registered.contains(mobile)) {
            return error("AC_201004", "该账号未注册");
        }
        if (!check && "login".equals(kind)) {
            autoRegister.add(mobile);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + ":" + mobile, code);
        System.out.println("LoginStandIn: " + kind + " code " + code + " sent to " + mobile);
        return ok();
    }

    private JSONObject checkCode(String kind, String mobile, String code) throws JSONException {
        flowMobile = mobile;
        String sent = codes.get(kind + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            return error("AC_200007", "验证码错误");
        }
        return ok();
    }

    private JSONObject tokens(String mobile) throws JSONException {
        Session session = new Session();
        session.mobile = mobile;
        session.accessToken = token();
        session.refreshToken = token();
        byAccessToken.put(session.accessToken, session);
        byRefreshToken.put(session.refreshToken, session);
        return ok().put("data", tokenData(session));
    }

    private JSONObject tokenData(Session session) throws JSONException {
        return new JSONObject().put("accessToken", session.accessToken).put("refreshToken", session.refreshToken)
                .put("openId", "open-" + session.mobile).put("tokenType", "bearer").put("expiresIn", EXPIRES_IN);
    }

    private String token() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(String.format("%02x", random.nextInt(256)));
        }
        return builder.toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", "0").put("message", "success");
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
