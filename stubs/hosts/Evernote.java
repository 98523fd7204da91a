/*
 * Part of the stand-in provider hosts (see HostServer): Evernote's sign-in host, in the wire format
 * that EvernoteOAuth1 (through Scribe's EvernoteApi) sends and reads. The app offers no operations
 * for Evernote, so it has no API here. Scribe's token endpoint is out of myApp.toUrl's reach: the
 * device's network (the launcher's) brings those calls here, as signed for the address they name.
 */
package hosts;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.evernoteCredentialBO;

class Evernote extends OAuth1Host {

    Evernote() {
        super("evernote", new evernoteCredentialBO(), "www.evernote.com");
    }

    @Override
    void handle(Call call) throws Exception {
        if (call.path.equals("/OAuth.action")) authorize(call);
        // one endpoint for both tokens: the access token's call carries the verifier
        else if (call.path.equals("/oauth") && oauth(call).containsKey("oauth_verifier")) accessToken(call);
        else if (call.path.equals("/oauth")) requestToken(call);
        else call.reply(404, "text/plain", ("unknown call " + call.path).getBytes("UTF-8"));
    }

    @Override
    String signedUrl(Call call) {
        return "https://" + call.host + call.path;
    }
}
