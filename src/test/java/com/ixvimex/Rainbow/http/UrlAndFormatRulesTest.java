package com.ixvimex.Rainbow.http;

import com.ixvimex.Rainbow.format.FileFormatter;
import com.ixvimex.Rainbow.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the providers' requests and the lists' texts rest on: how a URL is made, a form body
 * and an OAuth 1 base URL are encoded, MediaFire's SHA-1 signature, and the size and date texts.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlAndFormatRulesTest {

    @Test
    public void urlsBodiesAndSignatures() throws Exception {
        // A hidden-string URL ("#" and six digits) cannot be made: the caller gets null.
        assertNull(myApp.toUrl("#123456abc"));
        assertEquals("https://example.org/a?b=1", myApp.buildRequestUrl("https://example.org/a?b=1").toString());

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("redirect_uri", "http://localhost/cb?x=1&y=2");
        params.put("code", "a b");
        assertEquals("grant_type=authorization_code&redirect_uri=http%3A%2F%2Flocalhost%2Fcb%3Fx%3D1%26y%3D2&code=a%20b",
                myApp.encodeParams(params));

        assertEquals("https://api.example.org:8443/files/1.json",
                myApp.normalizeUrl("HTTPS://API.Example.org:8443/files/1.json?x=1"));
        assertEquals("https://api.example.org/files", myApp.normalizeUrl("https://api.example.org:443/files"));
        assertEquals("/api/x.php?a=b%20c&d=e", myApp.encodeUrl("/api/x.php?a=b c&d=e"));

        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", myApp.hashString("abc"));
    }

    @Test
    public void sizeAndDateTexts() {
        FileFormatter f = new FileFormatter();
        assertEquals("1.50 KB", f.formatSize(1536));
        f.sizeUnit = 1;
        assertEquals("3.00 MB", f.formatSize(3145728));

        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        f.dateFormatIndex = 2;
        assertEquals("2024-03-05", f.formatDate(c.getTime()));
        f.dateOnly = 0;
        assertEquals("2024-03-05 14:07:09", f.formatDate(c.getTime()));
        assertEquals("2024-03-05 14:07:09", FileFormatter.formatTimestamp(c.getTime()));
    }
}
