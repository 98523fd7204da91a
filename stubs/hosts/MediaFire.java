/*
 * Part of the stand-in provider hosts (see HostServer): MediaFire's hosts (www.mediafire.com and the
 * download host of its direct links), in the dialect that MediaFireLogin, MediaFireService and
 * TransferManager send and read: GET calls with JSON replies under "response". A session holds its
 * secret key; each signed call must carry sha1(key % 256 + time + path and query) and, once
 * answered, rolls the key (key * 16807 mod 2^31-1) and says so with new_key "yes". Folders and
 * files are addressed by keys (Tree.id); the first login of a user makes the user.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class MediaFire extends Host {

    /** The applications registered here, by id: their keys (the app's own, in mediaFireCredentialBO). */
    static final Map<String, String> APPS = Map.of("YOUR_MEDIAFIRE_APP_ID", "YOUR_MEDIAFIRE_APP_KEY");

    /** A session: its user, the time text its signatures take and the secret key it holds now. */
    static class Session {
        final String user, time;
        long key;

        Session(String user, String time, long key) {
            this.user = user;
            this.time = time;
            this.key = key;
        }
    }

    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Upload action tokens: the user each was given to. */
    final Map<String, String> actions = new ConcurrentHashMap<>();
    /** Direct links: the file behind each link key. */
    final Map<String, File> links = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();

    MediaFire() {
        super("mediafire", "www.mediafire.com", "download.mediafire.com");
    }

    @Override
    void handle(Call call) throws Exception {
        Map<String, String> q = call.query;
        if (call.host.equals("download.mediafire.com")) {
            String[] parts = call.path.split("/");
            File file = parts.length > 1 ? links.get(parts[1]) : null;
            if (file == null || !file.isFile()) call.reply(404, "text/plain", "no such link".getBytes(StandardCharsets.UTF_8));
            else call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }
        if (call.path.equals("/api/user/get_session_token.php")) {
            String email = q.get("email"), password = q.get("password"), id = q.get("application_id"), key = APPS.get(id);
            if (key == null || !sha1(email + password + id + key).equals(q.get("signature"))) error(call, 127, "The signature is invalid");
            else if (!server.password(service, email, password, true)) error(call, 107, "The Credentials you entered are invalid");
            else {
                String token = UUID.randomUUID().toString().replace("-", "");
                long now = System.currentTimeMillis();
                Session session = new Session(email, String.format("%d.%04d", now / 1000, now % 1000 * 10), 1 + random.nextInt(2147483646));
                sessions.put(token, session);
                call.json(200, new JSONObject().put("response", new JSONObject()
                        .put("session_token", token).put("secret_key", String.valueOf(session.key)).put("time", session.time)
                        .put("pkey", Long.toHexString(email.hashCode() & 0xffffffffL)).put("result", "Success")));
            }
            return;
        }
        if (call.path.equals("/api/upload/simple.php")) {
            String user = actions.get(String.valueOf(q.get("session_token")));
            Tree tree = user == null ? null : tree(user);
            File folder = tree == null ? null : q.containsKey("folder_key") ? tree.byId(q.get("folder_key")) : tree.root;
            Call.Part part = call.parts().get("Filedata");
            File file = folder == null || !folder.isDirectory() || part == null ? null : new File(folder, new File(part.fileName).getName());
            if (user == null) error(call, 105, "The session token is invalid");
            else if (file == null || file.exists()) error(call, 114, "The upload failed");
            else {
                Files.write(file.toPath(), part.data);
                call.json(200, new JSONObject().put("response", new JSONObject().put("result", "Success").put("new_key", "no")
                        .put("doupload", new JSONObject().put("result", "0").put("key", tree.id(file)))));
            }
            return;
        }
        // the signed calls: the session's key signs the path and query before &signature
        Session session = sessions.get(String.valueOf(q.get("session_token")));
        String raw = call.exchange.getRequestURI().getRawPath().substring(call.host.length() + 1) + "?" + call.exchange.getRequestURI().getRawQuery();
        int at = raw.lastIndexOf("&signature=");
        if (session == null) {
            error(call, 105, "The session token is invalid");
            return;
        }
        synchronized (session) {
            if (at < 0 || !sha1(session.key % 256 + session.time + raw.substring(0, at)).equals(q.get("signature"))) {
                error(call, 127, "The signature is invalid");
                return;
            }
            JSONObject response = answer(call, tree(session.user), session.user);
            if (response == null) return;
            session.key = session.key * 16807 % 2147483647;
            call.json(200, new JSONObject().put("response", response.put("result", "Success").put("new_key", "yes")));
        }
    }

    /** The work of a signed call: its response, or null once refused. */
    JSONObject answer(Call call, Tree tree, String user) throws Exception {
        Map<String, String> q = call.query;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        switch (call.path) {
            case "/api/folder/get_content.php": {
                File folder = q.containsKey("folder_key") ? tree.byId(q.get("folder_key")) : tree.root;
                if (folder == null || !folder.isDirectory()) break;
                boolean folders = "folders".equals(q.get("content_type"));
                JSONArray items = new JSONArray();
                for (File file : tree.list(folder)) {
                    String created = format.format(new Date(file.lastModified()));
                    if (folders && file.isDirectory())
                        items.put(new JSONObject().put("folderkey", tree.id(file)).put("name", file.getName()).put("created", created));
                    else if (!folders && file.isFile())
                        items.put(new JSONObject().put("quickkey", tree.id(file)).put("filename", file.getName()).put("created", created)
                                .put("size", String.valueOf(file.length())));
                }
                return new JSONObject().put("folder_content", new JSONObject().put("content_type", q.get("content_type"))
                        .put(folders ? "folders" : "files", items));
            }
            case "/api/file/get_links.php": {
                File file = tree.byId(q.get("quick_key"));
                if (file == null || !file.isFile()) break;
                String key = UUID.randomUUID().toString().replace("-", "");
                links.put(key, file);
                return new JSONObject().put("links", new JSONArray().put(new JSONObject().put("quickkey", q.get("quick_key"))
                        .put("direct_download", "https://download.mediafire.com/" + key + "/" + file.getName())));
            }
            case "/api/user/get_limits.php":
                // The storage limit is the same fixed HostServer.QUOTA for every user here, unlike
                // the real service, whose limit depends on each account.
                return new JSONObject().put("storage_used", String.valueOf(tree.used())).put("storage_limit", String.valueOf(HostServer.QUOTA));
            case "/api/file/purge.php":
            case "/api/folder/purge.php": {
                File file = tree.byId(q.get(call.path.contains("file") ? "quick_key" : "folder_key"));
                if (file == null || (call.path.contains("file") ? !file.isFile() : !file.isDirectory() || file.equals(tree.root.getCanonicalFile()))) break;
                Tree.delete(file);
                return new JSONObject();
            }
            case "/api/file/update.php": {
                File file = tree.byId(q.get("quick_key")), to = file == null || q.get("filename") == null ? null
                        : new File(file.getParentFile(), new File(q.get("filename")).getName());
                if (to == null || !file.isFile() || to.exists() || !file.renameTo(to)) break;
                return new JSONObject();
            }
            case "/api/folder/create.php": {
                File parent = q.containsKey("parent_key") ? tree.byId(q.get("parent_key")) : tree.root;
                File folder = parent == null || q.get("foldername") == null ? null : new File(parent, new File(q.get("foldername")).getName());
                if (folder == null || !folder.mkdir()) break;
                return new JSONObject().put("folder_key", tree.id(folder)).put("name", folder.getName());
            }
            case "/api/1.0/user/get_action_token.php": {
                String token = UUID.randomUUID().toString().replace("-", "");
                actions.put(token, user);
                return new JSONObject().put("action_token", token);
            }
            default:
                error(call, 100, "Unknown call");
                return null;
        }
        error(call, 110, "The key is invalid or the item does not exist");
        return null;
    }

    static void error(Call call, int code, String message) throws Exception {
        call.json(403, new JSONObject().put("response", new JSONObject().put("result", "Error").put("error", code).put("message", message)));
    }

    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
