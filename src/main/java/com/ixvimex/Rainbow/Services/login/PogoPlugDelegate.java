package com.ixvimex.Rainbow.Services.login;

import java.util.HashMap;

/**
 * This interface defines the methods that will called by the PogoPlugService object
 */
public interface PogoPlugDelegate extends  CredentialLogin.CredentialLoginListener {
    /**
     *
     * @param services key/value pair of serviceID/name
     */
    public void onServicesListed(HashMap<String,String> services);
    /**
     *
     * @param devices key/value pair of deviceID/name
     */
    public void onDevicesListed(HashMap<String,String> devices);
}
