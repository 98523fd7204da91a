package com.ixvimex.Rainbow.cloud.providers;

import com.ixvimex.Rainbow.HandleFiles.Obj.FourSyncFile;
import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.oauth1CredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.fourSyncCredentialObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A 4Sync download goes out signed as OAuth 1.0 (RFC 5849) asks: the signature in its
 * Authorization header is the HMAC-SHA1 of METHOD&URL-without-query&sorted-parameters (the query
 * parameter included), keyed by the client and token secrets.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuth1SigningTest {

    static String encode(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    @Test
    public void aFourSyncDownloadCarriesASignatureThatFollowsTheSpec() throws Exception {
        oauth1CredentialBO client = (oauth1CredentialBO) myApp.getServicesCredentials().get("fourSync");
        fourSyncCredentialObj token = new fourSyncCredentialObj();
        token.setOauthToken("nnch734d00sl2jdk");
        token.setOauthTokenSecret("pfkkdhi9sl3r4s00");
        FourSyncClient client4 = new FourSyncClient(token);
        final List<HttpRequest> requests = new ArrayList<>();
        client4.setDownloadDelegate(new RequestReadyListener() {
            @Override
            public void onRequestReady(HttpRequest request) {
                requests.add(request);
            }
        });
        FourSyncFile file = new FourSyncFile();
        file.targetPath = "https://www.4sync.com/download/abc/a.txt";
        client4.downloadFile(file);

        HttpRequest request = requests.get(0);
        assertNotNull("the download is signed", request.getHeaders());
        String header = request.getHeaders().get("Authorization");
        TreeMap<String, String> params = new TreeMap<>();
        String signature = null;
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            String value = URLDecoder.decode(m.group(2), "UTF-8");
            if (m.group(1).equals("oauth_signature")) signature = value; else params.put(m.group(1), value);
        }
        assertEquals("true", params.get("forceAttachmentDownload"));
        StringBuilder normalized = new StringBuilder();
        for (String key : params.keySet())
            normalized.append(normalized.length() == 0 ? "" : "&").append(encode(key)).append('=').append(encode(params.get(key)));
        String base = "GET&" + encode("https://www.4sync.com/download/abc/a.txt") + "&" + encode(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((client.getOauthClientSecret() + "&pfkkdhi9sl3r4s00").getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))), signature);
        assertEquals("https://www.4sync.com/download/abc/a.txt?forceAttachmentDownload=true", request.getUrl().toString());
    }
}
