/*
 * Part of the stand-in provider hosts (see HostServer): iDrive's hosts (evs.idrive.com and the web
 * API server its getServerAddress names), in the dialect that IDriveLogin and IDriveStorage send
 * and read: form POSTs that carry uid and pwd, XML replies. The first getServerAddress of a user
 * makes the user with that password; configureAccount makes the account's file tree.
 */
package hosts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class IDrive extends Host {

    IDrive() {
        super("idrive", ".idrive.com");
    }

    @Override
    void handle(Call call) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        Call.Part upload = null;
        if (call.path.equals("/evs/uploadFile")) {
            for (Map.Entry<String, Call.Part> part : call.parts().entrySet()) {
                if (part.getValue().fileName != null) upload = part.getValue();
                else form.put(part.getKey(), part.getValue().text());
            }
        } else form = call.form();
        String user = form.get("uid");
        if (!server.password(service, user, form.get("pwd"), call.path.equals("/evs/getServerAddress"))) {
            reply(call, 401, "message=\"ERROR\" desc=\"INVALID USERNAME OR PASSWORD\"", "");
            return;
        }
        File account = server.folder(service, user);
        if (call.path.equals("/evs/getServerAddress")) {
            reply(call, 200, "message=\"SUCCESS\" webApiServer=\"evsweb.idrive.com\"", "");
            return;
        }
        if (call.path.equals("/evs/validateAccount")) {
            reply(call, 200, "message=\"SUCCESS\" configstatus=\"" + (account.isDirectory() ? "SET" : "NOT SET") + "\"", "");
            return;
        }
        if (call.path.equals("/evs/configureAccount")) {
            if (account.isDirectory()) reply(call, 200, "message=\"ERROR\" desc=\"YOUR ACCOUNT IS ALREADY CONFIGURED\"", "");
            else reply(call, 200, "message=\"" + (account.mkdirs() ? "SUCCESS" : "ERROR") + "\"", "");
            return;
        }
        if (!account.isDirectory()) {
            reply(call, 403, "message=\"ERROR\" desc=\"ACCOUNT NOT CONFIGURED\"", "");
            return;
        }
        Tree tree = tree(user);
        File file = tree.file(form.get("p"));
        switch (call.path) {
            case "/evs/browseFolder": {
                if (file == null || !file.isDirectory()) break;
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                StringBuilder items = new StringBuilder();
                for (File item : tree.list(file))
                    items.append("<item resname=\"").append(xml(item.getName())).append("\" restype=\"").append(item.isFile() ? "1" : "0")
                            .append("\" lmd=\"").append(format.format(new Date(item.lastModified()))).append("\" size=\"")
                            .append(item.isFile() ? item.length() : 0).append("\"/>");
                reply(call, 200, "message=\"SUCCESS\" path=\"" + xml(tree.path(file)) + "\"", items.toString());
                return;
            }
            case "/evs/getAccountQuota":
                // The total quota is the same fixed HostServer.QUOTA for every user here, while
                // the real service reports each account's own plan limit.
                reply(call, 200, "message=\"SUCCESS\" totalquota=\"" + HostServer.QUOTA + "\" usedquota=\"" + tree.used() + "\"", "");
                return;
            case "/evs/createFolder": {
                File folder = file == null || !file.isDirectory() ? null : tree.file(form.get("p") + "/" + form.get("foldername"));
                if (folder != null && !folder.exists() && folder.getParentFile().equals(file) && folder.mkdir()) {
                    reply(call, 200, "message=\"SUCCESS\"", "");
                    return;
                }
                reply(call, 200, "message=\"ERROR\" desc=\"FOLDER NOT CREATED\"", "");
                return;
            }
            case "/evs/deleteFile":
                if (file == null || !file.exists() || file.equals(tree.root.getCanonicalFile())) break;
                Tree.delete(file);
                reply(call, 200, "message=\"SUCCESS\"", "");
                return;
            case "/evs/renameFileFolder": {
                File from = tree.file(form.get("oldpath")), to = tree.file(form.get("newpath"));
                if (from == null || !from.exists() || to == null || to.exists() || !from.renameTo(to)) break;
                reply(call, 200, "message=\"SUCCESS\"", "");
                return;
            }
            case "/evs/downloadFile":
                if (file == null || !file.isFile()) break;
                call.reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                return;
            case "/evs/uploadFile": {
                File target = upload == null || file == null || !file.isDirectory() ? null : tree.file(form.get("p") + "/" + upload.fileName);
                if (target == null || !target.getParentFile().equals(file)) break;
                Files.write(target.toPath(), upload.data);
                reply(call, 200, "message=\"SUCCESS\"", "");
                return;
            }
            default:
                reply(call, 404, "message=\"ERROR\" desc=\"UNKNOWN CALL\"", "");
                return;
        }
        reply(call, 404, "message=\"ERROR\" desc=\"NO SUCH FILE OR DIRECTORY\"", "");
    }

    /** An XML reply: a tree element with the given attributes and items. */
    static void reply(Call call, int status, String attributes, String items) throws Exception {
        call.reply(status, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><tree " + attributes + ">" + items
                + "</tree></root>").getBytes(StandardCharsets.UTF_8));
    }
}
