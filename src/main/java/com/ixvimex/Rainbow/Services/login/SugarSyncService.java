/*
 * Logs a user into SugarSync with two XML POST requests and reports the result to the delegate.
 * login() posts an appAuthorization document holding the user's email and password and the
 * application's keys. onResponse stores the reply's Location header as the refresh token location,
 * and onSuccess for that phase calls getCredentialsForAccess. That method posts the refresh
 * location with the keys, and its Location becomes the access token location. onSuccess for the
 * access phase parses the body: an expiration element means success and the credential is saved,
 * otherwise the stored tokens are cleared and failure is reported.
 */
package com.ixvimex.Rainbow.Services.login;

import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.sugarSyncCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.sugarSyncCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;
import com.ixvimex.Rainbow.network.XmlBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class represents the object to get access on sugarsync. It holds the service credentials and the user credentials used to login
 */
public class SugarSyncService extends CredentialLogin implements ResponseListener {
    public enum Phase{
        /**
         * Used as request tags so that onResponse and onSuccess know which of the two requests
         * answered.
         */
        tRefresh(0), tAccess(1);
        private int value;
        Phase(int value){this.value=value;}
        public int getValue(){return value;}
    }
    public SugarSyncService(){
        // Takes the app-wide "sugarSync" entry, which supplies the application ID and key pair.
        this.credentialBO=(sugarSyncCredentialBO) myApp.getServicesCredentials().get("sugarSync");
        this.credentialObj=new sugarSyncCredentialObj();
    }
    /**
     * Lets a caller start from an existing credential object, whose stored refresh token location
     * getCredentialsForAccess can use without a new login().
     */
    public SugarSyncService(sugarSyncCredentialObj c){
        this.credentialBO=(sugarSyncCredentialBO) myApp.getServicesCredentials().get("sugarSync");
        this.credentialObj=c;

    }

    @Override
    public void login() {
        super.login();
        progress.showProgress();
        sugarSyncCredentialBO cBO=(sugarSyncCredentialBO)credentialBO;
        HashMap<String,String> map= new HashMap<String,String>(5);
        map.put("username", email.trim());
        map.put("password", password.trim());
        map.put("application", cBO.getSugarSyncAppID());
        map.put("accessKeyId", cBO.getSugarSyncKey());
        map.put("privateAccessKey", cBO.getSugarSyncPrivateKey());
        String xml=XmlBuilder.toXml(map, "appAuthorization");
        HashMap<String,String> head=new HashMap<String, String>(3);
        head.put("User-Agent","Rainbow");
        head.put("Content-Type", "application/xml; charset=UTF-8");
        // Counts UTF-8 bytes rather than characters, so a password with é (2 bytes) still gives
        // the right length.
        head.put("Content-Length", String.format("%d", xml.getBytes(StandardCharsets.UTF_8).length));
        this.connectCon=new HttpRequest(myApp.buildUrl("https://api.sugarsync.com/app-authorization"), this, xml, head, "POST");
        // With tag tRefresh (0), onResponse keeps the Location as the refresh token and onSuccess
        // moves on to the access request.
        this.connectCon.setTag(Phase.tRefresh.getValue());
        boolean f=false;
        int tries=0;
        // Same polling as the other requests: at most 21 isSuccess() checks, then the network
        // error.
        do{
            f= this.connectCon.isSuccess();
            tries++;
        }while(tries<=20 && !f);
        if(!f)
            this.showNoNetworkError();
    }
    /*
        This method will get a access token to be passed around on SugarSync requests. In order to do this,
        we need that we have obtained a refresh token firts.
     */
    public void getCredentialsForAccess(){
        sugarSyncCredentialBO cBO=(sugarSyncCredentialBO)credentialBO;
        sugarSyncCredentialObj cObj=(sugarSyncCredentialObj)credentialObj;
        // Without a refresh location or key pair no request is made: the spinner stops and failure
        // is reported, which is what happens if onResponse never stored a Location.
        if(cObj.getSugarSyncRefreshTokenLocation().length()==0 || cBO.getSugarSyncKey().length()==0 || cBO.getSugarSyncPrivateKey().length()==0){
            if(progress!=null)
                progress.stopSpinner();
            if(delegate!=null)
                delegate.onLoginFailed(this.credentialObj, this);
            return;
        }
        HashMap<String,String> map= new HashMap<String,String>(5);
        map.put("refreshToken", cObj.getSugarSyncRefreshTokenLocation());
        map.put("accessKeyId", cBO.getSugarSyncKey());
        map.put("privateAccessKey", cBO.getSugarSyncPrivateKey());
        String xml=XmlBuilder.toXml(map, "tokenAuthRequest");
        HashMap<String,String> head=new HashMap<String, String>(3);
        head.put("User-Agent","Rainbow");
        head.put("Content-Type", "application/xml; charset=UTF-8");
        head.put("Content-Length", String.format("%d", xml.length()));
        this.connectCon=new HttpRequest(myApp.buildUrl("https://api.sugarsync.com/authorization"), this, xml, head, "POST");
        // Tag tAccess (1) sends the reply into the XML parsing branch of onSuccess.
        this.connectCon.setTag(Phase.tAccess.getValue());
        boolean f=false;
        int tries=0;
        do{
            f= this.connectCon.isSuccess();
            tries++;
        }while(tries<=20 && !f);
        if(!f)
            this.showNoNetworkError();

    }
    @Override
    public void onFailure(int tag, int status, FileObj fObj) {
        progress.stopSpinner();
        // A 401 from either step is shown only as a toast and the delegate is not told; any other
        // status reports onLoginFailed.
        if(status==HttpURLConnection.HTTP_UNAUTHORIZED){
            Toast.makeText(myApp.getAppContext(), "Wrong credentials!!", Toast.LENGTH_LONG).show();
        }
        else{
            if(this.delegate!=null)
                this.delegate.onLoginFailed(this.credentialObj,this);
        }
    }

    @Override
    public void onSuccess(int status, byte[] response, FileObj fObj) {
        String receivedXml="";
        try {
            receivedXml=new String(response,"UTF-8");
            // The status argument holds the request tag; the tRefresh reply body is never parsed,
            // it only triggers the access request.
            if(status==Phase.tAccess.getValue()){
                if(this.progress!=null)
                    this.progress.stopSpinner();
            }
            else if(status==Phase.tRefresh.getValue()){
                this.getCredentialsForAccess();
                return;
            }
            // An empty body returns silently, with no delegate callback.
            if(receivedXml.getBytes().length==0){
                return;
            }
            DocumentBuilderFactory fact=DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so external entities are never loaded
            try{
                fact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch(ParserConfigurationException ignored){
                // This parser does not know the feature
            }
            DocumentBuilder db=fact.newDocumentBuilder();
            StringReader str=new StringReader(receivedXml);
            InputSource src=new InputSource(str);
            Document d=db.parse(src);
            // The presence of at least one expiration element is the only test for success.
            NodeList expiration=d.getElementsByTagName("expiration");
            if(expiration!=null && expiration.getLength()!=0){
                this.credentialObj.setConnected(true);
                this.saveCredential();
                if(this.delegate!=null)
                    this.delegate.onLoginSucceeded(this.credentialObj,this);
            }
            else{
                // The raw reply is handed to myApp before the tokens are cleared.
                myApp.setLastResponse(receivedXml);
                //Cancel the refresh token as this process failed somehow
                sugarSyncCredentialObj c=(sugarSyncCredentialObj)credentialObj;
                // Both token locations and the availability flag are cleared and saved, so a later
                // attempt cannot reuse a refresh token that has just failed.
                c.setSugarSyncAccessTokenLocation("");
                c.setSugarSyncRefreshTokenLocation("");
                c.setSugarSyncRefreshTokenAvailable(false);
                this.credentialObj.setConnected(false);
                this.saveCredential();
                if(this.delegate!=null)
                    this.delegate.onLoginFailed(this.credentialObj,this);
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if(progress!=null)
                progress.stopSpinner();
            if(delegate!=null)
                delegate.onLoginFailed(credentialObj, this);
        } catch (ParserConfigurationException e) {
            // Parser setup errors, malformed XML and read errors all report onLoginFailed.
            e.printStackTrace();
            if(this.delegate!=null)
                this.delegate.onLoginFailed(this.credentialObj,this);
        } catch (SAXException e) {
            e.printStackTrace();
            if(this.delegate!=null)
                this.delegate.onLoginFailed(this.credentialObj,this);
        } catch (IOException e) {
            e.printStackTrace();
            if(this.delegate!=null)
                this.delegate.onLoginFailed(this.credentialObj,this);
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> responseHeader, int status, int tag, FileObj fObj) {
        // Every reply must carry a Location header; its first value is stored for the step named
        // by the tag, with the current epoch-millisecond time as the activation date.
        if(responseHeader.get("Location")!=null){
            if(tag==Phase.tRefresh.getValue()){
                sugarSyncCredentialObj c=(sugarSyncCredentialObj)this.credentialObj;
                c.setSugarSyncActivationDate(System.currentTimeMillis());
                // getCredentialsForAccess reads this value, so this header has to be handled
                // before the tRefresh onSuccess call.
                c.setSugarSyncRefreshTokenLocation(String.valueOf(responseHeader.get("Location").get(0)));

            }
            else if(tag==Phase.tAccess.getValue()){
                sugarSyncCredentialObj c=(sugarSyncCredentialObj)this.credentialObj;
                c.setSugarSyncActivationDate(System.currentTimeMillis());
                c.setSugarSyncAccessTokenLocation(String.valueOf(responseHeader.get("Location").get(0)));
            }
        }
        else{
            // A missing Location at either step is treated as a network problem and ends the login
            // as failed.
            Toast.makeText(myApp.getAppContext(), "Problem with the network", Toast.LENGTH_LONG).show();
            if(progress!=null)
                progress.stopSpinner();
            if(delegate!=null)
                delegate.onLoginFailed(credentialObj, this);
        }
    }


}
