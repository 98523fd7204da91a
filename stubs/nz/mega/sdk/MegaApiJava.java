// Stand-in for the MEGA SDK (nz.mega.sdk, not served). It keeps each account on disk under
// basePath/mega/<account>/: account.json (password hash, session secret, storage limit, the nodes)
// and one data file per file node, named by its handle. An account is made on its first login; a
// later login with another password fails. Handles are unique across accounts, as MEGA's are: each
// account numbers its nodes on from a random root handle. Every request and transfer runs on the
// main thread and ends in its finish callback, as the real MegaApiAndroid delivers its callbacks there.
package nz.mega.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class MegaApiJava {
    private static final long FREE_STORAGE = 20L << 30; // the free plan: 20 GiB

    private interface Work<T> {
        int run(T item) throws Exception;
    }

    private final File base;
    private final Handler main = new Handler(Looper.getMainLooper());
    private File account;       // folder of the logged-in account, null before a login
    private JSONObject data;    // its account.json

    MegaApiJava(String appKey, String basePath) {
        base = new File(basePath, "mega");
    }

    public void login(String email, String password, MegaRequestListenerInterface listener) {
        request(listener, r -> {
            account = null; // a failed login leaves no one logged in
            String user = email.toLowerCase(Locale.ROOT);
            File dir = new File(base, sha(user));
            String hash = sha(user + "\n" + password);
            // Unlike the real SDK, where logging in to an email that has no MEGA account fails, an
            // unknown email here silently creates a new account with this password.
            if (!new File(dir, "account.json").exists()) {
                long now = now();
                long first = new Random().nextLong() >>> 24 << 8;
                JSONObject root = new JSONObject().put("name", "Cloud Drive").put("parent", -1).put("file", false)
                        .put("ctime", now).put("mtime", now);
                dir.mkdirs();
                // Every account gets the fixed FREE_STORAGE limit, so getAccountDetails always
                // reports that maximum; the real service reports the limit of the account's plan.
                write(dir, new JSONObject().put("password", hash).put("session", UUID.randomUUID().toString())
                        .put("max", FREE_STORAGE).put("next", first + 1).put("root", first)
                        .put("nodes", new JSONObject().put("" + first, root)));
            }
            JSONObject d = read(dir);
            if (!d.getString("password").equals(hash))
                return MegaError.API_ENOENT;
            account = dir;
            data = d;
            return MegaError.API_OK;
        });
    }

    /** Logs in again with a session from dumpSession. */
    public void fastLogin(String session, MegaRequestListenerInterface listener) {
        request(listener, r -> {
            account = null;
            String[] parts = session == null ? new String[0] : session.split(":");
            File dir = parts.length == 2 ? new File(base, parts[0]) : null;
            if (dir == null || !new File(dir, "account.json").exists())
                return MegaError.API_ESID;
            JSONObject d = read(dir);
            if (!d.getString("session").equals(parts[1]))
                return MegaError.API_ESID;
            account = dir;
            data = d;
            return MegaError.API_OK;
        });
    }

    public synchronized String dumpSession() {
        return account == null ? null : account.getName() + ":" + data.optString("session");
    }

    public void fetchNodes(MegaRequestListenerInterface listener) {
        // Nothing is downloaded here: the nodes already sit in the account.json read at login, so
        // this call only checks that a login succeeded. The real SDK fetches the account's node
        // tree at this point.
        request(listener, r -> account == null ? MegaError.API_EACCESS : MegaError.API_OK);
    }

    public synchronized MegaNode getRootNode() {
        return account == null ? null : getNodeByHandle(data.optLong("root"));
    }

    /** Null when no such node is in the logged-in account. */
    public synchronized MegaNode getNodeByHandle(long handle) {
        JSONObject n = account == null ? null : data.optJSONObject("nodes").optJSONObject("" + handle);
        if (n == null)
            return null;
        MegaNode node = new MegaNode();
        node.handle = handle;
        node.parent = n.optLong("parent");
        node.name = n.optString("name");
        node.file = n.optBoolean("file");
        node.creationTime = n.optLong("ctime");
        node.modificationTime = n.optLong("mtime");
        node.size = node.file ? new File(account, "" + handle).length() : 0;
        return node;
    }

    /** An empty list for a null or unknown parent. */
    public synchronized ArrayList<MegaNode> getChildren(MegaNode parent) {
        ArrayList<MegaNode> children = new ArrayList<MegaNode>();
        if (parent == null || account == null)
            return children;
        for (Iterator<String> it = data.optJSONObject("nodes").keys(); it.hasNext(); ) {
            MegaNode node = getNodeByHandle(Long.parseLong(it.next()));
            if (node.parent == parent.handle)
                children.add(node);
        }
        return children;
    }

    public void getAccountDetails(MegaRequestListenerInterface listener) {
        request(listener, r -> {
            if (account == null)
                return MegaError.API_EACCESS;
            long used = 0;
            for (MegaNode node : all())
                used += node.size;
            r.accountDetails = new MegaAccountDetails(data.getLong("max"), used);
            return MegaError.API_OK;
        });
    }

    /** Removes the node and everything below it. */
    public void remove(MegaNode node, MegaRequestListenerInterface listener) {
        request(listener, r -> {
            MegaNode target = node == null ? null : getNodeByHandle(node.handle);
            if (target == null || target.parent == -1)
                return MegaError.API_ENOENT;
            ArrayList<Long> gone = new ArrayList<Long>();
            gone.add(target.handle);
            for (int i = 0; i < gone.size(); i++) {
                for (MegaNode n : all())
                    if (n.parent == gone.get(i))
                        gone.add(n.handle);
                data.getJSONObject("nodes").remove("" + gone.get(i));
                new File(account, "" + gone.get(i)).delete();
            }
            write(account, data);
            r.nodeHandle = target.handle;
            return MegaError.API_OK;
        });
    }

    public void renameNode(MegaNode node, String newName, MegaRequestListenerInterface listener) {
        request(listener, r -> {
            JSONObject n = node == null || account == null ? null : data.getJSONObject("nodes").optJSONObject("" + node.handle);
            if (n == null)
                return MegaError.API_ENOENT;
            n.put("name", newName).put("mtime", now());
            write(account, data);
            r.nodeHandle = node.handle;
            return MegaError.API_OK;
        });
    }

    public void createFolder(String name, MegaNode parent, MegaRequestListenerInterface listener) {
        request(listener, r -> {
            r.nodeHandle = add(name, parent, false, now());
            return r.nodeHandle == -1 ? MegaError.API_EARGS : MegaError.API_OK;
        });
    }

    /** Hands size bytes of the node from startPos to onTransferData, in pieces. */
    public void startStreaming(MegaNode node, long startPos, long size, MegaTransferListenerInterface listener) {
        transfer(listener, t -> {
            MegaNode source = node == null ? null : getNodeByHandle(node.handle);
            if (source == null || !source.file)
                return MegaError.API_ENOENT;
            InputStream in = new FileInputStream(new File(account, "" + source.handle));
            try {
                in.skip(startPos);
                byte[] buffer = new byte[65536];
                int read;
                for (long left = size; left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= read) {
                    byte[] piece = new byte[read];
                    System.arraycopy(buffer, 0, piece, 0, read);
                    if (!listener.onTransferData(this, t, piece))
                        return MegaError.API_EREAD;
                }
            } finally {
                in.close();
            }
            return MegaError.API_OK;
        });
    }

    /** Copies the local file into a new file node named fileName under parent. */
    public void startUpload(String localPath, MegaNode parent, String fileName, MegaTransferListenerInterface listener) {
        transfer(listener, t -> {
            File local = new File(localPath);
            if (!local.isFile())
                return MegaError.API_EREAD;
            long handle = add(fileName, parent, true, local.lastModified() / 1000);
            if (handle == -1)
                return MegaError.API_EARGS;
            OutputStream out = new FileOutputStream(new File(account, "" + handle));
            try {
                Files.copy(local.toPath(), out);
            } finally {
                out.close();
            }
            return MegaError.API_OK;
        });
    }

    /** The new node's handle, or -1 when parent is not a folder of the logged-in account. */
    private long add(String name, MegaNode parent, boolean file, long mtime) throws Exception {
        MegaNode folder = parent == null ? null : getNodeByHandle(parent.handle);
        if (folder == null || folder.file || name == null || name.length() == 0)
            return -1;
        long handle = data.getLong("next");
        data.put("next", handle + 1);
        data.getJSONObject("nodes").put("" + handle, new JSONObject().put("name", name).put("parent", folder.handle)
                .put("file", file).put("ctime", now()).put("mtime", mtime));
        write(account, data);
        return handle;
    }

    private ArrayList<MegaNode> all() {
        ArrayList<MegaNode> nodes = new ArrayList<MegaNode>();
        for (Iterator<String> it = data.optJSONObject("nodes").keys(); it.hasNext(); )
            nodes.add(getNodeByHandle(Long.parseLong(it.next())));
        return nodes;
    }

    private void request(MegaRequestListenerInterface listener, Work<MegaRequest> work) {
        main.post(() -> {
            MegaRequest request = new MegaRequest();
            listener.onRequestStart(this, request);
            listener.onRequestFinish(this, request, new MegaError(run(work, request)));
        });
    }

    private void transfer(MegaTransferListenerInterface listener, Work<MegaTransfer> work) {
        main.post(() -> {
            MegaTransfer transfer = new MegaTransfer();
            // Between start and finish no onTransferUpdate progress call is ever made, and no
            // temporary error is reported, unlike the real SDK. The request path likewise never
            // calls onRequestUpdate.
            listener.onTransferStart(this, transfer);
            listener.onTransferFinish(this, transfer, new MegaError(run(work, transfer)));
        });
    }

    private synchronized <T> int run(Work<T> work, T item) {
        try {
            return work.run(item);
        } catch (Exception e) {
            e.printStackTrace();
            return MegaError.API_EREAD;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String sha(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        return String.format("%064x", new BigInteger(1, digest));
    }

    private static JSONObject read(File dir) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "account.json").toPath()), "UTF-8"));
    }

    private static void write(File dir, JSONObject d) throws Exception {
        Files.write(new File(dir, "account.json").toPath(), d.toString().getBytes("UTF-8"));
    }
}
