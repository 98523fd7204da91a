/*
 * Part of the stand-in provider hosts (see HostServer): 4Sync's hosts, OAuth 1.0a sign-in included,
 * in the wire format that FourSyncOAuthProvider (through Scribe) and FourSyncClient send and read.
 * Items are addressed by id (Tree.id); every API call signed (OAuth1Host).
 */
package hosts;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.fourSyncCredentialBO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers 4Sync calls, with items addressed by the server's ids. After the OAuth paths and the
 * signature check, user.json gives the login and the root folder's id. POSTs to /v0/folders and
 * /v0/files create a folder from a JSON body or upload a multipart file into the folder whose id
 * is given. Other paths name one item by id: children.json lists subfolders, files.json lists
 * files, and download sends the bytes. A POST on a file renames it. DELETE removes a folder or
 * file that matches the path's kind, never the root. JSON bodies must be sent as application/json,
 * or the call is answered 415.
 */
class FourSync extends OAuth1Host {

    FourSync() {
        super("fourSync", new fourSyncCredentialBO(), "api.4sync.com", "www.4sync.com");
    }

    @Override
    void handle(Call call) throws Exception {
        switch (call.path) {
            case "/v0/oauth/initiate":
                requestToken(call);
                return;
            case "/v0/oauth/authorize":
                authorize(call);
                return;
            case "/v0/oauth/token":
                accessToken(call);
                return;
        }
        String user = signer(call);
        if (user == null) return;
        Tree tree = tree(user);
        if (call.path.equals("/v0/user.json")) {
            call.json(200, new JSONObject().put("login", user).put("rootFolderId", tree.id(tree.root)));
            return;
        }
        if (call.method.equals("POST") && call.path.equals("/v0/folders")) {
            JSONObject body = json(call);
            if (body == null) return;
            File parent = tree.byId(body.optString("parentId"));
            File folder = parent == null ? null : tree.file(tree.path(parent) + "/" + body.optString("name"));
            if (folder == null || folder.exists() || !parent.isDirectory() || !folder.mkdir()) call.json(400, new JSONObject().put("error", "cannot create"));
            else call.json(200, entry(tree, folder));
            return;
        }
        if (call.method.equals("POST") && call.path.equals("/v0/files")) {
            Call.Part folderId = call.parts().get("folderId"), part = call.parts().get("filename");
            File folder = folderId == null ? null : tree.byId(folderId.text());
            File to = folder == null || part == null ? null : tree.file(tree.path(folder) + "/" + part.fileName);
            if (to == null || to.exists() || !folder.isDirectory()) call.json(400, new JSONObject().put("error", "cannot upload"));
            else {
                Files.write(to.toPath(), part.data);
                call.json(200, entry(tree, to));
            }
            return;
        }
        // the rest name one item: /v0/folders/ID/children.json, /v0/folders/ID/files.json, /v0/folders/ID.json,
        // /v0/files/ID.json, /download/ID
        Matcher item = Pattern.compile("/(v0/folders|v0/files|download)/([\\w-]+)(/children|/files)?(\\.json)?").matcher(call.path);
        File file = item.matches() ? tree.byId(item.group(2)) : null;
        if (file == null || !file.exists()) {
            call.json(404, new JSONObject().put("error", "not found " + call.path));
            return;
        }
        boolean folders = item.group(1).equals("v0/folders");
        if (call.method.equals("GET") && folders && item.group(3) != null && file.isDirectory()) {
            boolean children = item.group(3).equals("/children");
            JSONArray entries = new JSONArray();
            for (File child : tree.list(file)) if (child.isDirectory() == children) entries.put(entry(tree, child));
            call.json(200, new JSONObject().put(children ? "folders" : "files", entries));
        } else if (call.method.equals("GET") && item.group(1).equals("download") && file.isFile()) {
            call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (call.method.equals("POST") && item.group(1).equals("v0/files") && file.isFile()) {
            JSONObject body = json(call);
            if (body == null) return;
            File to = tree.file(tree.path(file.getParentFile()) + "/" + body.optString("name"));
            if (to == null || to.exists() || !file.renameTo(to)) call.json(400, new JSONObject().put("error", "cannot rename"));
            else call.json(200, entry(tree, to));
        } else if (call.method.equals("DELETE") && item.group(3) == null && file.isDirectory() == folders
                && !file.equals(tree.root.getCanonicalFile())) {
            Tree.delete(file);
            call.json(200, new JSONObject().put("id", item.group(2)));
        } else {
            call.json(400, new JSONObject().put("error", "unknown call " + call.method + " " + call.path));
        }
    }

    /** A JSON body, or null once answered 415 for a body of another type. */
    static JSONObject json(Call call) throws Exception {
        if (String.valueOf(call.header("Content-Type")).startsWith("application/json")) return call.json();
        call.json(415, new JSONObject().put("error", "expected application/json"));
        return null;
    }

    /** A listing entry: name, id, path, and for a file size and downloadUrl. */
    static JSONObject entry(Tree tree, File file) throws Exception {
        JSONObject entry = new JSONObject().put("name", file.getName()).put("id", tree.id(file)).put("path", tree.path(file));
        if (file.isFile()) entry.put("size", file.length()).put("downloadUrl", "https://www.4sync.com/download/" + tree.id(file));
        return entry;
    }
}
