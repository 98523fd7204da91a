/*
 * Part of the stand-in provider hosts (see HostServer): pCloud's hosts, sign-in included, in the
 * wire format that PCloudOAuth and PCloudFileSystem send and read: items by folderid and fileid
 * (folder 0 is the root), downloads through links on a file host that getfilelink hands out.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class PCloud extends Host {

    /** Download links handed out by getfilelink: path on the file host -> file. */
    final Map<String, File> links = new ConcurrentHashMap<>();

    PCloud() {
        super("pcloud", "my.pcloud.com", "api.pcloud.com", ".pcloud.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (signIn(call, "/oauth2/authorize", "/oauth2_token", token -> token.put("result", 0))) return;
        if (!call.host.equals("api.pcloud.com")) {
            File file = links.get(call.path);
            if (file == null || !file.isFile()) call.reply(404, "text/plain", "no such link".getBytes("UTF-8"));
            else call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }
        String user = bearer(call);
        if (user == null) return;
        Tree tree = tree(user);
        Map<String, String> q = call.query;
        File folder = "0".equals(q.get("folderid")) ? tree.root.getCanonicalFile() : own(tree, server.item(q.get("folderid")));
        File file = own(tree, server.item(q.get("fileid")));
        switch (call.path) {
            case "/listfolder":
                if (folder == null || !folder.isDirectory()) error(call, 2005, "Directory does not exist.");
                else {
                    JSONArray contents = new JSONArray();
                    for (File child : tree.list(folder)) contents.put(metadata(tree, child));
                    call.json(200, new JSONObject().put("result", 0).put("metadata", metadata(tree, folder).put("contents", contents)));
                }
                return;
            case "/getfilelink":
                if (file == null || !file.isFile()) error(call, 2009, "File not found.");
                else {
                    String path = "/" + UUID.randomUUID() + "/" + file.getName();
                    links.put(path, file);
                    // The link has one fixed host, no expiry, and stays in links for the life of
                    // this host, where pCloud hands out several hosts and an expires time, and its
                    // links lapse.
                    call.json(200, new JSONObject().put("result", 0).put("path", path).put("hosts", new JSONArray().put("p-def1.pcloud.com")));
                }
                return;
            case "/userinfo":
                call.json(200, new JSONObject().put("result", 0).put("email", user).put("usedquota", tree.used()).put("quota", HostServer.QUOTA));
                return;
            case "/uploadfile": {
                String name = new File(q.getOrDefault("filename", "")).getName();
                File target = folder == null || name.isEmpty() ? null : new File(folder, name);
                for (int n = 1; target != null && target.exists() && "1".equals(q.get("renameifexists")); n++)
                    target = new File(folder, name.replaceFirst("(\\.[^.]*)?$", " (" + n + ")$1"));
                // Only a PUT body is taken, where pCloud also takes a multipart POST; and an
                // existing name fails here with 2005, whereas pCloud overwrites the file unless
                // renameifexists is set.
                if (!call.method.equals("PUT") || target == null || target.exists() || !folder.isDirectory()) error(call, 2005, "Directory does not exist.");
                else {
                    Files.write(target.toPath(), call.body);
                    call.json(200, new JSONObject().put("result", 0).put("fileids", new JSONArray().put(Long.parseLong(server.id(target))))
                            .put("metadata", new JSONArray().put(metadata(tree, target))));
                }
                return;
            }
            case "/createfolder": {
                File created = folder == null ? null : new File(folder, q.getOrDefault("name", ""));
                if (created == null || created.equals(folder) || !created.mkdir()) error(call, 2004, "File or folder alredy exists.");
                else call.json(200, new JSONObject().put("result", 0).put("metadata", metadata(tree, created)));
                return;
            }
            case "/renamefile": {
                File into = "0".equals(q.get("tofolderid")) ? tree.root.getCanonicalFile() : own(tree, server.item(q.get("tofolderid")));
                File to = into == null ? null : new File(into, q.getOrDefault("toname", file == null ? "" : file.getName()));
                if (file == null || !file.isFile() || to == null || to.exists() || !file.renameTo(to)) error(call, 2009, "File not found.");
                else call.json(200, new JSONObject().put("result", 0).put("metadata", metadata(tree, to)));
                return;
            }
            case "/deletefile":
                if (file == null || !file.isFile()) error(call, 2009, "File not found.");
                else {
                    JSONObject metadata = metadata(tree, file);
                    Tree.delete(file);
                    call.json(200, new JSONObject().put("result", 0).put("metadata", metadata.put("isdeleted", true)));
                }
                return;
            case "/deletefolder":
                // No check that the folder is empty: pCloud's deletefolder refuses a non-empty
                // folder and leaves recursive removal to deletefolderrecursive.
                if (folder == null || !folder.isDirectory() || folder.equals(tree.root.getCanonicalFile())) error(call, 2005, "Directory does not exist.");
                else {
                    JSONObject metadata = metadata(tree, folder);
                    Tree.delete(folder);
                    call.json(200, new JSONObject().put("result", 0).put("metadata", metadata.put("isdeleted", true)));
                }
                return;
            default:
                error(call, 1000, "Unknown method " + call.path);
        }
    }

    /** A file or folder of this tree, or null. */
    static File own(Tree tree, File file) throws Exception {
        return file != null && file.toPath().startsWith(tree.root.getCanonicalFile().toPath()) ? file : null;
    }

    /** pCloud's metadata: name, isfolder, folderid or fileid, parentfolderid, size, created, modified. */
    JSONObject metadata(Tree tree, File file) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        String date = format.format(new Date(file.lastModified()));
        boolean root = file.equals(tree.root.getCanonicalFile());
        JSONObject metadata = new JSONObject().put("name", root ? "/" : file.getName()).put("isfolder", file.isDirectory())
                .put(file.isDirectory() ? "folderid" : "fileid", root ? 0 : Long.parseLong(server.id(file))).put("created", date).put("modified", date);
        if (!root) {
            File parent = file.getParentFile().getCanonicalFile();
            metadata.put("parentfolderid", parent.equals(tree.root.getCanonicalFile()) ? 0 : Long.parseLong(server.id(parent)));
        }
        return file.isFile() ? metadata.put("size", file.length()) : metadata;
    }

    /** pCloud answers errors with HTTP 200 and a non-zero result. */
    static void error(Call call, int result, String message) throws Exception {
        call.json(200, new JSONObject().put("result", result).put("error", message));
    }
}
