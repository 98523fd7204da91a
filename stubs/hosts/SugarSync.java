/*
 * Part of the stand-in provider hosts (see HostServer): SugarSync's host (api.sugarsync.com), in the
 * dialect that SugarSyncService, SugarSyncStorage and its callbacks send and read: XML bodies, tokens
 * and new items given as Location URLs, the access token's URL sent back as the Authorization
 * header. The first app-authorization of a user makes the user, with a Magic Briefcase folder;
 * folders and files are refs https://api.sugarsync.com/folder/ID and /file/ID (Tree.id).
 */
package hosts;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

class SugarSync extends Host {

    static final String BASE = "https://api.sugarsync.com";

    SugarSync() {
        super("sugarsync", "api.sugarsync.com");
    }

    @Override
    void handle(Call call) throws Exception {
        Document body = call.method.equals("POST") || call.method.equals("PUT") && !call.path.endsWith("/data") ? xml(call.body) : null;
        if (call.path.equals("/app-authorization")) {
            String user = text(body, "username");
            if (text(body, "accessKeyId").isEmpty() || text(body, "privateAccessKey").isEmpty()
                    || !server.password(service, user, text(body, "password"), true)) {
                reply(call, 401, "<error>Authorization failed</error>");
                return;
            }
            new File(server.folder(service, user), "Magic Briefcase").mkdirs();
            String refresh = UUID.randomUUID().toString();
            server.refreshTokens.put(refresh, new HostServer.Grant(service, user, Long.MAX_VALUE));
            call.exchange.getResponseHeaders().set("Location", BASE + "/app-authorization/" + refresh);
            reply(call, 201, "<appAuthorization>" + expiration(System.currentTimeMillis() + 365L * 86400_000) + "<user>" + BASE + "/user</user></appAuthorization>");
            return;
        }
        if (call.path.equals("/authorization")) {
            String refresh = text(body, "refreshToken");
            HostServer.Grant grant = server.refreshTokens.get(refresh.substring(refresh.lastIndexOf('/') + 1));
            if (grant == null || !grant.service.equals(service) || text(body, "accessKeyId").isEmpty()) {
                reply(call, 401, "<error>Authorization failed</error>");
                return;
            }
            String access = server.issue(service, grant.user, HostServer.tokenLifetime);
            call.exchange.getResponseHeaders().set("Location", BASE + "/authorization/" + access);
            reply(call, 201, "<authorization>" + expiration(System.currentTimeMillis() + HostServer.tokenLifetime * 1000)
                    + "<user>" + BASE + "/user</user></authorization>");
            return;
        }
        String auth = String.valueOf(call.header("Authorization"));
        String user = server.user(auth.substring(auth.lastIndexOf('/') + 1), service);
        if (user == null) {
            reply(call, 401, "<error>Authorization required</error>");
            return;
        }
        Tree tree = tree(user);
        if (call.path.equals("/user")) {
            // The user answer carries only the username, the quota and the Magic Briefcase ref,
            // which are far fewer elements than the real API's user resource returns.
            reply(call, 200, "<user><username>" + xml(user) + "</username><quota><limit>" + HostServer.QUOTA + "</limit><usage>"
                    + tree.used() + "</usage></quota><magicBriefcase>" + ref(tree, new File(tree.root, "Magic Briefcase"))
                    + "</magicBriefcase></user>");
            return;
        }
        String[] parts = call.path.split("/");
        File item = parts.length > 2 ? tree.byId(parts[2]) : null;
        String tail = parts.length > 3 ? parts[3] : "";
        if (item == null || !item.exists() || item.equals(tree.root.getCanonicalFile()) || !parts[1].equals(item.isDirectory() ? "folder" : "file")) {
            reply(call, 404, "<error>Not found</error>");
            return;
        }
        if (call.method.equals("GET") && tail.equals("contents") && item.isDirectory()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuilder items = new StringBuilder();
            File[] files = tree.list(item);
            for (File file : files)
                if (file.isDirectory()) items.append("<collection type=\"folder\"><displayName>").append(xml(file.getName()))
                        .append("</displayName><ref>").append(ref(tree, file)).append("</ref></collection>");
                else items.append("<file><displayName>").append(xml(file.getName())).append("</displayName><ref>").append(ref(tree, file))
                        .append("</ref><size>").append(file.length()).append("</size><lastModified>")
                        .append(format.format(new Date(file.lastModified()))).append("</lastModified></file>");
            // Every listing comes back as one page, with start 0 and hasMore false, and any paging
            // parameters in the query are ignored. The real API can split a folder's contents into
            // several pages.
            reply(call, 200, "<collectionContents start=\"0\" hasMore=\"false\" end=\"" + files.length + "\">" + items + "</collectionContents>");
        } else if (call.method.equals("GET") && tail.equals("data") && item.isFile()) {
            call.reply(200, "application/octet-stream", Files.readAllBytes(item.toPath()));
        } else if (call.method.equals("PUT") && tail.equals("data") && item.isFile()) {
            Files.write(item.toPath(), call.body);
            reply(call, 200, "<file><displayName>" + xml(item.getName()) + "</displayName><size>" + item.length() + "</size></file>");
        } else if (call.method.equals("POST") && tail.isEmpty() && item.isDirectory()) {
            String name = new File(text(body, "displayName")).getName();
            File created = new File(item, name);
            if (name.isEmpty() || created.exists() || !(body.getDocumentElement().getNodeName().equals("folder") ? created.mkdir() : created.createNewFile())) {
                reply(call, 400, "<error>Not created</error>");
                return;
            }
            call.exchange.getResponseHeaders().set("Location", ref(tree, created));
            call.reply(201, null, new byte[0]);
        } else if (call.method.equals("PUT") && tail.isEmpty() && item.isFile()) {
            String name = new File(text(body, "displayName")).getName();
            File renamed = new File(item.getParentFile(), name);
            if (name.isEmpty() || renamed.exists() || !item.renameTo(renamed)) reply(call, 400, "<error>Not renamed</error>");
            else call.reply(204, null, new byte[0]);
        } else if (call.method.equals("DELETE") && tail.isEmpty()) {
            Tree.delete(item);
            call.reply(204, null, new byte[0]);
        } else reply(call, 400, "<error>Unknown call</error>");
    }

    /** The ref of a folder or file of the tree. */
    static String ref(Tree tree, File file) throws Exception {
        return BASE + (file.isDirectory() ? "/folder/" : "/file/") + tree.id(file);
    }

    static String expiration(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        return "<expiration>" + format.format(new Date(millis)) + "</expiration>";
    }

    static Document xml(byte[] data) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of a body's first element of that name, or "". */
    static String text(Document body, String name) {
        return body == null || body.getElementsByTagName(name).getLength() == 0 ? "" : body.getElementsByTagName(name).item(0).getTextContent();
    }

    static void reply(Call call, int status, String xml) throws Exception {
        call.reply(status, "application/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }
}
