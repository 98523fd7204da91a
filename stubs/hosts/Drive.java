/*
 * Part of the stand-in provider hosts (see HostServer): Google Drive's hosts (API v2), sign-in
 * included, in the wire format that DriveOAuthService and DriveService send and read.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Drive extends Host {

    static final String FOLDER = "application/vnd.google-apps.folder";
    static final Pattern PARENT = Pattern.compile("'([^']+)' in parents");

    Drive() {
        super("drive", "accounts.google.com", "www.googleapis.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (signIn(call, "/o/oauth2/auth", "/o/oauth2/token", token -> token)) return;
        String user = bearer(call);
        if (user == null) return;
        Tree tree = tree(user);
        String method = call.header("X-HTTP-Method-Override") != null ? call.header("X-HTTP-Method-Override") : call.method;
        if (call.path.equals("/drive/v2/about")) {
            call.json(200, new JSONObject().put("kind", "drive#about").put("quotaBytesTotal", "" + HostServer.QUOTA)
                    .put("quotaBytesUsed", "" + tree.used()).put("user", new JSONObject().put("permissionId", user).put("displayName", user)));
        } else if (call.path.equals("/drive/v2/files") && method.equals("GET")) {
            // A list call whose q names no parent gets 404 here, whereas Drive's files.list
            // without q lists the user's files; only the first "'ID' in parents" clause of q is
            // read.
            Matcher q = PARENT.matcher(String.valueOf(call.query.get("q")));
            File folder = q.find() ? file(tree, q.group(1)) : null;
            if (folder == null || !folder.isDirectory()) {
                error(call, 404, "File not found");
                return;
            }
            JSONArray items = new JSONArray();
            for (File child : tree.list(folder)) items.put(resource(tree, child));
            call.json(200, new JSONObject().put("kind", "drive#fileList").put("items", items));
        } else if (call.path.equals("/drive/v2/files") && method.equals("POST")) {
            JSONObject meta = call.json();
            File parent = parent(tree, meta), folder = parent == null ? null : new File(parent, meta.getString("title"));
            // A title already used in the folder is refused with 400 here, while Drive lets
            // several items in one folder share a title.
            if (folder == null || !FOLDER.equals(meta.optString("mimeType")) || tree.file(tree.path(folder)) == null || !parent.isDirectory()
                    || folder.exists() || !folder.mkdir()) error(call, 400, "Invalid folder");
            else call.json(200, resource(tree, folder));
        } else if (call.path.equals("/upload/drive/v2/files") && method.equals("POST")) {
            // a multipart upload: its metadata, then its content
            Map<String, Call.Part> parts = call.parts();
            if (parts.size() != 2) {
                error(call, 400, "Multipart body expected");
                return;
            }
            JSONObject meta = new JSONObject(parts.get("0").text());
            File parent = parent(tree, meta), file = parent == null ? null : new File(parent, meta.getString("title"));
            if (file == null || tree.file(tree.path(file)) == null || !parent.isDirectory() || file.isDirectory()) error(call, 400, "Invalid parent");
            else {
                // An upload whose title already exists in the folder overwrites that file here,
                // whereas Drive adds a second file with the same title.
                Files.write(file.toPath(), parts.get("1").data);
                call.json(200, resource(tree, file));
            }
        } else if (call.path.startsWith("/drive/v2/files/")) {
            File file = tree.byId(call.path.substring(16));
            if (file == null || !file.exists() || file.equals(tree.root.getCanonicalFile())) error(call, 404, "File not found");
            else if (method.equals("GET") && "media".equals(call.query.get("alt")) && file.isFile())
                call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else if (method.equals("GET")) call.json(200, resource(tree, file));
            else if (method.equals("DELETE")) {
                Tree.delete(file);
                call.reply(204, null, new byte[0]);
            } else if (method.equals("PATCH")) {
                File to = new File(file.getParentFile(), call.json().optString("title", file.getName()));
                if (tree.file(tree.path(to)) == null || to.exists() && !to.equals(file)) error(call, 400, "Invalid title");
                else {
                    Files.move(file.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE);
                    call.json(200, resource(tree, to));
                }
            } else error(call, 405, "Method not allowed");
        } else error(call, 404, "Not found");
    }

    /** A file by its id; "root" is the root. */
    static File file(Tree tree, String id) throws Exception {
        return id.equals("root") ? tree.root : tree.byId(id);
    }

    /** The folder a new item names in parents[0].id (null if unknown); the root when it names none, as Drive does. */
    static File parent(Tree tree, JSONObject meta) throws Exception {
        JSONArray parents = meta.optJSONArray("parents");
        return parents == null || parents.length() == 0 ? tree.root : file(tree, parents.getJSONObject(0).getString("id"));
    }

    /** A file resource: id, title, mimeType, dates, trash flag; for a file its size and download URL. */
    static JSONObject resource(Tree tree, File file) throws Exception {
        String time = time(file, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), id = tree.id(file);
        // Every file is typed application/octet-stream and createdDate equals modifiedDate, both
        // the last change, whereas Drive keeps the uploaded type and the creation time.
        JSONObject resource = new JSONObject().put("kind", "drive#file").put("id", id).put("title", file.getName())
                .put("mimeType", file.isDirectory() ? FOLDER : "application/octet-stream").put("explicitlyTrashed", false)
                .put("createdDate", time).put("modifiedDate", time)
                .put("parents", new JSONArray().put(new JSONObject().put("id", tree.id(file.getParentFile()))));
        if (file.isFile())
            resource.put("fileSize", "" + file.length()).put("downloadUrl", "https://www.googleapis.com/drive/v2/files/" + id + "?alt=media");
        return resource;
    }

    static void error(Call call, int status, String message) throws Exception {
        call.json(status, new JSONObject().put("error", new JSONObject().put("code", status).put("message", message)));
    }
}
