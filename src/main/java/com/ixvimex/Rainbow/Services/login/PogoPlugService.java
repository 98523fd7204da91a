/*
 * Logs a user into the Pogoplug web API through up to three chained HTTP requests and reports the
 * outcome to a PogoPlugDelegate. login() sends the email and password. Each reply reaches
 * onSuccess, which uses the request tag to tell which step answered and then issues the next
 * request: the login reply supplies a token used to list devices, and a device ID is then used to
 * list services. When several devices or services come back, the delegate must choose and then
 * call listServices or selectService to continue. The values from each step build up in the shared
 * credentialObj, which selectService saves.
 */
package com.ixvimex.Rainbow.Services.login;

import android.net.Uri;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.pogoPlugCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pogoPlugCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PogoPlugService extends CredentialLogin implements ResponseListener {

    /**
     * Receives the device and service lists and the success or failure callbacks; every call site
     * checks it for null, so without one the flow still runs but nobody is told the result.
     */
    protected PogoPlugDelegate pogoPlugDelegate;
    /**
     * Steps of the Pogoplug login, used as request tags
     */
    public enum Step{
        /**
         * Each value is passed to setTag and compared in onSuccess to pick the branch for a reply,
         * so the three values must stay distinct.
         */
        tUser(0),tDevice(1),tService(2);
        private int value;
        Step(int value){this.value=value;}
        public int getValue(){return value;}
    };

    public PogoPlugService(){
        // Uses the app-wide entry stored under "pogoPlug"; the cast throws ClassCastException if
        // that entry is another type.
        credentialBO=(pogoPlugCredentialBO) myApp.getServicesCredentials().get("pogoPlug");
        // Starts from an empty credential object that the login steps fill in one field at a time.
        credentialObj=new pogoPlugCredentialObj();

    }
    @Override
    public void login() {
        super.login();
        progress.showProgress();
        // Trimming and URI-encoding keep characters such as & or + in a password from splitting
        // the query string.
        String str= String.format("https://service.pogoplug.com/svc/api/loginUser?email=%s&password=%s", Uri.encode(this.email.trim()), Uri.encode(this.password.trim()));
        this.connectCon=new HttpRequest(myApp.buildUrl(str), this);
        this.connectCon.setTag(Step.tUser.getValue());
        boolean f=false;
        int tries=0;
        // Polls isSuccess(): tries counts 1, 2, … 21, so there are at most 21 checks before the
        // network error is shown, and the loop stops at the first true result.
        do{
            f= this.connectCon.isSuccess();
            tries++;
        }while(tries<=20 && !f);
        if(!f)
            this.showNoNetworkError();
    }
    public void setDelegate(PogoPlugDelegate del){
        this.pogoPlugDelegate=del;
    }
    @Override
    public PogoPlugDelegate getDelegate(){
        return this.pogoPlugDelegate;
    }
    @Override
    public void onSuccess(int status, byte[] response, FileObj fObj) {
        try {
            String result=new String(response,"UTF-8");
            JSONObject root= new JSONObject(result);
            try{
                // Throws when the response has no HB-EXCEPTION entry
                root.getString("HB-EXCEPTION");
                // Any reply that carries HB-EXCEPTION counts as rejected credentials: the spinner
                // stops and a toast is shown, but the delegate gets no onLoginFailed call.
                if(progress!=null)
                    progress.stopSpinner();
                Toast.makeText(myApp.getAppContext(), "Wrong credentials!!", Toast.LENGTH_LONG).show();
            }
            catch(JSONException e1){
                pogoPlugCredentialObj cObj=(pogoPlugCredentialObj)credentialObj;
                // The status argument is compared with the Step values set as tags to tell which
                // request this reply answers.
                if(status==Step.tUser.getValue()){
                    // The token must be stored before anything else, because the device listing
                    // and listServices both put it in their URLs; a missing valtoken or user field
                    // raises a JSONException that reaches the outer catch.
                    cObj.setPogoplugToken(root.getString("valtoken"));
                    JSONObject userObj= root.getJSONObject("user");
                    cObj.setPogoplugUserID(userObj.getString("userid"));
                    String str=String.format("https://service.pogoplug.com/svc/api/listDevices?valtoken=%s", cObj.getPogoplugToken());
                    this.connectCon=new HttpRequest(myApp.buildUrl(myApp.encodeUrl(str)), this);
                    this.connectCon.setTag(Step.tDevice.getValue());
                    boolean f=false;
                    int tries=0;
                    do{
                        f= this.connectCon.isSuccess();
                        tries++;
                    }while(tries<=20 && !f);
                    if(!f)
                        this.showNoNetworkError();
                }
                else if(status==Step.tDevice.getValue()){
                    try{
                        JSONArray devicesArray=root.getJSONArray("devices");
                        // Three cases follow: for example, 3 devices are sent to the delegate and
                        // the flow waits for its choice, 1 device goes straight to listing
                        // services, and 0 devices ends with a toast.
                        if(devicesArray.length()>0) {
                            if( devicesArray.length()>1 ) {
                                if(progress!=null)
                                    progress.stopSpinner();
                                HashMap<String, String> devices = new HashMap<String, String>();
                                for (int i = 0; i < devicesArray.length(); i++) {
                                    JSONObject dev = devicesArray.getJSONObject(i);
                                    devices.put(dev.getString("deviceid"), dev.getString("name"));
                                }
                                if (this.pogoPlugDelegate != null)
                                    this.pogoPlugDelegate.onDevicesListed(devices);
                                return;
                            }
                            // Only one device do not bother to get the user to pick from the list
                            JSONObject singleDevice=devicesArray.getJSONObject(0);
                            // Passes false because the spinner started in login() is still running
                            // on this path.
                            this.listServices(singleDevice.getString("deviceid"),false);
                            return;
                        }
                        // No devices found
                        if(progress!=null)
                            progress.stopSpinner();
                        Toast.makeText(myApp.getAppContext(), "Something went wrong, we could not get the list of devices", Toast.LENGTH_LONG).show();



                    }
                    catch (JSONException e){
                        // A reply without a devices array, or a device without deviceid or name,
                        // is reported as a failed login.
                        e.printStackTrace();
                        if(progress!=null)
                            progress.stopSpinner();
                        if(pogoPlugDelegate!=null)
                            pogoPlugDelegate.onLoginFailed(credentialObj, this);

                    }
                }
                else if(status==Step.tService.getValue()) {
                    try {
                        JSONArray servicesArray = root.getJSONArray("services");
                        // Same three-way split as for devices, except that an empty list still
                        // finishes the login, with an empty service ID.
                        if (servicesArray.length()>0) {
                            if(servicesArray.length()>1) {
                                if(progress!=null)
                                    progress.stopSpinner();
                                HashMap<String, String> services = new HashMap<String, String>();
                                for (int i = 0; i < servicesArray.length(); i++) {
                                    JSONObject service = servicesArray.getJSONObject(i);
                                    services.put(service.getString("serviceid"), service.getString("name"));
                                }
                                if (this.pogoPlugDelegate != null)
                                    this.pogoPlugDelegate.onServicesListed(services);
                                return;
                            }
                            // No need to ask the user to choose just a single service
                            JSONObject singleService=servicesArray.getJSONObject(0);
                            // A single service completes the login with no input from the user.
                            this.selectService(singleService.getString("serviceid"));
                            return;
                        }
                        // No services found, just select an empty service
                        this.selectService("");
                    } catch (JSONException e) {
                        // A missing services array or field is reported as a failed login.
                        e.printStackTrace();
                        if (progress != null)
                            progress.stopSpinner();
                        if (pogoPlugDelegate != null)
                            pogoPlugDelegate.onLoginFailed(credentialObj, this);

                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if(progress!=null)
                progress.stopSpinner();
            if(pogoPlugDelegate!=null)
                pogoPlugDelegate.onLoginFailed(credentialObj, this);

        } catch (JSONException e) {
            // Malformed JSON, and missing fields in the tUser branch, land here.
            e.printStackTrace();
            if(progress!=null)
                progress.stopSpinner();
            if(pogoPlugDelegate!=null)
                pogoPlugDelegate.onLoginFailed(credentialObj, this);
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> responseHeader, int status, int tag, FileObj fObj) {
        // Headers are ignored; every step is driven only by the response body in onSuccess.
        return;
    }

    @Override
    public void onFailure(int tag, int status, FileObj fObj) {
        // A failed request at any step reports onLoginFailed with the partly filled credential
        // object.
        if(progress!=null)
            progress.stopSpinner();
        if(pogoPlugDelegate!=null)
            pogoPlugDelegate.onLoginFailed(credentialObj, this);

    }
    /**
     * Second step, also called by the delegate after the user picks from onDevicesListed; in that
     * case showProgress restarts the spinner, which onSuccess stopped before listing the devices.
     */
    public void listServices(String deviceID, boolean showProgress){
        if(showProgress)
            progress.showProgress();
        pogoPlugCredentialObj cObj=(pogoPlugCredentialObj)credentialObj;
        // The device ID is stored before the request, so it is part of the credential that
        // selectService later saves.
        cObj.setPogoplugDeviceID(deviceID);
        String str=String.format("https://service.pogoplug.com/svc/api/listServices?valtoken=%s&deviceid=%s", cObj.getPogoplugToken(), deviceID);
        this.connectCon=new HttpRequest(myApp.buildUrl(myApp.encodeUrl(str)), this);
        this.connectCon.setTag(Step.tService.getValue());
        boolean f=false;
        int tries=0;
        do{
            f= this.connectCon.isSuccess();
            tries++;
        }while(tries<=20 && !f);
        if(!f)
            this.showNoNetworkError();

    }
    /**
     * Final step, reached directly when there are zero or one services, or from the delegate after
     * onServicesListed.
     */
    public void selectService(String serviceID){
        pogoPlugCredentialObj cObj=(pogoPlugCredentialObj)credentialObj;
        cObj.setPogoplugServiceID(serviceID);
        // The credential is marked connected and saved before the delegate is told, so
        // onLoginSucceeded sees the stored state.
        cObj.setConnected(true);
        this.saveCredential();
        if(progress!=null)
            progress.stopSpinner();
        if(pogoPlugDelegate!=null)
            pogoPlugDelegate.onLoginSucceeded(credentialObj, this);
    }
}
