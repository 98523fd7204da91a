/*
 * Part of the stand-in provider hosts (see HostServer): the base of the one class per provider,
 * with the account trees and the Bearer-token check they share.
 */
package hosts;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

abstract class Host {

    HostServer server;
    /** The provider's name, which keys its accounts, codes and tokens. */
    final String service;
    /** The host names it answers for; one starting with '.' takes every host that ends with it. */
    final String[] names;

    Host(String service, String... names) {
        this.service = service;
        this.names = names;
    }

    abstract void handle(Call call) throws Exception;

    /** The files of one user at this provider. */
    Tree tree(String user) {
        return new Tree(server.folder(service, user));
    }

    /** What a provider's token endpoint adds to the tokens it answers. */
    interface TokenReply {
        JSONObject of(JSONObject tokens) throws Exception;
    }

    /**
     * The sign-in part at a provider's two paths: its authorize page (the redirect URI in
     * redirect_uri) and its token endpoint, answering the tokens as reply gives them. Returns whether
     * the call was one of the two.
     */
    boolean signIn(Call call, String authorizePath, String tokenPath, TokenReply reply) throws Exception {
        if (call.path.equals(authorizePath)) server.authorize(call, "redirect_uri", service);
        else if (call.path.equals(tokenPath)) {
            JSONObject token = server.token(call, service);
            if (token != null) call.json(200, reply.of(token));
        } else return false;
        return true;
    }

    /** A file's last change in UTC, in a date pattern. */
    static String time(File file, String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ROOT);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(file.lastModified()));
    }

    /** Text made safe for an XML element or attribute. */
    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The user of the call's "Authorization: Bearer" token, or null once the call is refused with 401. */
    String bearer(Call call) throws IOException {
        String auth = call.header("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? server.user(auth.substring(7), service) : null;
        if (user == null) call.reply(401, "application/json", "{\"error\":\"invalid_token\"}".getBytes("UTF-8"));
        return user;
    }
}
