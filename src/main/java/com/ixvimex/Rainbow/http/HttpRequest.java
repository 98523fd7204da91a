/*
 * Holds the parts of one HTTP request as plain fields: a URL or file path, the method and headers,
 * and a body split into prefix, main part and suffix. It also holds a byte range, content type,
 * user agent, a redirect option, and the service name, credentials object and MegaApiAndroid
 * instance the request is tied to. Nothing here builds or sends the request. Each getter and
 * setter only reads or replaces its field, so maps and arrays passed in are kept by reference, and
 * later changes to them show up here.
 */
package com.ixvimex.Rainbow.http;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

import java.net.URL;
import java.util.HashMap;

import nz.mega.sdk.MegaApiAndroid;

public class HttpRequest {

    // URL information
    private String filePath = "";
    private URL url = null;

    // HTTP Method
    private String method = "";

    // HTTP Headers
    private HashMap<String,String> headers = new HashMap<>();

    // HTTP Body
    private byte[] bodyPrefix = null;
    private byte[] bodySuffix = null;
    private byte[] bodyMain = null;
    /**
     * hasBody is a separate flag; setting or clearing the body arrays does not change it.
     */
    private boolean hasBody = false;
    /**
     * Nothing here computes this from the body arrays; it holds whatever value the caller assigns.
     */
    public long contentLength = 0;

    // Services
    private String workingServiceName = "";
    private genericCredentialObj workingCredentialObj = null;
    private MegaApiAndroid megaApi = null;

    public long rangeStart = 0;
    public long rangeEnd = 0;


    public String contentType = "";
    public String userAgent = "";

    // Options
    public boolean followRedirects = false;


    // Getters
    public boolean getHasBody(){return this.hasBody;}
    public byte[] getBodyMain(){return this.bodyMain;}
    public byte[] getBodyPrefix(){return this.bodyPrefix;}
    public byte[] getBodySuffix(){return this.bodySuffix;}
    public String getFilePath(){return this.filePath;}
    public HashMap<String, String> getHeaders(){return this.headers;}
    public MegaApiAndroid getMegaApi(){return this.megaApi;}
    public String getMethod(){return this.method;}
    public URL getUrl(){return this.url;}
    public genericCredentialObj getWorkingCredentialObj(){return this.workingCredentialObj;}
    public String getWorkingServiceName(){return this.workingServiceName;}

    // Setters
    public void setBodyMain(byte[] b){this.bodyMain = b;}
    public void setBodyPrefix(byte[] b){this.bodyPrefix = b;}
    public void setBodySuffix(byte[] b){this.bodySuffix = b;}
    public void setFilePath(String p){this.filePath = p;}
    public void setHasBody(boolean h){this.hasBody = h;}
    /**
     * Replaces the whole map, so the default empty map is dropped; after setHeaders(null),
     * getHeaders returns null.
     */
    public void setHeaders(HashMap<String, String> h){this.headers = h;}
    public void setMegaApi(MegaApiAndroid m){this.megaApi = m;}
    public void setMethod(String s){this.method = s;}
    public void setUrl(URL u){this.url = u;}
    public void setWorkingCredentialObj(genericCredentialObj w){this.workingCredentialObj = w;}
    public void setWorkingServiceName(String s){this.workingServiceName = s;}

}
