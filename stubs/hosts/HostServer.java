/*
 * Stand-in for the cloud providers' hosts, not the real services: one JDK HTTP server on the
 * loopback address and a free port. start() sets the setting rainbow.hosts that myApp.toUrl reads,
 * so that https://HOST/PATH reaches this server as /HOST/PATH, and the class registered for HOST
 * answers in that provider's wire format from a file tree per provider and user on disk. Its
 * sign-in part (authorize page, codes and tokens) is a plain stand-in for the providers' sign-in.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class HostServer {

    /** The server of this process. */
    public static HostServer running;
    /** Seconds an access token lives: the stand-in's own setting, so that a refresh can be shown. */
    public static long tokenLifetime = Long.getLong("hosts.tokenLifetime", 3600);
    /** Bytes each account may hold. */
    public static final long QUOTA = 2L << 30;

    /** Who a code or token was issued to, at which provider, until when. */
    static class Grant {
        final String service, user;
        final long expires;

        Grant(String service, String user, long expires) {
            this.service = service;
            this.user = user;
            this.expires = expires;
        }
    }

    final File root;
    final HttpServer server;
    final Map<String, Host> hosts = new LinkedHashMap<>();
    final Map<String, Grant> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(),
            refreshTokens = new ConcurrentHashMap<>();
    /** Ids of the files and folders that providers address by id, and back. */
    final Map<String, File> items = new ConcurrentHashMap<>();
    final Map<File, String> itemIds = new ConcurrentHashMap<>();

    /** Starts the server with its file trees under root, in place of one already running, and sets rainbow.hosts. */
    public static synchronized HostServer start(File root) throws IOException {
        if (running != null) running.server.stop(0);
        running = new HostServer(root);
        System.setProperty("rainbow.hosts", "http://" + running.server.getAddress().getAddress().getHostAddress()
                + ":" + running.server.getAddress().getPort());
        return running;
    }

    /** Stops the server and clears rainbow.hosts. */
    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
        System.clearProperty("rainbow.hosts");
    }

    HostServer(File root) throws IOException {
        this.root = root;
        for (Host host : new Host[] { new Dropbox(), new LinkServer(), new Copy(), new FourSync(), new OneDrive(), new Box(),
                new Drive(), new Bitcasa(), new ShareFile(), new PCloud(), new SurDoc(), new Egnyte(), new IDrive(),
                new MediaFire(), new SugarSync(), new Pogoplug(), new Evernote() }) {
            host.server = this;
            for (String name : host.names) hosts.put(name, host);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "hosts");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The folder of one provider account's files. */
    public File folder(String service, String user) {
        return new File(root, service + "/" + user);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Host host = hosts.get(call.host);
            for (Map.Entry<String, Host> e : hosts.entrySet())
                if (host == null && e.getKey().startsWith(".") && call.host.endsWith(e.getKey())) host = e.getValue();
            if (host == null) call.reply(404, "text/plain", ("no host " + call.host).getBytes("UTF-8"));
            else host.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The id of a file or folder, the same while it stays where it is. */
    synchronized String id(File file) throws IOException {
        File key = file.getCanonicalFile();
        String id = itemIds.get(key);
        if (id == null) {
            id = String.valueOf(itemIds.size() + 1);
            itemIds.put(key, id);
            items.put(id, key);
        }
        return id;
    }

    /** The file or folder of an id, or null. */
    File item(String id) {
        return id == null ? null : items.get(id);
    }

    /**
     * The authorize page: a GET shows its sign-in form, the form's POST (field user) redirects to
     * the redirect URI the app passed in redirectParam, with a new code for that user.
     */
    void authorize(Call call, String redirectParam, String service) throws IOException {
        authorize(call, redirectParam, service, false);
    }

    /** The same; with implicit, the redirect's fragment carries a new access token instead of a code. */
    void authorize(Call call, String redirectParam, String service, boolean implicit) throws IOException {
        String user = call.form().get("user");
        if (!call.method.equals("POST") || user == null || user.isEmpty()) {
            call.reply(200, "text/html", ("<html><body><form method=\"post\">User <input name=\"user\">"
                    + "<button type=\"submit\">Sign in</button></form></body></html>").getBytes("UTF-8"));
            return;
        }
        String code = UUID.randomUUID().toString();
        String redirect = call.query.get(redirectParam);
        if (implicit) {
            tokens.put(code, new Grant(service, user, System.currentTimeMillis() + tokenLifetime * 1000));
            call.redirect(redirect + "#access_token=" + code + "&token_type=bearer&expires_in=" + tokenLifetime);
            return;
        }
        codes.put(code, new Grant(service, user, System.currentTimeMillis() + 600_000));
        call.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
    }

    /**
     * The token endpoint's work: a code (once) or a refresh token of this provider, read from the
     * form (from the query when there is no body), becomes access_token, refresh_token and
     * expires_in; anything else is answered 400.
     * Returns the reply to send, or null once refused.
     */
    JSONObject token(Call call, String service) throws Exception {
        Map<String, String> form = call.body.length > 0 ? call.form() : call.query;
        boolean refresh = "refresh_token".equals(form.get("grant_type"));
        String key = refresh ? form.get("refresh_token") : form.get("code");
        Grant grant = key == null ? null : refresh ? refreshTokens.get(key) : codes.remove(key);
        if (grant == null || !grant.service.equals(service) || grant.expires < System.currentTimeMillis()) {
            call.json(400, new JSONObject().put("error", "invalid_grant"));
            return null;
        }
        String access = UUID.randomUUID().toString(), renew = UUID.randomUUID().toString();
        tokens.put(access, new Grant(service, grant.user, System.currentTimeMillis() + tokenLifetime * 1000));
        refreshTokens.put(renew, new Grant(service, grant.user, Long.MAX_VALUE));
        return new JSONObject().put("access_token", access).put("token_type", "bearer")
                .put("refresh_token", renew).put("expires_in", tokenLifetime);
    }

    /**
     * E-mail and password sign-in: with create, the first sign-in of a user at a provider makes the
     * user with that password (kept under root/<service>-users); every later one must give it.
     */
    synchronized boolean password(String service, String user, String password, boolean create) throws IOException {
        if (user == null || user.isEmpty() || user.startsWith(".") || user.contains("/") || password == null) return false;
        File file = new File(root, service + "-users/" + user);
        if (file.isFile()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).equals(password);
        if (!create) return false;
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), password.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** A new access token for the user at the provider, live for the given seconds. */
    String issue(String service, String user, long seconds) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Grant(service, user, seconds == Long.MAX_VALUE ? seconds : System.currentTimeMillis() + seconds * 1000));
        return token;
    }

    /** The user of a live access token this server issued for the provider, or null. */
    String user(String token, String service) {
        Grant grant = token == null ? null : tokens.get(token);
        return grant == null || !grant.service.equals(service) || grant.expires < System.currentTimeMillis() ? null : grant.user;
    }
}
