/*
 * Part of the stand-in provider hosts (see HostServer): Box's hosts, sign-in included, in the wire
 * format that BoxOAuthService and BoxFileService send and read.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Box extends Host {

    static final Pattern ITEM = Pattern.compile("/2\\.0/(files|folders)/([^/]+)(/content|/items)?");

    Box() {
        super("box", "www.box.com", "api.box.com", "upload.box.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (signIn(call, "/api/oauth2/authorize", "/api/oauth2/token", token -> token)) return;
        String user = bearer(call);
        if (user == null) return;
        Tree tree = tree(user);
        if (call.path.equals("/2.0/users/me")) {
            call.json(200, new JSONObject().put("type", "user").put("id", user).put("name", user).put("login", user)
                    .put("space_amount", HostServer.QUOTA).put("space_used", tree.used()));
            return;
        }
        if (call.path.equals("/2.0/folders") && call.method.equals("POST")) {
            JSONObject body = body(call);
            if (body == null) return;
            File parent = folder(tree, body.getJSONObject("parent").getString("id"));
            File folder = parent == null ? null : new File(parent, body.getString("name"));
            if (folder == null || !parent.isDirectory()) error(call, 404, "not_found");
            else if (tree.file(tree.path(folder)) == null || folder.exists() || !folder.mkdir()) error(call, 409, "item_name_in_use");
            else call.json(201, item(tree, folder, null));
            return;
        }
        if (call.path.equals("/api/2.0/files/content") && call.method.equals("POST")) {
            Map<String, Call.Part> parts = call.parts();
            Call.Part content = parts.get("filename");
            File parent = parts.containsKey("parent_id") ? folder(tree, parts.get("parent_id").text()) : null;
            File file = parent == null || content == null ? null : new File(parent, content.fileName);
            if (file == null || !parent.isDirectory()) error(call, 400, "bad_request");
            else if (tree.file(tree.path(file)) == null || file.exists()) error(call, 409, "item_name_in_use");
            else {
                Files.write(file.toPath(), content.data);
                call.json(201, new JSONObject().put("total_count", 1).put("entries", new JSONArray().put(item(tree, file, null))));
            }
            return;
        }
        Matcher m = ITEM.matcher(call.path);
        File file = m.matches() ? m.group(1).equals("folders") ? folder(tree, m.group(2)) : tree.byId(m.group(2)) : null;
        if (file == null || !file.exists() || file.isDirectory() != m.group(1).equals("folders")) {
            error(call, 404, "not_found");
            return;
        }
        String rest = m.group(3) == null ? "" : m.group(3);
        if (rest.equals("/items") && call.method.equals("GET")) {
            String fields = call.query.get("fields");
            JSONArray entries = new JSONArray();
            for (File child : tree.list(file)) entries.put(item(tree, child, fields == null ? null : Arrays.asList(fields.split(","))));
            // Every child is listed in one reply whatever limit asks for: offset is always 0 and
            // limit is only echoed back, whereas Box pages a folder's items by offset and limit.
            call.json(200, new JSONObject().put("total_count", entries.length()).put("entries", entries)
                    .put("offset", 0).put("limit", Integer.parseInt(call.query.getOrDefault("limit", "100"))));
        } else if (rest.equals("/content") && call.method.equals("GET")) {
            call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (rest.isEmpty() && call.method.equals("DELETE") && !file.equals(tree.root.getCanonicalFile())) {
            if (file.isDirectory() && tree.list(file).length > 0 && !"true".equals(call.query.get("recursive"))) {
                error(call, 400, "folder_not_empty");
                return;
            }
            Tree.delete(file);
            call.reply(204, null, new byte[0]);
        } else if (rest.isEmpty() && call.method.equals("PUT")) {
            JSONObject body = body(call);
            if (body == null) return;
            // Only the new name in the body is applied, in the same folder; Box's update also
            // moves an item when the body gives a new parent, which this host ignores.
            File to = new File(file.getParentFile(), body.getString("name"));
            if (tree.file(tree.path(to)) == null || to.exists()) error(call, 409, "item_name_in_use");
            else {
                Files.move(file.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE);
                call.json(200, item(tree, to, null));
            }
        } else error(call, 405, "method_not_allowed");
    }

    /** A folder by its id; "0" is the root. */
    static File folder(Tree tree, String id) throws Exception {
        return id.equals("0") ? tree.root : tree.byId(id);
    }

    /** The JSON body of a call that says it sends JSON, or null once refused. */
    static JSONObject body(Call call) throws Exception {
        if (String.valueOf(call.header("Content-Type")).startsWith("application/json")) return call.json();
        error(call, 400, "bad_request");
        return null;
    }

    /** A file or folder object: type, id, name, size, times; with fields, only those besides type and id. */
    static JSONObject item(Tree tree, File file, List<String> fields) throws Exception {
        // Both created_at and modified_at come from the one time that time(file, ...) returns,
        // where Box reports an item's creation and modification times apart.
        String time = time(file, "yyyy-MM-dd'T'HH:mm:ssXXX");
        JSONObject item = new JSONObject().put("type", file.isDirectory() ? "folder" : "file").put("id", tree.id(file))
                .put("name", file.getName()).put("size", file.isFile() ? file.length() : 0)
                .put("created_at", time).put("modified_at", time);
        for (String key : new String[] { "name", "size", "created_at", "modified_at" })
            if (fields != null && !fields.contains(key)) item.remove(key);
        return item;
    }

    static void error(Call call, int status, String code) throws Exception {
        call.json(status, new JSONObject().put("type", "error").put("status", status).put("code", code));
    }
}
