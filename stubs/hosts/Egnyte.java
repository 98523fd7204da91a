/*
 * Part of the stand-in provider hosts (see HostServer): Egnyte's hosts, one per domain
 * (DOMAIN.egnyte.com), in the wire format that EgnyteOAuthService and EgnyteFileProvider send and
 * read: the implicit grant (the access token comes in the redirect) and the API under /pubapi/v1,
 * addressed by paths under /Shared and /Private. Each domain keeps its own users' files.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

class Egnyte extends Host {

    Egnyte() {
        super("egnyte", ".egnyte.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (call.path.equals("/puboauth/token")) {
            server.authorize(call, "redirect_uri", service, true);
            return;
        }
        String user = bearer(call);
        if (user == null) return;
        Tree tree = tree(call.host.substring(0, call.host.length() - 11) + "/" + user);
        new File(tree.root, "Shared").mkdir();
        new File(tree.root, "Private").mkdir();
        boolean content = call.path.startsWith("/pubapi/v1/fs-content/");
        if (!content && !call.path.startsWith("/pubapi/v1/fs/")) {
            call.json(404, new JSONObject().put("errorMessage", "unknown call " + call.path));
            return;
        }
        String path = call.path.substring(content ? 21 : 13);
        File file = path.matches("/(Shared|Private)(/.*)?") ? tree.file(path) : null;
        if (file == null) call.json(403, new JSONObject().put("errorMessage", "outside /Shared and /Private"));
        else if (content && call.method.equals("GET")) {
            if (!file.isFile()) call.json(404, new JSONObject().put("errorMessage", "File not found"));
            else call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (content && call.method.equals("POST")) {
            if (!file.getParentFile().isDirectory() || file.isDirectory()) call.json(404, new JSONObject().put("errorMessage", "Folder not found"));
            else {
                Files.write(file.toPath(), call.body);
                // The checksum here is the hex of Java's array hash of the bytes, not the SHA-512
                // digest Egnyte returns.
                call.json(200, new JSONObject().put("checksum", Integer.toHexString(java.util.Arrays.hashCode(call.body))).put("entry_id", server.id(file)));
            }
        } else if (call.method.equals("GET")) {
            if (!file.exists()) call.json(404, new JSONObject().put("errorMessage", "Not found"));
            else {
                JSONArray folders = new JSONArray(), files = new JSONArray();
                if (file.isDirectory()) for (File child : tree.list(file)) (child.isDirectory() ? folders : files).put(entry(tree, child));
                JSONObject entry = entry(tree, file);
                call.json(200, file.isDirectory() ? entry.put("folders", folders).put("files", files) : entry);
            }
        } else if (call.method.equals("DELETE")) {
            if (!file.exists() || path.matches("/(Shared|Private)/?")) call.json(404, new JSONObject().put("errorMessage", "Not found"));
            else {
                Tree.delete(file);
                call.reply(200, null, new byte[0]);
            }
        } else if (call.method.equals("POST") && call.json().optString("action").equals("add_folder")) {
            if (file.exists() || !file.mkdir()) call.json(403, new JSONObject().put("errorMessage", "Folder already exists at this location"));
            else call.json(201, new JSONObject().put("path", path).put("folder_id", server.id(file)));
        } else if (call.method.equals("POST") && call.json().optString("action").equals("move")) {
            String destination = call.json().optString("destination");
            File to = destination.matches("/(Shared|Private)/.+") ? tree.file(destination) : null;
            if (!file.exists() || to == null || to.exists() || !file.renameTo(to)) call.json(409, new JSONObject().put("errorMessage", "Cannot move"));
            else call.json(200, new JSONObject().put("path", destination).put("source", path));
        } else call.json(400, new JSONObject().put("errorMessage", "unknown call " + call.method + " " + call.path));
    }

    /** A listing entry: name, path, is_folder and, for a file, size. */
    static JSONObject entry(Tree tree, File file) throws Exception {
        JSONObject entry = new JSONObject().put("name", file.getName()).put("path", tree.path(file)).put("is_folder", file.isDirectory());
        return file.isFile() ? entry.put("size", file.length()) : entry;
    }
}
