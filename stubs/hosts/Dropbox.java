/*
 * Part of the stand-in provider hosts (see HostServer): Dropbox's hosts, sign-in included, in the
 * wire format that DropBoxOAuthService and DropboxProvider send and read.
 */
package hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

class Dropbox extends Host {

    Dropbox() {
        super("dropbox", "www.dropbox.com", "api.dropbox.com", "content.dropboxapi.com");
    }

    @Override
    void handle(Call call) throws Exception {
        // the client authenticates with HTTP Basic: id:secret
        String auth = call.header("Authorization");
        // Client credentials are accepted here only in a Basic header, while Dropbox's token
        // endpoint also takes client_id and client_secret in the form body.
        if (call.path.equals("/1/oauth2/token") && (auth == null || !auth.startsWith("Basic ")
                || !new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8").contains(":"))) {
            call.json(400, new JSONObject().put("error", "invalid_client"));
            return;
        }
        if (signIn(call, "/oauth2/authorize", "/1/oauth2/token", token -> token)) return;
        String user = bearer(call);
        if (user == null) return;
        Tree tree = tree(user);
        String header = call.header("Dropbox-API-Arg");
        JSONObject arg = header != null ? new JSONObject(header) : call.body.length > 0 && !call.path.contains("upload") ? call.json() : new JSONObject();
        File sessions = new File(server.root, service + "-sessions");
        switch (call.path) {
            case "/2/files/list_folder": {
                File folder = tree.file(arg.optString("path"));
                if (folder == null || !folder.isDirectory()) {
                    conflict(call, "path/not_found/");
                    return;
                }
                JSONArray entries = new JSONArray();
                for (File file : tree.list(folder)) entries.put(metadata(tree, file));
                // The whole folder always comes in one page with an empty cursor, whereas Dropbox
                // pages large listings and hands back a cursor for list_folder/continue.
                call.json(200, new JSONObject().put("entries", entries).put("has_more", false).put("cursor", ""));
                return;
            }
            case "/2/users/get_space_usage":
                call.json(200, new JSONObject().put("used", tree.used())
                        .put("allocation", new JSONObject().put(".tag", "individual").put("allocated", HostServer.QUOTA)));
                return;
            case "/2/users/get_current_account":
                // Dropbox's account reply also carries a name and other fields; only account_id
                // and email are given here.
                call.json(200, new JSONObject().put("account_id", "dbid:" + user).put("email", user));
                return;
            case "/2/files/download": {
                File file = tree.file(arg.optString("path"));
                if (file == null || !file.isFile()) conflict(call, "path/not_found/");
                else {
                    call.exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(tree, file).toString());
                    call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            case "/2/files/upload": {
                File file = tree.file(arg.optString("path"));
                if (file == null || file.exists() || !file.getParentFile().isDirectory()) conflict(call, "path/conflict/");
                else {
                    Files.write(file.toPath(), call.body);
                    call.json(200, metadata(tree, file));
                }
                return;
            }
            case "/2/files/upload_session/start": {
                String id = UUID.randomUUID().toString();
                sessions.mkdirs();
                Files.write(new File(sessions, id).toPath(), call.body);
                call.json(200, new JSONObject().put("session_id", id));
                return;
            }
            case "/2/files/upload_session/append_v2":
            case "/2/files/upload_session/finish": {
                JSONObject cursor = arg.getJSONObject("cursor");
                File part = new File(sessions, new File(cursor.getString("session_id")).getName());
                if (!part.isFile() || part.length() != cursor.getLong("offset")) {
                    conflict(call, "incorrect_offset/");
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(part, true)) {
                    out.write(call.body);
                }
                if (call.path.endsWith("append_v2")) {
                    call.json(200, JSONObject.NULL);
                    return;
                }
                File file = tree.file(arg.getJSONObject("commit").optString("path"));
                if (file == null || file.exists() || !file.getParentFile().isDirectory()) conflict(call, "path/conflict/");
                else {
                    Files.move(part.toPath(), file.toPath());
                    call.json(200, metadata(tree, file));
                }
                return;
            }
            case "/2/files/delete": {
                File file = tree.file(arg.optString("path"));
                if (file == null || !file.exists() || file.equals(tree.root.getCanonicalFile())) conflict(call, "path_lookup/not_found/");
                else {
                    JSONObject metadata = metadata(tree, file);
                    Tree.delete(file);
                    call.json(200, metadata);
                }
                return;
            }
            case "/2/files/move": {
                File from = tree.file(arg.optString("from_path")), to = tree.file(arg.optString("to_path"));
                // Every failure, a destination that already exists included, is answered as
                // from_lookup/not_found/, while Dropbox reports a taken destination as a
                // to/conflict error.
                if (from == null || !from.exists() || to == null || to.exists() || !to.getParentFile().isDirectory()) conflict(call, "from_lookup/not_found/");
                else {
                    Files.move(from.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE);
                    call.json(200, metadata(tree, to));
                }
                return;
            }
            case "/2/files/create_folder": {
                File folder = tree.file(arg.optString("path"));
                if (folder == null || folder.exists() || !folder.mkdir()) conflict(call, "path/conflict/folder/");
                else call.json(200, metadata(tree, folder));
                return;
            }
            default:
                call.json(404, new JSONObject().put("error_summary", "unknown call " + call.path));
        }
    }

    /** A listing entry: .tag, name, path_display, id, and for a file size and client_modified. */
    static JSONObject metadata(Tree tree, File file) throws Exception {
        // These entries carry no id, rev or server_modified, which Dropbox's file metadata
        // includes.
        JSONObject entry = new JSONObject().put(".tag", file.isDirectory() ? "folder" : "file").put("name", file.getName())
                .put("path_display", tree.path(file));
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            entry.put("size", file.length()).put("client_modified", format.format(new Date(file.lastModified())));
        }
        return entry;
    }

    static void conflict(Call call, String summary) throws IOException {
        try {
            call.json(409, new JSONObject().put("error_summary", summary));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
