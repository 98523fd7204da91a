package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.LocalFileService;

/**
 * Holds no stored secrets. Its provider is built without any reference to this credential.
 */
public class localCredentialObj extends genericCredentialObj {
    public localCredentialObj(){
        super();
    }
    @Override
    public CloudService createProvider(){
        CloudService cloudservice = new LocalFileService();
        cloudservice.setServiceName(name);
        return cloudservice;
    }
}
