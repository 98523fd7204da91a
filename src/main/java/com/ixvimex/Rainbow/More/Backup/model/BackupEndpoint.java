/*
 * Holds one side of a backup, either source or target: the service name, the account ID and name,
 * the folder ID and name, and the CloudService provider the tasks walk it with. The text fields
 * start as empty strings and the provider starts as null until the setters fill them.
 */
package com.ixvimex.Rainbow.More.Backup.model;

import com.ixvimex.Rainbow.cloud.CloudService;

public class BackupEndpoint {
    private String serviceName = "";
    private String accountID = "";
    private String accountName = "";
    private String folderID = "";
    private String folderName = "";
    /**
     * Set by BackupTargetTask.resolveCredentials; the tasks clone this provider rather than use it
     * directly, so each walk gets its own delegate.
     */
    private CloudService workingBO = null;

    public BackupEndpoint(){

    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getFolderID() {
        return folderID;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public CloudService getWorkingBO(){
        return workingBO;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setWorkingBO(CloudService workingBO) {
        this.workingBO = workingBO;
    }
}
