/*
 * Reports a download to a statistics endpoint. downloadFile builds a form-encoded POST with the
 * file's target path and a small JSON of platform and account details, then hands it to
 * downloadDelegate instead of sending it. The constructor ignores its credentials and marks the
 * service ready.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.menu.account.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter extends CloudService {


    public StatsReporter(genericCredentialObj credentials) {
        super();
        this.ready = true;
    }

    @Override
    public void downloadFile(FileObj file) {
        AccountInfo accountInfo = myApp.accountInfo;
        JSONObject params = new JSONObject();
        try {
            params.put("Platform", "Android");
            // AccountName is added only when accountInfo.email is non-empty, so the JSON can hold
            // Platform alone.
            if (accountInfo.email.length() != 0) {
                params.put("AccountName", accountInfo.name);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        URL url = myApp.createUrl("https://www.stats-server.example/backboneNew.php");
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        try {
            // Both values are URL-encoded, so an & or = inside a path cannot split the form
            // fields. String.valueOf turns a null path into the text null.
            request.setBodyMain(("down=" + URLEncoder.encode(String.valueOf(file.targetPath), "UTF-8")
                    + "&stats_info=" + URLEncoder.encode(params.toString(), "UTF-8")).getBytes());
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this rethrow is not expected to run.
            throw new RuntimeException(e);
        }
        request.setHasBody(true);
        request.setHeaders(null);
        request.setWorkingServiceName("dummy");
        if (this.downloadDelegate != null) {
            this.downloadDelegate.onRequestReady(request);
        }
    }

    @Override
    public StatsReporter clone() throws CloneNotSupportedException {
        return (StatsReporter) super.clone();
    }

}
