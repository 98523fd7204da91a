/*
 * Part of the stand-in provider hosts (see HostServer): Copy's hosts, OAuth 1.0a sign-in included,
 * in the wire format that CopyOAuthProvider (through Scribe) and CopyService send and read; every
 * API call signed (OAuth1Host).
 */
package hosts;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.copyCredentialBO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Answers Copy calls for one user's files. The three OAuth 1.0a paths go to OAuth1Host's token and
 * authorize steps. Any other call must pass signer, which has already answered the call when it
 * returns null. GET under /rest/meta/copy lists a folder with its children. A path under
 * /rest/files names an item, and the method decides the action: GET downloads, DELETE removes
 * anything but the root, PUT renames to the query's name, and POST uploads the part named filename
 * or, without it, makes the folder.
 */
class Copy extends OAuth1Host {

    Copy() {
        super("copy", new copyCredentialBO(), "api.copy.com", "www.copy.com");
    }

    @Override
    void handle(Call call) throws Exception {
        switch (call.path) {
            case "/oauth/request":
                requestToken(call);
                return;
            case "/applications/authorize":
                authorize(call);
                return;
            case "/oauth/access":
                accessToken(call);
                return;
        }
        String user = signer(call);
        if (user == null) return;
        Tree tree = tree(user);
        if (call.path.startsWith("/rest/meta/copy") && call.method.equals("GET")) {
            File folder = tree.file(call.path.substring(15));
            if (folder == null || !folder.isDirectory()) {
                call.json(404, new JSONObject().put("error", "not found"));
                return;
            }
            JSONArray children = new JSONArray();
            for (File file : tree.list(folder)) children.put(entry(tree, file));
            call.json(200, entry(tree, folder).put("children", children));
            return;
        }
        File file = call.path.startsWith("/rest/files") ? tree.file(call.path.substring(11)) : null;
        if (file == null) {
            call.json(404, new JSONObject().put("error", "unknown call " + call.path));
            return;
        }
        switch (call.method) {
            case "GET":
                if (file.isFile()) call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                else call.json(404, new JSONObject().put("error", "not a file"));
                return;
            case "DELETE":
                if (!file.exists() || file.equals(tree.root.getCanonicalFile())) call.json(404, new JSONObject().put("error", "not found"));
                else {
                    JSONObject entry = entry(tree, file);
                    Tree.delete(file);
                    call.json(200, entry);
                }
                return;
            case "PUT": {
                File to = tree.file(tree.path(file.getParentFile()) + "/" + call.query.get("name"));
                if (!file.exists() || to == null || to.exists() || !file.renameTo(to)) call.json(409, new JSONObject().put("error", "cannot rename"));
                else call.json(200, entry(tree, to));
                return;
            }
            case "POST": {
                Call.Part part = call.parts().get("filename");
                if (part == null) {
                    // a POST without a file makes the folder
                    if (file.exists() || !file.mkdir()) call.json(409, new JSONObject().put("error", "exists"));
                    else call.json(200, entry(tree, file));
                    return;
                }
                File to = tree.file(tree.path(file) + "/" + part.fileName);
                if (!file.isDirectory() || to == null || to.exists()) call.json(409, new JSONObject().put("error", "exists"));
                else {
                    Files.write(to.toPath(), part.data);
                    call.json(200, new JSONObject().put("objects", new JSONArray().put(entry(tree, to))));
                }
                return;
            }
            default:
                call.json(405, new JSONObject().put("error", call.method));
        }
    }

    /** A listing entry: name, type ("file" or "dir"), path and size. */
    static JSONObject entry(Tree tree, File file) throws Exception {
        return new JSONObject().put("name", file.getName()).put("type", file.isFile() ? "file" : "dir")
                .put("path", tree.path(file)).put("size", file.isFile() ? file.length() : 0);
    }
}
