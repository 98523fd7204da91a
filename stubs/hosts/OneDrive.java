/*
 * Part of the stand-in provider hosts (see HostServer): Microsoft's sign-in and Graph drive hosts,
 * in the wire format that both OneDrive callers send and read: OneDrive (SkyDriveOAuth,
 * SkyDriveProvider) and OneDrive for Business (OneDriveOAuthService, OneDriveService). Both reach
 * the same hosts with the same app id, so one account's drive serves either.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OneDrive extends Host {

    static final Pattern ITEM = Pattern.compile("/v1\\.0/me/drive(/root|/items/([^/:]+))?(.*)");
    static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    /** Open upload sessions: the file each one makes, in its account's tree. */
    final Map<String, File> sessions = new ConcurrentHashMap<>();
    final Map<String, Tree> sessionTrees = new ConcurrentHashMap<>();

    OneDrive() {
        super("onedrive", "login.microsoftonline.com", "graph.microsoft.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (signIn(call, "/common/oauth2/v2.0/authorize", "/common/oauth2/v2.0/token", token -> token.put("scope", call.form().get("scope"))))
            return;
        if (call.path.equals("/common/oauth2/v2.0/logout")) {
            call.reply(200, "text/html", "<html><body>Signed out</body></html>".getBytes("UTF-8"));
            return;
        }
        File part = new File(server.root, service + "-sessions/" + new File(call.path).getName());
        if (call.path.startsWith("/upload/") && call.method.equals("PUT")) {
            // the upload URL of a session stands for its grant: it takes the ranges in order
            File file = sessions.get(part.getName());
            Matcher range = RANGE.matcher(String.valueOf(call.header("Content-Range")));
            // Any fragment size is taken here, where Graph wants every fragment but the last to be
            // a multiple of 320 KiB.
            if (file == null || !range.matches() || Long.parseLong(range.group(1)) != part.length()
                    || Long.parseLong(range.group(2)) - Long.parseLong(range.group(1)) + 1 != call.body.length) {
                error(call, 416, "invalidRange");
                return;
            }
            try (FileOutputStream out = new FileOutputStream(part, true)) {
                out.write(call.body);
            }
            if (part.length() < Long.parseLong(range.group(3))) {
                call.json(202, new JSONObject().put("nextExpectedRanges", new JSONArray().put(part.length() + "-")));
                return;
            }
            sessions.remove(part.getName());
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            call.json(201, item(sessionTrees.remove(part.getName()), file));
            return;
        }
        String user = bearer(call);
        if (user == null) return;
        Tree tree = tree(user);
        Matcher m = ITEM.matcher(call.path);
        if (!m.matches()) {
            error(call, 400, "invalidRequest");
            return;
        }
        String rest = m.group(3);
        if (m.group(1) == null && rest.isEmpty()) {
            long used = tree.used();
            // The drive is always reported as personal, even to the OneDrive for Business callers,
            // where Graph gives business as the driveType of those drives.
            call.json(200, new JSONObject().put("id", "drive-" + user).put("driveType", "personal")
                    .put("owner", new JSONObject().put("user", new JSONObject().put("id", user).put("displayName", user)))
                    .put("quota", new JSONObject().put("total", HostServer.QUOTA).put("used", used).put("remaining", HostServer.QUOTA - used)));
            return;
        }
        File file = m.group(2) == null || m.group(2).equals("root") ? tree.root : tree.byId(m.group(2));
        if (file == null || !file.exists()) {
            error(call, 404, "itemNotFound");
            return;
        }
        String method = call.header("X-HTTP-Method-Override") != null ? call.header("X-HTTP-Method-Override") : call.method;
        if (rest.equals("/children") && method.equals("GET")) {
            // All children come back in one reply, with no @odata.nextLink paging as Graph gives
            // for large folders.
            JSONArray value = new JSONArray();
            for (File child : tree.list(file)) value.put(item(tree, child));
            call.json(200, new JSONObject().put("value", value));
        } else if (rest.equals("/children") && method.equals("POST")) {
            File folder = new File(file, call.json().getString("name"));
            if (tree.file(tree.path(folder)) == null || folder.exists() || !folder.mkdir()) error(call, 409, "nameAlreadyExists");
            else call.json(201, item(tree, folder));
        } else if (rest.equals("/content") && method.equals("GET") && file.isFile()) {
            call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (rest.startsWith(":/") && rest.endsWith(":/createUploadSession") && method.equals("POST") && file.isDirectory()) {
            File target = new File(file, rest.substring(2, rest.length() - 21));
            if (tree.file(tree.path(target)) == null || target.isDirectory()) {
                error(call, 409, "nameAlreadyExists");
                return;
            }
            String id = UUID.randomUUID().toString();
            part.getParentFile().mkdirs();
            new File(part.getParentFile(), id).createNewFile();
            sessions.put(id, target);
            sessionTrees.put(id, tree);
            // Only uploadUrl is returned, where Graph's session also carries expirationDateTime;
            // this stub keeps a session until its last range arrives.
            call.json(200, new JSONObject().put("uploadUrl", "https://graph.microsoft.com/upload/" + id));
        } else if (rest.isEmpty() && method.equals("DELETE") && !file.equals(tree.root.getCanonicalFile())) {
            Tree.delete(file);
            call.reply(204, null, new byte[0]);
        } else if (rest.isEmpty() && method.equals("PATCH") && call.json().has("name")) {
            // both OneDrive callers send the update as a POST with X-HTTP-Method-Override: PATCH
            File to = new File(file.getParentFile(), call.json().getString("name"));
            if (tree.file(tree.path(to)) == null || to.exists()) error(call, 409, "nameAlreadyExists");
            else {
                Files.move(file.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE);
                call.json(200, item(tree, to));
            }
        } else error(call, 400, "invalidRequest");
    }

    /** A driveItem: id, name, dates, and file (with size) or folder. */
    static JSONObject item(Tree tree, File file) throws Exception {
        String time = time(file, "yyyy-MM-dd'T'HH:mm:ss'Z'");
        JSONObject item = new JSONObject().put("id", tree.id(file)).put("name", file.getName())
                .put("createdDateTime", time).put("lastModifiedDateTime", time);
        if (file.isDirectory()) return item.put("folder", new JSONObject().put("childCount", tree.list(file).length));
        // The mimeType is the same for every file, where Graph reports each file's own type.
        return item.put("size", file.length()).put("file", new JSONObject().put("mimeType", "application/octet-stream"));
    }

    static void error(Call call, int status, String code) throws Exception {
        call.json(status, new JSONObject().put("error", new JSONObject().put("code", code)));
    }
}
