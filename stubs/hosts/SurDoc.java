/*
 * Part of the stand-in provider hosts (see HostServer): SurDoc's sign-in host, in the wire format
 * that SurdocOAuth sends and reads. The app offers no operations for SurDoc, so it has no API here.
 */
package hosts;

import org.json.JSONObject;

class SurDoc extends Host {

    SurDoc() {
        super("surdoc", "open.surdoc.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (!signIn(call, "/oauth/oauth/authorize", "/oauth/oauth/token", token -> token)) call.json(404, new JSONObject().put("error", "unknown call " + call.path));
    }
}
