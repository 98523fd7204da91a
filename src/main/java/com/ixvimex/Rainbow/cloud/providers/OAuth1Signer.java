/*
 * Implements OAuth 1.0 HMAC-SHA1 request signing for cloud clients that extend it.
 * buildOAuthParams creates the protocol parameters, sign turns them into a base string and an
 * HMAC-SHA1 signature keyed by the client and token secrets, and buildOAuthHeader formats the
 * parameters for the Authorization header, to which callers append the signature. buildAuthHeaders
 * chains these steps for requests whose only extra parameters are in the URL query. Both
 * credential fields must be set before any of these run.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.util.Base64;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.oauth1CredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.oauth1CredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuth1Signer extends CloudService {

    /**
     * Supplies the consumer key and secret; a null value causes a NullPointerException when
     * parameters are built or a request is signed.
     */
    protected oauth1CredentialBO clientCredentials;
    /**
     * Supplies the user's token and token secret.
     */
    protected oauth1CredentialObj tokenCredentials;

    /**
     * Turns URLEncoder's form encoding into RFC 3986 encoding: "a b*~" becomes "a+b*%7E" from
     * URLEncoder and then "a%20b%2A~". A null input gives an empty string.
     */
    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8")
                    // OAuth encodes some characters differently:
                    .replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Both strings are turned into bytes with the platform default charset. The Base64 output uses
     * NO_WRAP so no line break ends up inside a header value, and any failure is rethrown as
     * SignatureException.
     */
    protected String hmacSha1(String baseString, String key) throws SignatureException {
        String result;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(baseString.getBytes());
            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    /**
     * This signs the URL without its query string, with the query parameters sorted in among the
     * OAuth parameters, and with a fresh nonce and timestamp for each call.
     */
    protected HashMap<String, String> buildAuthHeaders(URL url, String method) {
        LinkedHashMap<String, String> authParams = buildOAuthParams();
        HashMap<String, String> requestHeaders = createHeaderMap();
        // The TreeMap sorts all parameters by name, as the base string requires: for "?b=2&a=1"
        // the order is a, b, then the oauth_ keys.
        TreeMap<String, String> signParams = new TreeMap<>(authParams);
        if (url.getQuery() != null) {
            for (String pair : url.getQuery().split("&")) {
                // Empty pairs, as from "a=1&&b=2", are skipped; a pair with no '=' is signed with
                // an empty value, and a repeated name keeps its last value.
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                signParams.put(percentDecode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
            }
        }
        // Keeps an explicit port, drops the query and fragment, and is not lower-cased here.
        String baseUrl = url.getProtocol() + "://" + url.getAuthority() + url.getPath();
        String signature = sign(baseUrl, method, new LinkedHashMap<>(signParams));
        // The header lists only the OAuth parameters; query parameters stay in the URL and appear
        // in the signature alone.
        requestHeaders.put("Authorization", "OAuth " + buildOAuthHeader(authParams) + ", oauth_signature=\"" + signature + "\"");

        return requestHeaders;
    }

    /**
     * Keys are inserted in alphabetical order, so a caller that passes this map straight to sign
     * gets a sorted parameter string. A fresh nonce and timestamp are generated on every call.
     */
    protected LinkedHashMap<String, String> buildOAuthParams() {
        long unixTimestamp = System.currentTimeMillis();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("oauth_consumer_key", clientCredentials.getOauthClientKey());
        // Device ID without hyphens followed by the millisecond clock, so two calls in the same
        // millisecond on one device share a nonce.
        params.put("oauth_nonce", myApp.getDeviceID().replace("-", "") + unixTimestamp);
        params.put("oauth_signature_method", "HMAC-SHA1");
        // Seconds, by integer division: 1234567 ms becomes "1234".
        params.put("oauth_timestamp", (unixTimestamp / 1000) + "");
        params.put("oauth_token", tokenCredentials.getOauthToken());
        params.put("oauth_version", "1.0");

        return params;
    }

    /**
     * Produces key="value" pairs joined by ", ", with keys and values percent-encoded, in the
     * map's iteration order. The oauth_signature pair is not included; callers append it.
     */
    protected String buildOAuthHeader(LinkedHashMap<String, String> authParams) {
        String[] keys = authParams.keySet().toArray(new String[authParams.size()]);

        StringBuilder headerStringBuilder = new StringBuilder();
        for (int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            headerStringBuilder.append(percentEncode(key));
            headerStringBuilder.append("=\"");
            headerStringBuilder.append(percentEncode(authParams.get(key)));
            headerStringBuilder.append("\"");
            if (i < (keys.length - 1)) {
                headerStringBuilder.append(", ");
            }
        }

        return headerStringBuilder.toString();
    }

    /**
     * Returns the signature already percent-encoded, so callers insert it into the header without
     * encoding it again. If HMAC fails, the error is printed and an empty string is returned.
     */
    protected String sign(String requestURL, String httpRequestMethod, LinkedHashMap<String, String> otherParams) {
        String signature = "";
        String baseString = buildSignatureBase(requestURL, httpRequestMethod, otherParams);
        // The signing key is the client secret and the token secret joined by '&'; both are
        // concatenated without percent-encoding.
        String key = clientCredentials.getOauthClientSecret() + '&' + tokenCredentials.getOauthTokenSecret();//user oauth_token_secret
        try {
            signature = hmacSha1(baseString, key);
            // The Base64 characters '+', '/' and '=' become %2B, %2F and %3D.
            signature = percentEncode(signature);
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Produces METHOD&enc(url)&enc(params). Parameter values end up encoded twice, so "a b"
     * becomes "a%20b" in the parameter string and "a%2520b" in the base string.
     */
    private String buildSignatureBase(String requestURL, String httpRequestMethod, LinkedHashMap<String, String> otherParams) {
        return httpRequestMethod + '&' + percentEncode(requestURL) +
                '&' + percentEncode(buildParameterString(otherParams));
    }

    /**
     * Keeps the caller's map order and does no sorting; callers are responsible for passing
     * parameters already in sorted order.
     */
    private String buildParameterString(LinkedHashMap<String, String> authParams) {
        String[] keys = authParams.keySet().toArray(new String[authParams.size()]);

        //iterate over all parameters
        StringBuilder paramStringBuilder = new StringBuilder();
        for (int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            paramStringBuilder.append(percentEncode(key));
            paramStringBuilder.append("=");
            paramStringBuilder.append(percentEncode(authParams.get(key)));
            if (i < (keys.length - 1)) {
                paramStringBuilder.append("&");
            }
        }

        return paramStringBuilder.toString();
    }

    /**
     * URLDecoder also turns '+' into a space, so "a+b" in a query is signed as "a b".
     */
    private static String percentDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns a new, empty, mutable map on every call, so callers can add entries without
     * affecting other requests.
     */
    protected HashMap<String, String> createHeaderMap() {
        return new HashMap<String, String>();
    }
}
