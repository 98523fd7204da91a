/*
 * Logs into iDrive by posting the trimmed email and password to a server-address endpoint and
 * reading the XML reply. login() builds the request with this object as its ResponseListener.
 * onSuccess then checks the first tree element of the reply. A message attribute of SUCCESS stores
 * the credentials, marks the credential connected, saves it and notifies the delegate. Any other
 * message, a missing element or a parse error reports failure, as does onFailure.
 */
package com.ixvimex.Rainbow.Services.login;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.iDriveCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.iDriveCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IDriveLogin extends CredentialLogin implements ResponseListener {

    public IDriveLogin() {

        // The shared entry under the key iDrive is cast to the iDrive type; a different type
        // stored there throws ClassCastException.
        credentialBO = (iDriveCredentialBO) myApp.getServicesCredentials().get(
                "iDrive");
        credentialObj = new iDriveCredentialObj();
    }

    @Override
    public void login() {
        super.login();

        // This call has no null check, so login needs the registered activity that made the base
        // constructor create the dialog.
        progress.showProgress();

        int thisErrorCount = 0;

        String urlString = String.format("https://evs.idrive.com/evs/getServerAddress");

        // The body is form-encoded. Uri.encode escapes characters such as & and =, so a password
        // cannot split the fields, and the trimmed values match what onSuccess later stores.
        String params = "uid=" + Uri.encode(email.trim()) + "&pwd=" + Uri.encode(password.trim()) ;

        // Passing this as the listener means the reply arrives in onSuccess or onFailure. getBytes
        // encodes the body with the platform default charset.
        connectCon = new HttpRequest(
                myApp.buildUrl(urlString),
                IDriveLogin.this, params.getBytes(), null, "POST");
        // Tag 0 labels the request; the handlers below ignore requestID.
        connectCon.setTag(0);

        // Checks isSuccess up to 21 times with no pause between checks, and if none of them
        // reports success, the no-network toast is shown. The reply itself is handled in the
        // listener callbacks.
        while (true) {

            if (connectCon.isSuccess()) {
                // works
                break;
            } else {
                thisErrorCount++;

                if (thisErrorCount > 20) {

                    showNoNetworkError();
                    break;
                }
            }
        }

    }

    @Override
    public void onResponse(Map<String,List<String>> responseHeaders, int requestID,int responseCode, FileObj oct) {}

    @Override
    public void onSuccess(int requestID, byte[] data, FileObj oct) {

        try {
            // UTF-8 is a charset that every Java platform must support, so the
            // UnsupportedEncodingException branch below is not expected to run.
            String response = new String(data, "UTF-8");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of the parsed response
            dbf.setExpandEntityReferences(false);
            try {
                // Rejects any DOCTYPE outright. A parser that lacks this feature throws here, and
                // the exception is swallowed, leaving only entity expansion turned off.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            StringReader reader = new StringReader(response);
            InputSource inputSource = new InputSource(reader);
            org.w3c.dom.Document doc = db.parse(inputSource);
            // Only the first tree element counts. For example, <tree message="SUCCESS"/> succeeds
            // and any other message fails. The comparison is case-sensitive.
            NodeList nodeList = doc.getElementsByTagName("tree");

            if(nodeList.getLength() > 0) {
                Node node = nodeList.item(0);
                // If the tree element has no message attribute, getNamedItem returns null and this
                // line throws NullPointerException, which propagates out of onSuccess.
                String message = node.getAttributes().getNamedItem("message").getNodeValue();

                if(message.equals("SUCCESS")) {
                    iDriveCredentialObj cm = (iDriveCredentialObj) credentialObj;

                    // Stores the same trimmed values that were sent in the request.
                    cm.setUserID(email.trim());
                    cm.setPassword(password.trim());
                    cm.setConnected(true);
                    // Saving before the listener is notified means the delegate sees the
                    // credential already in the list and persisted.
                    saveCredential();

                    if (progress != null) {
                        progress.stopSpinner();
                    }

                    if (delegate != null) {
                        delegate.onLoginSucceeded(credentialObj, IDriveLogin.this);
                    }
                }
                else {

                    if (progress != null) {
                        progress.stopSpinner();
                    }

                    if (delegate != null) {
                        delegate.onLoginFailed(credentialObj, IDriveLogin.this);
                    }
                }
            }
            else {

                if (progress != null) {
                    progress.stopSpinner();
                }

                if (delegate != null) {
                    delegate.onLoginFailed(credentialObj, IDriveLogin.this);
                }

            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();

            if (progress != null) {
                progress.stopSpinner();
            }

            if (delegate != null) {
                delegate.onLoginFailed(credentialObj, IDriveLogin.this);
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
            notifyLoginFailed();
        }
        catch (SAXException e) {
            e.printStackTrace();
            notifyLoginFailed();
        }
        catch (IOException e) {
            e.printStackTrace();
            notifyLoginFailed();
        }

    }

    /**
     * Shared failure path: it stops the spinner if there is one and notifies the delegate if one
     * is set.
     */
    private void notifyLoginFailed() {
        if (progress != null) {
            progress.stopSpinner();
        }

        if (delegate != null) {
            delegate.onLoginFailed(credentialObj, IDriveLogin.this);
        }
    }

    @Override
    public void onFailure(int requestID, int responseCode, FileObj oct) {
        if (progress != null) {
            progress.stopSpinner();
        }

        if (delegate != null) {
            delegate.onLoginFailed(credentialObj, IDriveLogin.this);
        }
    }
}
