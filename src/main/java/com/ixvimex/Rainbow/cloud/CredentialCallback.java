/*
 * Turns a credential connection result into a delete request for one file and hands it to the
 * owner's download delegate. On a failed connection the delegate gets null. Otherwise it gets a
 * POST to the owner's files endpoint, with the access token in the query string, the file's
 * sourcePath as the form-encoded "path" field, and a header naming DELETE as the intended method.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class CredentialCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    /**
     * Supplies baseUrl, accessToken and the downloadDelegate that receives the result.
     */
    final BitcasaFileService owner;
    final FileObj transferredFile;

    CredentialCallback(BitcasaFileService service, FileObj connectFile) {
        this.owner = service;
        this.transferredFile = connectFile;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // A failed connection still reaches the delegate, as a null request, if a delegate is set.
        if (!connected) {
            if (owner.downloadDelegate != null)
                owner.downloadDelegate.onRequestReady(null);
        } else {            
        	URL operationUrl = myApp.toUrl(String.format("%s/files?access_token=%s", owner.baseUrl, owner.accessToken));            	
            
        	HashMap<String, String> params = new HashMap<String, String>(1);
            params.put("path", transferredFile.sourcePath);

            String postBody = myApp.encodeParams(params);

            HashMap<String, String> headers = new HashMap<String, String>(3);
            // The request goes out as POST and this header names DELETE; the path travels in the
            // body.
            headers.put("X-HTTP-Method-Override", "DELETE");
            headers.put("User-Agent", "Rainbow");
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            
            com.ixvimex.Rainbow.http.HttpRequest request = new com.ixvimex.Rainbow.http.HttpRequest();
            request.setUrl(operationUrl);
            request.setMethod("POST");
            request.setHeaders(headers);
            request.setHasBody(true);
            request.setBodyMain(postBody.getBytes());
                                
            // No request is sent here; the delegate receives the prepared request.
            if (owner.downloadDelegate != null)
                owner.downloadDelegate.onRequestReady(request);
        }
    }
}
