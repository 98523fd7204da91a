/*
 * Browses and edits a MEGA account through the MEGA SDK, treating a node's handle written in
 * decimal as its path and "/" as the root. The constructor requests a fast login with the saved
 * session token. Most operations first check logined_in, and while it is false they post a task to
 * a Handler one second later instead of calling the SDK. SDK results come back through listener
 * objects built with this service. loadChildren turns a node's children into MegaFile entries and
 * notifies the delegate.
 */
package com.ixvimex.Rainbow.cloud;

import android.os.Handler;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.MegaFile;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.mega.sdk.MegaApiAndroid;
import nz.mega.sdk.MegaNode;

public class MegaFileService extends CloudService {
    /**
     * The SDK instance myApp keeps for this credential's id; parser holds the session token used
     * to log in.
     */
    MegaApiAndroid mega;
    megaCredentialObj parser;
    ArrayList<FileObj> folders, files;
    private HashMap<String, String> nodesToParent;
    HashMap<String, long[]> pathSizes = new HashMap<String, long[]>();

    /**
     * This class only ever sets it to false; renameFile is the only public operation that calls
     * the SDK without reading it.
     */
    boolean logined_in;

    public MegaFileService(megaCredentialObj comp) {
        parser = comp;
        nodesToParent = new HashMap<>();
        mega = myApp.getMegaApi(parser.getiD());
        logined_in = false;
        mega.fastLogin(parser.getmSessionToken(), new MegaLoginListener(this));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int statusCode, int operation, FileObj file) {

    }

    private void fetchNodes() {
        mega.fetchNodes(new MegaRootNodeListener(this));
    }

    /**
     * A non-root folder must be a decimal node handle such as "123456789"; other text throws
     * NumberFormatException. The children are read at once from getChildren, not through a
     * listener.
     */
    @Override
    public void loadFolder(String folder) {
        searchingPath = folder;
        workingFolder = folder;
        if (logined_in) {
            if (folder.equals("/"))
                fetchNodes();
            else
                loadChildren(mega.getNodeByHandle(Long.parseLong(folder)));
        } else {
            // new Handler() binds to the calling thread's Looper, so this deferral, like the ones
            // below, needs a thread that has one, such as the main thread.
            new Handler().postDelayed(new PathLoadTask(this, folder), 1000);
        }
    }

    /**
     * Nothing is sent here: the request holds only the SDK instance, credential and service name,
     * and downloadDelegate acts on it.
     */
    @Override
    public void downloadFile(FileObj f) {
        if (logined_in) {
            HttpRequest req = new HttpRequest();
            req.setMegaApi(mega);
            req.setWorkingCredentialObj(parser);
            req.setWorkingServiceName("mega");
            if (downloadDelegate != null) {
                downloadDelegate.onRequestReady(req);
            }
        } else {
            new Handler().postDelayed(new ProcessItemTask(this, f), 1000);
        }
    }

    @Override
    public void getUserSpace() {
        if (logined_in) {
            mega.getAccountDetails(new MegaAccountDetailsListener(this));
        } else {
            new Handler().postDelayed(new UserSpaceTask(this), 1000);
        }
    }

    /**
     * Replaces availableFiles with folder's children. Each child's handle becomes both sourcePath
     * and targetPath, and its SDK node is kept on the MegaFile so deleteFolder and renameFile can
     * pass it back to the SDK.
     */
    void loadChildren(MegaNode folder) {
        availableFiles.clear();
        folders = new ArrayList<>();
        files = new ArrayList<>();
        ArrayList<MegaNode> list = mega.getChildren(folder);
        for (int i = 0; i < list.size(); i++) {
            MegaNode item = list.get(i);
            MegaFile obj = new MegaFile();
            obj.description = item.getSize() + " bytes";
            obj.fileSize = item.getSize();
            obj.fileName = item.getName();
            obj.sourcePath = "" + item.getHandle();
            obj.targetPath = "" + item.getHandle();
            // Times are treated as seconds and scaled to the milliseconds Date takes, so
            // 1500000000 becomes 1500000000000. Zero counts as absent, leaving the date and its
            // flag unset.
            long mTime = item.getModificationTime() * 1000;
            if (mTime != 0) {
                obj.showModifiedDate = true;
                obj.modifiedDate = new Date(mTime);
            }
            long cTime = item.getCreationTime() * 1000;
            if (cTime != 0) {
                obj.showCreatedDate = true;
                obj.createdDate = new Date(cTime);
            }
            obj.isDirectory = item.isFile();
            obj.setMegaNode(item);
            if (obj.isDirectory) {
                files.add(obj);
            } else {
                folders.add(obj);
            }
        }
        addSortedFiles(folders, files);
        if (delegate != null) {
            delegate.onFolderLoaded();
        }
    }

    @Override
    public MegaFileService clone() throws CloneNotSupportedException {
        MegaFileService copy = (MegaFileService) super.clone();
        // A copy made before the login finished waits for a login of its own.
        if (!logined_in) mega.fastLogin(parser.getmSessionToken(), new MegaLoginListener(copy));
        return copy;
    }

    /**
     * The target folder handle travels in the request's method field. transferDelegate is called
     * without a null check, so it must be set.
     */
    @Override
    public void moveFile(FileObj f, String targetFolderPath) {
        if (logined_in) {
            HttpRequest req = new HttpRequest();
            req.setMethod(targetFolderPath);
            req.setMegaApi(mega);
            req.setWorkingCredentialObj(parser);
            req.setWorkingServiceName("mega");
            transferDelegate.onFileReady(f, req, true);
        } else {
            new Handler().postDelayed(new DeleteItemTask(this, f, targetFolderPath), 1000);
        }

    }

    /**
     * f must be a MegaFile, such as those built by loadChildren; any other FileObj throws
     * ClassCastException.
     */
    @Override
    public void deleteFolder(FileObj f) {
        if (logined_in) {
            MegaFile fl = (MegaFile) f;
            mega.remove(fl.getMegaNode(), new MegaDeleteFolderListener(this, f));
        } else {
            new Handler().postDelayed(new ReloadFolderTask(this, f), 1000);
        }
    }

    @Override
    public void deleteFile(FileObj f) {
        if (logined_in) {
            HttpRequest req = new HttpRequest();
            req.setMegaApi(mega);
            req.setWorkingCredentialObj(parser);
            req.setWorkingServiceName("mega");
            if (downloadDelegate != null) {
                downloadDelegate.onRequestReady(req);
            }
        } else {
            new Handler().postDelayed(new CreateFolderTask(this, f), 1000);
        }
    }

    @Override
    public void renameFile(FileObj file, String newName) {
        MegaFile f = (MegaFile) file;
        mega.renameNode(f.getMegaNode(), newName, new RenameMegaListener(this));
    }

    /**
     * parent is "/" for the root or a decimal handle; non-numeric text throws
     * NumberFormatException.
     */
    @Override
    public void createFolder(String name, String parent) {
        if (logined_in) {
            MegaNode p;
            if (parent.equals("/"))
                p = mega.getRootNode();
            else
                p = mega.getNodeByHandle(Long.parseLong(parent));
            // For an unknown handle, report through onFailure and stop, so createFolder is
            // never given a null parent.
            if (p == null) {
                if (delegate != null) {
                    delegate.onFailure();
                }
                return;
            }
            mega.createFolder(name, p, new CreateFolderMegaListener(this));
        } else {
            new Handler().postDelayed(new RenameItemTask(this, name, parent), 1000);
        }
    }
}
