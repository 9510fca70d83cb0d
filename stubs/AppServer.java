/*
 * A stand-in for the app's own server, which can't be had: a small in-memory HTTP server on the
 * JDK's com.sun.net.httpserver that answers the app's requests in the JSON its http managers parse,
 * {"resultCode": "0" or an error code, "data": ...}. It keeps accounts by uin, each with a token
 * (a new one at each register or login; an old one is answered "400002"), a small product
 * catalogue and the subscriptions of each account. Nothing survives a restart.
 *
 * Start: java stubs/AppServer.java PORT [LATEST_VERSION]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer implements HttpHandler {

    private static final String[] PRODUCT_NAMES = {"Daily boost", "Weekly boost", "Monthly boost"};

    private static final int[] PRODUCT_PRICES = {30, 150, 500};

    private static class Account {
        int id;
        String nickName;
        int balance;
        long regTime;
        long lastLoginTime;
        String token;
        List<Integer> subscriptions = new ArrayList<Integer>();
    }

    private final int mLatestVersion;

    private final Map<String, Account> mAccountsByUin = new HashMap<String, Account>();

    private final Map<String, Account> mAccountsByToken = new HashMap<String, Account>();

    private AppServer(int latestVersion) {
        mLatestVersion = latestVersion;
    }

    /** Starts the server on port (0: any free port); one thread answers, one request at a time. */
    public static HttpServer start(int port, int latestVersion) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new AppServer(latestVersion));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, args.length > 1 ? Integer.parseInt(args[1]) : 1);
        System.out.println("AppServer listening on http://localhost:" + port + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "",
                    "UTF-8"));
        }
        byte[] body = answer(exchange.getRequestURI().getPath().substring(1), params)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> params) {
        switch (path) {
            case "register":
                return register(params.get("uin"), params.get("nickName"),
                        Integer.parseInt(params.get("balance")));
            case "login":
                Account known = mAccountsByUin.get(params.get("uin"));
                return known == null ? error("400001") : loginAnswer(known);
            case "checkUpdate":
                int clientVersion = Integer.parseInt(params.get("versionCode"));
                return mLatestVersion > clientVersion
                        ? data(result(mLatestVersion, "version " + mLatestVersion))
                        : data(result(0, "latest"));
            case "products":
                List<String> products = new ArrayList<String>();
                for (int i = 0; i < PRODUCT_NAMES.length; i++) {
                    products.add("{\"id\":" + (i + 1) + ",\"name\":" + quote(PRODUCT_NAMES[i])
                            + ",\"price\":" + PRODUCT_PRICES[i] + "}");
                }
                return data(products.toString());
            default:
                Account account = mAccountsByToken.get(params.get("token"));
                return account == null ? error("400002") : answer(path, params, account);
        }
    }

    /** Answers the requests that need a valid token. */
    private String answer(String path, Map<String, String> params, Account account) {
        switch (path) {
            case "addBalance":
                account.balance += Integer.parseInt(params.get("balance"));
                return data(result(0, "ok"));
            case "getUserInfo":
                return data("{\"userInfo\":" + userInfo(account) + "}");
            case "subscribe":
                int productId = Integer.parseInt(params.get("productId"));
                if (productId < 1 || productId > PRODUCT_NAMES.length) {
                    return error("400004");
                }
                if (account.balance < PRODUCT_PRICES[productId - 1]) {
                    return error("400003");
                }
                account.balance -= PRODUCT_PRICES[productId - 1];
                account.subscriptions.add(productId);
                return data(result(0, "ok"));
            case "subscriptions":
                List<String> subscriptions = new ArrayList<String>();
                for (int id : account.subscriptions) {
                    subscriptions.add("{\"productId\":" + id + ",\"name\":"
                            + quote(PRODUCT_NAMES[id - 1]) + "}");
                }
                return data(subscriptions.toString());
            default:
                return error("404");
        }
    }

    /** Opens the account of a new uin with the given balance; a known uin gets a new token. */
    private String register(String uin, String nickName, int balance) {
        Account account = mAccountsByUin.get(uin);
        if (account == null) {
            account = new Account();
            account.id = mAccountsByUin.size() + 1;
            account.nickName = nickName;
            account.balance = balance;
            account.regTime = System.currentTimeMillis();
            mAccountsByUin.put(uin, account);
        }
        return loginAnswer(account);
    }

    private String loginAnswer(Account account) {
        mAccountsByToken.remove(account.token);
        account.token = UUID.randomUUID().toString();
        mAccountsByToken.put(account.token, account);
        account.lastLoginTime = System.currentTimeMillis();
        return data("{\"token\":" + quote(account.token) + ",\"result\":" + result(0, "ok")
                + ",\"userInfo\":" + userInfo(account) + "}");
    }

    private static String userInfo(Account account) {
        return "{\"id\":" + account.id + ",\"nickName\":" + quote(account.nickName)
                + ",\"regTime\":" + account.regTime + ",\"lastLoginTime\":"
                + account.lastLoginTime + ",\"blance\":" + account.balance
                + ",\"cachedSize\":0}";
    }

    private static String result(int retCode, String retDesc) {
        return "{\"retCode\":" + retCode + ",\"retDesc\":" + quote(retDesc) + "}";
    }

    private static String data(String json) {
        return "{\"resultCode\":\"0\",\"data\":" + json + "}";
    }

    private static String error(String resultCode) {
        return "{\"resultCode\":" + quote(resultCode) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
