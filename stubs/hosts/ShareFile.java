/*
 * Part of the stand-in provider hosts (see HostServer): ShareFile's hosts, sign-in included, in the
 * wire format that ShareFileOAuth and ShareFileProvider send and read. The token reply names the
 * account's subdomain and appcp; its API answers only at https://SUBDOMAIN.sf-api.com/sf/v3, items
 * by id ("home" is the root), listings with the fields $select names.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ShareFile extends Host {

    /** Upload ids handed out as ChunkUri, and the folder each uploads into. */
    final Map<String, File> uploads = new ConcurrentHashMap<>();

    ShareFile() {
        super("sharefile", ".sharefile.com", ".sf-api.com");
    }

    /** The account's subdomain: its user name in letters and digits. */
    static String subdomain(String user) {
        return user.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    @Override
    void handle(Call call) throws Exception {
        if (signIn(call, "/oauth/authorize", "/oauth/token", token -> token.put("subdomain", subdomain(server.user(token.getString("access_token"), service)))
                .put("appcp", "sharefile.com").put("apicp", "sf-api.com"))) return;
        String user = bearer(call);
        if (user == null) return;
        if (!call.host.equals(subdomain(user) + ".sf-api.com")) {
            call.json(401, new JSONObject().put("message", "not this account's host"));
            return;
        }
        Tree tree = tree(user);
        Matcher m = Pattern.compile("/sf/v3/Items\\(([^)]*)\\)(/\\w+)?").matcher(call.path);
        if (call.path.equals("/sf/v3/Upload") && call.method.equals("POST")) {
            File folder = uploads.remove(String.valueOf(call.query.get("id")));
            Call.Part part = call.parts().get("File1");
            File file = folder == null || part == null ? null : new File(folder, new File(part.fileName).getName());
            if (file == null || file.exists()) call.json(409, new JSONObject().put("message", "cannot upload"));
            else {
                Files.write(file.toPath(), part.data);
                call.json(200, item(tree, file, call.host));
            }
            return;
        }
        File item = m.matches() ? m.group(1).equals("home") ? tree.root.getCanonicalFile() : server.item(m.group(1)) : null;
        if (item == null || !item.exists() || !item.toPath().startsWith(tree.root.getCanonicalFile().toPath())) {
            call.json(404, new JSONObject().put("message", "item not found"));
            return;
        }
        String action = m.group(2) == null ? "" : m.group(2);
        if (action.isEmpty() && call.method.equals("GET")) {
            List<String> select = Arrays.asList(call.query.getOrDefault("$select", "").split(","));
            JSONArray children = new JSONArray();
            for (File file : tree.list(item)) {
                JSONObject child = item(tree, file, call.host), selected = new JSONObject();
                for (java.util.Iterator<String> keys = child.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (select.contains("Children/" + key)) selected.put(key, child.get(key));
                }
                children.put(selected);
            }
            // Children is always added, whatever $expand says, where ShareFile's OData API
            // includes it only when $expand=Children is asked for.
            call.json(200, item(tree, item, call.host).put("Children", children));
        } else if (action.equals("/Download") && item.isFile()) {
            // The bytes come straight back, where ShareFile answers Download with a redirect to a
            // download link unless redirect=false is given.
            call.reply(200, "application/octet-stream", Files.readAllBytes(item.toPath()));
        } else if (action.isEmpty() && call.method.equals("DELETE") && !item.equals(tree.root.getCanonicalFile())) {
            Tree.delete(item);
            call.reply(204, null, new byte[0]);
        } else if (action.isEmpty() && call.method.equals("POST") && "PATCH".equals(call.header("X-HTTP-Method-Override"))) {
            File to = new File(item.getParentFile(), call.json().getString("Name"));
            if (to.exists() || !item.renameTo(to)) call.json(409, new JSONObject().put("message", "cannot rename"));
            else call.json(200, item(tree, to, call.host));
        } else if (action.equals("/Folder") && call.method.equals("POST")) {
            File folder = new File(item, call.json().getString("Name"));
            if (!folder.mkdir()) call.json(409, new JSONObject().put("message", "cannot create folder"));
            else call.json(200, item(tree, folder, call.host));
        } else if (action.equals("/Upload") && call.method.equals("GET") && item.isDirectory()) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, item);
            call.json(200, new JSONObject().put("Method", "Standard").put("ChunkUri", "https://" + call.host + "/sf/v3/Upload?id=" + id));
        } else call.json(400, new JSONObject().put("message", "unknown call " + call.method + " " + call.path));
    }

    /** An item: its type in odata.metadata and odata.type, Id, Name, FileSizeBytes, CreationDate. */
    JSONObject item(Tree tree, File file, String host) throws Exception {
        String type = "ShareFile.Api.Models." + (file.isDirectory() ? "Folder" : "File");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long size = file.isFile() ? file.length() : 0;
        return new JSONObject().put("odata.metadata", "https://" + host + "/sf/v3/$metadata#Items/" + type + "@Element")
                .put("odata.type", type).put("Id", server.id(file)).put("Name", file.getName())
                .put("FileSizeBytes", size).put("CreationDate", format.format(new Date(file.lastModified())));
    }
}
