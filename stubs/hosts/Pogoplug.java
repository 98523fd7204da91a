/*
 * Part of the stand-in provider hosts (see HostServer): Pogoplug's host (service.pogoplug.com/svc),
 * in the dialect that Services/login/PogoPlugService and cloud/PogoPlugService send and read: GET
 * calls with JSON replies, a valtoken in the query or in the path of file content, a device and a
 * service chosen per account. The first login of a user makes the user with two devices of two
 * services each, folders <device>/<service> in the user's folder; devices, services and files are
 * addressed by ids (Tree.id). Errors answer with an HB-EXCEPTION entry.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

class Pogoplug extends Host {

    /** The devices and their services that a new user gets. */
    static final String[][] DEVICES = { { "Home", "Disk A", "Disk B" }, { "Office", "Disk C", "Disk D" } };

    Pogoplug() {
        super("pogoplug", "service.pogoplug.com");
    }

    @Override
    void handle(Call call) throws Exception {
        Map<String, String> q = call.query;
        if (call.path.equals("/svc/api/loginUser")) {
            String email = q.get("email");
            if (!server.password(service, email, q.get("password"), true)) {
                error(call, 200, 800, "Invalid email or password");
                return;
            }
            // Pogoplug lists the user's own devices and their drives, but here every account gets
            // the fixed folders of DEVICES at login, made only for a device whose folder doesn't
            // exist yet.
            for (String[] device : DEVICES)
                if (!new File(server.folder(service, email), device[0]).exists())
                    for (int i = 1; i < device.length; i++) new File(server.folder(service, email), device[0] + "/" + device[i]).mkdirs();
            call.json(200, new JSONObject().put("valtoken", server.issue(service, email, Long.MAX_VALUE))
                    .put("user", new JSONObject().put("userid", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString()).put("email", email)));
            return;
        }
        // the valtoken, in the query or as the first part of a file's path after /svc/files/
        String[] parts = call.path.startsWith("/svc/files/") ? call.path.substring(11).split("/") : null;
        String user = server.user(parts != null ? parts[0] : q.get("valtoken"), service);
        if (user == null) {
            error(call, 401, 606, "Invalid valtoken");
            return;
        }
        Tree account = tree(user);
        if (call.path.equals("/svc/api/listDevices")) {
            JSONArray devices = new JSONArray();
            for (File device : account.list(account.root))
                if (device.isDirectory()) devices.put(new JSONObject().put("deviceid", account.id(device)).put("name", device.getName()));
            call.json(200, new JSONObject().put("devices", devices));
            return;
        }
        File device = account.byId(parts != null ? parts[1] : q.get("deviceid"));
        if (call.path.equals("/svc/api/listServices") && (device != null || !q.containsKey("deviceid"))) {
            JSONArray services = new JSONArray();
            for (File each : account.list(account.root))
                if (device == null ? each.isDirectory() : each.getCanonicalFile().equals(device))
                    for (File folder : account.list(each))
                        if (folder.isDirectory() && (!q.containsKey("serviceid") || account.id(folder).equals(q.get("serviceid"))))
                            services.put(new JSONObject().put("serviceid", account.id(folder)).put("name", folder.getName())
                                    .put("deviceid", account.id(each)).put("space", (HostServer.QUOTA - new Tree(folder).used()) + "/" + HostServer.QUOTA));
            call.json(200, new JSONObject().put("services", services));
            return;
        }
        File folder = parts != null ? (parts.length > 2 ? account.byId(parts[2]) : null) : account.byId(q.get("serviceid"));
        if (device == null || folder == null || !folder.isDirectory() || !device.equals(folder.getParentFile())) {
            error(call, 404, 600, "No such device or service");
            return;
        }
        Tree tree = new Tree(folder);
        if (parts != null) {
            // file content: /svc/files/valtoken/deviceid/serviceid/fileid[/dl] and, to write it, PUT .../fileid/name
            File file = parts.length > 3 ? tree.byId(parts[3]) : null;
            if (file == null || !file.isFile()) error(call, 404, 804, "No such file");
            else if (call.method.equals("PUT") && parts.length == 5) {
                Files.write(file.toPath(), call.body);
                call.json(200, new JSONObject().put("file", entry(tree, file)));
            } else if (call.method.equals("GET") && (parts.length == 4 || parts.length == 5 && parts[4].equals("dl")))
                call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else error(call, 400, 600, "Unknown call");
            return;
        }
        File parent = q.containsKey("parentid") ? tree.byId(q.get("parentid")) : tree.root;
        switch (call.path) {
            case "/svc/api/listFiles": {
                if (parent == null || !parent.isDirectory()) break;
                File[] all = tree.list(parent);
                int count = Integer.parseInt(q.getOrDefault("maxcount", "100")), offset = Integer.parseInt(q.getOrDefault("pageoffset", "0"));
                File[] page = Arrays.copyOfRange(all, Math.min(all.length, offset * count), Math.min(all.length, (offset + 1) * count));
                JSONObject reply = new JSONObject().put("pageoffset", String.valueOf(offset)).put("count", String.valueOf(page.length))
                        .put("totalcount", String.valueOf(all.length));
                // a page past the end has no files
                if (page.length > 0) {
                    JSONArray files = new JSONArray();
                    for (File file : page) files.put(entry(tree, file));
                    reply.put("files", files);
                }
                call.json(200, reply);
                return;
            }
            case "/svc/api/createFile": {
                File file = parent == null || !parent.isDirectory() || q.get("filename") == null ? null : new File(parent, new File(q.get("filename")).getName());
                if (file == null || file.exists() || !("1".equals(q.get("type")) ? file.mkdir() : file.createNewFile())) break;
                call.json(200, new JSONObject().put("file", entry(tree, file)));
                return;
            }
            case "/svc/api/removeFile": {
                File file = tree.byId(q.get("fileid"));
                if (file == null || !file.exists() || file.equals(tree.root.getCanonicalFile())) break;
                Tree.delete(file);
                call.json(200, new JSONObject());
                return;
            }
            default:
                error(call, 400, 600, "Unknown call");
                return;
        }
        error(call, 404, 804, "No such file or folder");
    }

    /** A file's entry: name, type (0 file, 1 folder), fileid, parentid, size, mtime. */
    static JSONObject entry(Tree tree, File file) throws Exception {
        return new JSONObject().put("name", file.getName()).put("type", file.isFile() ? "0" : "1").put("fileid", tree.id(file))
                .put("parentid", tree.id(file.getParentFile())).put("size", String.valueOf(file.isFile() ? file.length() : 0))
                .put("mtime", String.valueOf(file.lastModified()));
    }

    static void error(Call call, int status, int code, String message) throws Exception {
        call.json(status, new JSONObject().put("HB-EXCEPTION", new JSONObject().put("ecode", code).put("message", message)));
    }
}
