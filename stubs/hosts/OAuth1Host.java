/*
 * Part of the stand-in provider hosts (see HostServer): the base of a provider signed in with
 * OAuth 1.0a, a plain stand-in for its sign-in: request token, authorize page (the shared sign-in
 * form) and access token, and the HMAC-SHA1 signature check (RFC 5849) of each call, keyed by the
 * consumer the app registered (its credential BO's key and secret) and the token secret issued here.
 */
package hosts;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.oauth1CredentialBO;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

abstract class OAuth1Host extends Host {

    /** A token and its secret; a request token also keeps the app's callback and, once signed in, the user and verifier. */
    static class Token {
        final String secret = UUID.randomUUID().toString(), callback;
        volatile String user, verifier;

        Token(String callback, String user) {
            this.callback = callback;
            this.user = user;
        }
    }

    final oauth1CredentialBO consumer;
    final Map<String, Token> requestTokens = new ConcurrentHashMap<>(), accessTokens = new ConcurrentHashMap<>();

    OAuth1Host(String service, oauth1CredentialBO consumer, String... names) {
        super(service, names);
        this.consumer = consumer;
    }

    /** The request-token endpoint: a call signed with the consumer's secret alone, with oauth_callback, gets a request token and its secret. */
    void requestToken(Call call) throws Exception {
        Map<String, String> oauth = signed(call, "");
        if (oauth == null || oauth.get("oauth_callback") == null) {
            call.reply(401, "text/plain", "oauth_problem=signature_invalid".getBytes("UTF-8"));
            return;
        }
        String token = UUID.randomUUID().toString();
        Token request = new Token(oauth.get("oauth_callback"), null);
        requestTokens.put(token, request);
        call.reply(200, "application/x-www-form-urlencoded", ("oauth_token=" + token + "&oauth_token_secret="
                + request.secret + "&oauth_callback_confirmed=true").getBytes("UTF-8"));
    }

    /**
     * The authorize page of the request token in oauth_token: the sign-in form, whose POST (field
     * user) redirects to the token's callback with oauth_token and a new oauth_verifier.
     */
    void authorize(Call call) throws IOException {
        Token request = requestTokens.get(String.valueOf(call.query.get("oauth_token")));
        String user = call.form().get("user");
        if (request == null) {
            call.reply(400, "text/plain", "oauth_problem=token_rejected".getBytes("UTF-8"));
            return;
        }
        if (!call.method.equals("POST") || user == null || user.isEmpty()) {
            server.authorize(call, null, service); // the form
            return;
        }
        request.user = user;
        request.verifier = UUID.randomUUID().toString();
        call.redirect(request.callback + (request.callback.contains("?") ? "&" : "?") + "oauth_token="
                + call.query.get("oauth_token") + "&oauth_verifier=" + request.verifier);
    }

    /** The access-token endpoint: a signed-in request token (once) with its verifier, signed with its secret, becomes an access token and secret. */
    void accessToken(Call call) throws Exception {
        Map<String, String> oauth = oauth(call);
        Token request = requestTokens.get(String.valueOf(oauth.get("oauth_token")));
        if (request == null || request.verifier == null || !request.verifier.equals(oauth.get("oauth_verifier"))
                || signed(call, request.secret) == null) {
            call.reply(401, "text/plain", "oauth_problem=token_rejected".getBytes("UTF-8"));
            return;
        }
        requestTokens.remove(oauth.get("oauth_token"));
        String token = UUID.randomUUID().toString();
        Token access = new Token(null, request.user);
        accessTokens.put(token, access);
        call.reply(200, "application/x-www-form-urlencoded", ("oauth_token=" + token + "&oauth_token_secret="
                + access.secret).getBytes("UTF-8"));
    }

    /** The user of a call signed with an access token issued here and its secret, or null once the call is refused with 401. */
    String signer(Call call) throws Exception {
        Token access = accessTokens.get(String.valueOf(oauth(call).get("oauth_token")));
        String user = access != null && signed(call, access.secret) != null ? access.user : null;
        if (user == null) call.reply(401, "text/plain", "oauth_problem=signature_invalid".getBytes("UTF-8"));
        return user;
    }

    /** The parameters of the call's "Authorization: OAuth" header, decoded. */
    static Map<String, String> oauth(Call call) {
        Map<String, String> params = new LinkedHashMap<>();
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("OAuth ")) return params;
        Matcher m = Pattern.compile("([^\\s,=]+)=\"([^\"]*)\"").matcher(auth.substring(6));
        while (m.find()) params.put(decode(m.group(1)), decode(m.group(2)));
        return params;
    }

    /**
     * The call's OAuth parameters if it carries the consumer's key and the HMAC-SHA1 signature of
     * its signedUrl: METHOD&URL-without-query&sorted-parameters (the header's oauth_ ones,
     * the query's, a form body's), keyed by the consumer's secret and tokenSecret; else null.
     */
    Map<String, String> signed(Call call, String tokenSecret) throws Exception {
        Map<String, String> oauth = oauth(call);
        List<String[]> params = new ArrayList<>();
        for (Map.Entry<String, String> e : oauth.entrySet())
            if (e.getKey().startsWith("oauth_") && !e.getKey().equals("oauth_signature")) params.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
        Map<String, String> more = new LinkedHashMap<>(call.query);
        if (String.valueOf(call.header("Content-Type")).startsWith("application/x-www-form-urlencoded")) more.putAll(call.form());
        for (Map.Entry<String, String> e : more.entrySet()) params.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
        params.sort(Comparator.comparing((String[] p) -> p[0]).thenComparing(p -> p[1]));
        List<String> pairs = new ArrayList<>();
        for (String[] p : params) pairs.add(p[0] + "=" + p[1]);
        String base = call.method + "&" + encode(signedUrl(call)) + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumer.getOauthClientSecret()) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return consumer.getOauthClientKey().equals(oauth.get("oauth_consumer_key")) && signature.equals(oauth.get("oauth_signature")) ? oauth : null;
    }

    /** The URL a call is signed for, without its query: the one it was sent to. */
    String signedUrl(Call call) {
        return "http://" + call.header("Host").toLowerCase() + call.exchange.getRequestURI().getRawPath();
    }

    /** RFC 3986 percent-encoding. */
    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
