/*
 * Part of the stand-in provider hosts (see HostServer): Bitcasa's host, sign-in included, in the
 * wire format that BitcasaOAuthService and BitcasaFileService send and read: the token fetched by
 * GET, the access token in the query, every reply wrapped in "result".
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Answers Bitcasa calls for one user's files. The authenticate path goes to the server's authorize
 * page, and the access_token path goes to its token endpoint, which refuses a call without a
 * secret and wraps the tokens in result. Every other call needs a live access_token in the query.
 * Folder listing, folder creation, delete (also a POST carrying X-HTTP-Method-Override DELETE),
 * rename, download and multipart upload then work on the user's Tree. Each successful reply wraps
 * its items under result.
 */
class Bitcasa extends Host {

    Bitcasa() {
        super("bitcasa", "developer.api.bitcasa.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (call.path.equals("/v1/oauth2/authenticate")) {
            server.authorize(call, "redirect", service);
            return;
        }
        if (call.path.equals("/v1/oauth2/access_token")) {
            if (call.query.getOrDefault("secret", "").isEmpty()) {
                call.json(400, new JSONObject().put("error", "invalid_client"));
                return;
            }
            JSONObject token = server.token(call, service);
            if (token != null) call.json(200, new JSONObject().put("result", token));
            return;
        }
        String user = server.user(call.query.get("access_token"), service);
        if (user == null) {
            call.json(401, new JSONObject().put("error", "invalid_token"));
            return;
        }
        Tree tree = tree(user);
        boolean folders = call.path.startsWith("/v1/folders"), files = call.path.startsWith("/v1/files");
        String override = call.header("X-HTTP-Method-Override");
        if (folders && call.method.equals("GET")) {
            File folder = tree.file(call.path.substring(11));
            if (folder == null || !folder.isDirectory()) call.json(404, new JSONObject().put("error", "folder not found"));
            else {
                JSONArray items = new JSONArray();
                for (File file : tree.list(folder)) items.put(item(tree, file));
                result(call, items);
            }
        } else if (folders && call.method.equals("POST")) {
            File parent = tree.file(call.path.substring(11)), folder = parent == null ? null : new File(parent, call.form().getOrDefault("folder_name", ""));
            if (folder == null || !parent.isDirectory() || !folder.mkdir()) call.json(409, new JSONObject().put("error", "cannot create folder"));
            else result(call, new JSONArray().put(item(tree, folder)));
        } else if (call.path.equals("/v1/folders") && call.method.equals("DELETE")
                || call.path.equals("/v1/files") && call.method.equals("POST") && "DELETE".equals(override)) {
            File file = tree.file(call.form().get("path"));
            if (file == null || !file.exists() || file.equals(tree.root.getCanonicalFile())) call.json(404, new JSONObject().put("error", "not found"));
            else {
                JSONObject item = item(tree, file);
                Tree.delete(file);
                result(call, new JSONArray().put(item));
            }
        } else if (call.path.equals("/v1/files") && "rename".equals(call.query.get("operation"))) {
            File from = tree.file(call.form().get("from")), to = from == null ? null : new File(from.getParentFile(), call.form().getOrDefault("filename", ""));
            if (from == null || !from.exists() || to.exists() || !from.renameTo(to)) call.json(409, new JSONObject().put("error", "cannot rename"));
            else result(call, new JSONArray().put(item(tree, to)));
        } else if (files && call.method.equals("GET")) {
            File file = tree.file(call.query.get("path"));
            if (file == null || !file.isFile()) call.json(404, new JSONObject().put("error", "file not found"));
            else call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (files && call.method.equals("POST") && call.parts().containsKey("file")) {
            Call.Part part = call.parts().get("file");
            File folder = tree.file(call.path.substring(9)), file = folder == null ? null : new File(folder, new File(part.fileName).getName());
            if (file == null || !folder.isDirectory() || file.exists()) call.json(409, new JSONObject().put("error", "cannot upload"));
            else {
                Files.write(file.toPath(), part.data);
                result(call, new JSONArray().put(item(tree, file)));
            }
        } else call.json(400, new JSONObject().put("error", "unknown call " + call.method + " " + call.path));
    }

    /** An item of a listing: name, type ("0" a file, "1" a folder), path and, for a file, size. */
    static JSONObject item(Tree tree, File file) throws Exception {
        JSONObject item = new JSONObject().put("name", file.getName()).put("type", file.isFile() ? "0" : "1").put("path", tree.path(file));
        return file.isFile() ? item.put("size", String.valueOf(file.length())) : item;
    }

    static void result(Call call, JSONArray items) throws Exception {
        call.json(200, new JSONObject().put("result", new JSONObject().put("items", items)));
    }
}
