/*
 * Runs one file operation in a background task and reports the outcome to a listener. With one
 * request it performs a single action: a SmartCloud transfer, a MEGA removal or a plain HTTP call.
 * With two requests it copies the file from the first request's source to the second request's
 * destination. The constructor registers a local broadcast receiver for the "Mega" action and then
 * starts a TransferWorker. The worker blocks on the busy flag or on megaStatus while SmartCloud or
 * MEGA operations complete asynchronously, and finish clears busy to end a SmartCloud wait. When
 * the task ends, onPostExecute treats any non-empty result string as success.
 */
package com.ixvimex.Rainbow.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.MegaFile;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.mediaFireCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.filecache.ChunkedTransfer;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.AsyncTaskBase;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaNode;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferManager {

    /**
     * Provider created from the SmartCloud request's credentials and handed this manager together
     * with the file, so it has a way to reach finish.
     */
    private ChunkedTransfer cloudService;

    /**
     * Falls back to the application context when none is passed; it is also used to register and
     * unregister the receiver and to send the "Mega" broadcast.
     */
    Context context;
    /**
     * Created and started in the constructor, so each manager runs exactly one transfer.
     */
    private TransferWorker task;

    /**
     * When set, this takes precedence over delegateResponse in onPostExecute, so at least one of
     * the two must be set before the task ends.
     */
    private TransferListener delegate;
    /**
     * The file being moved: its name, uuid and fileSize are read throughout, and the MEGA paths
     * cast it to MegaFile, so those paths require a MegaFile.
     */
    private FileObj request;

    /**
     * Holds 0 while a MEGA operation is pending. Every wait loop ends once the value becomes
     * non-zero, and only 1 is treated as success.
     */
    volatile int megaStatus = 0;

    /**
     * Bound to this manager and registered for the "Mega" action in the constructor; it is
     * unregistered by finish and again by onPostExecute.
     */
    private BroadcastReceiver receiver = new TransferStatusReceiver(this);
    private TransferCallback delegateResponse;
    /**
     * The task sets this to true before a SmartCloud transfer starts. Clearing it in finish ends
     * the task's wait loop.
     */
    private volatile boolean busy;
    /**
     * Outcome passed to finish; the worker reads it only after its busy wait ends.
     */
    private boolean success;

    /**
     * Starts the transfer as soon as it is created.
     *
     * @param context - Context
     * @param copyTo - File being transferred
     * @param copyFrom - Source request, optionally followed by the destination request
     */
    public TransferManager(Context context, FileObj copyTo, HttpRequest... copyFrom) {
        this.request = copyTo;
        // The search basket and the folder jobs start their transfers without a Context.
        this.context = context != null ? context : myApp.getAppContext();

        // The receiver is registered before the worker starts, so a "Mega" broadcast sent during
        // the transfer reaches it, including the one uploadToMega sends when the target node is
        // missing.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("Mega"));
        task = new TransferWorker();
        // copyFrom becomes doInBackground's httpRequests, so passing one request or two selects
        // the mode; any other count matches no branch, leaves result empty and is reported as a
        // failure.
        task.executeOnExecutor(TransferWorker.DEFAULT_EXECUTOR, copyFrom);
    }

    /**
     * Read only in onPostExecute, when the task completes.
     */
    public void setmDelegate(TransferListener _mDelegate) {
        delegate = _mDelegate;
    }

    /**
     * Used only when no TransferListener is set; unlike that listener it also receives the raw
     * result string.
     */
    public void setmDelegateResponse(TransferCallback _mDelegateResponse) {
        this.delegateResponse = _mDelegateResponse;
    }

    /**
     * Ends a SmartCloud wait: it unregisters the receiver, clears busy so the worker's loop exits,
     * and stores the outcome that the worker then turns into "Success" or an empty result.
     */
    public void finish(boolean success, String response) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        busy = false;
        this.success = success;
    }


    /**
     * Performs the transfer off the main thread and returns "Success" or a response body when it
     * succeeds, and an empty string otherwise.
     */
    class TransferWorker extends AsyncTaskBase<HttpRequest, String, String> {
        final TransferManager manager = TransferManager.this;

        @Override
        protected String doInBackground(HttpRequest... httpRequests) {
            InputStream in = null;
            InputStream localSource = null;
            FileOutputStream localOut = null;
            // Stays empty on every failure path, including exceptions and MEGA statuses other than
            // 1, and onPostExecute reports an empty result as a failed transfer.
            String result = "";

            // urlConnection serves the source or single request, while conn serves the
            // destination; finally disconnects both.
            HttpURLConnection urlConnection = null;
            HttpURLConnection conn = null;

            try {
                if (httpRequests.length == 1) {
                    //Regular webservice call
                    HttpRequest a = httpRequests[0];
                    // SmartCloud with a single request: the provider drives the whole transfer and
                    // this thread blocks until finish clears busy.
                    if (a.getWorkingServiceName().equals("SmartCloud")) {
                        genericCredentialObj credentialObj = a.getWorkingCredentialObj();
                        cloudService = (ChunkedTransfer) credentialObj.createProvider();

                        // busy is set before beginTransfer, so a finish that comes during or
                        // right after the call still ends the loop.
                        busy = true;
                        cloudService.beginTransfer(request, TransferManager.this);

                        // busy is volatile, so the write in finish becomes visible to this loop.
                        while (busy) {
                            for(int i = 0; i < 100; i++) {

                            }
                            //wait
                        }
                        if (success) {
                            result = "Success";
                        }
                    }
                    else if (a.getWorkingServiceName().equals("mega")) {

                        // Reset before the delete is issued so that a leftover 1 from an earlier
                        // MEGA step cannot end the wait at once.
                        megaStatus = 0;
                        deleteFromMega(a);
                        while (megaStatus == 0) {
                            //wait for it to finish
                            for(int i = 0; i < 100; i++) {

                            }
                        }
                        // Any non-zero status other than 1 leaves result empty.
                        if (megaStatus == 1) {
                            result = "Success";
                        }
                    }
                    else {
                        // A plain single HTTP call whose success depends only on the call
                        // completing without an exception.
                        urlConnection = (HttpURLConnection) a.getUrl().openConnection();

                        urlConnection.setConnectTimeout(100000);
                        urlConnection.setDoInput(true);
                        urlConnection.setRequestMethod(a.getMethod());

                        // Headers are applied before getOutputStream or getInputStream connects,
                        // because setRequestProperty is rejected once the connection is open.
                        applyHeaders(a, urlConnection);

                        if (a.getHasBody()) {
                            urlConnection.setDoOutput(true);

                            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                            wr.write(a.getBodyMain());

                            wr.flush();
                            wr.close();
                        }

                        System.setProperty("http.keepAlive", "false");

                        // Starts the query

                        in = urlConnection.getInputStream();

                        // The body is read in full but is used only by updateMediaFireKey, since
                        // result is replaced by "Success" below. An error status makes
                        // getInputStream throw, which leaves result empty.
                        byte[] bytes = myApp.readBytes(in);
                        result = new String(bytes);

                        if (a.getWorkingServiceName().equals("mediafire")) {
                            if (a.getWorkingCredentialObj() != null) {
                                updateMediaFireKey((mediaFireCredentialObj) a.getWorkingCredentialObj(), bytes);
                            }
                        }

                        result = "Success";
                    }
                }
                else if (httpRequests.length == 2) {
                    // a is the source and b is the destination in every two-request branch below.
                    HttpRequest a = httpRequests[0];
                    HttpRequest b = httpRequests[1];

                    // If either end is SmartCloud, the whole copy goes to the provider:
                    // startBackup with a as the source when the destination is SmartCloud, and
                    // startUpload with b as the destination when the source is SmartCloud.
                    if (b.getWorkingServiceName().equals("SmartCloud") || a.getWorkingServiceName().equals("SmartCloud")) {
                        busy = true;
                        if (b.getWorkingServiceName().equals("SmartCloud")) {
                            genericCredentialObj credentialObj = b.getWorkingCredentialObj();
                            cloudService = (ChunkedTransfer) credentialObj.createProvider();
                            cloudService.startBackup(request, a, TransferManager.this);
                        }
                        else {
                            genericCredentialObj credentialObj = a.getWorkingCredentialObj();
                            cloudService = (ChunkedTransfer) credentialObj.createProvider();
                            cloudService.startUpload(request, b, TransferManager.this);
                        }

                        while (busy) {
                            for(int i = 0; i < 100; i++) {

                            }
                            //wait
                        }
                        if (success) {
                            result = "Success";
                        }
                    }
                    else {
                        // Source stage: this opens in from a local file, leaves in null for a MEGA
                        // source (its node is streamed later), or sends the source HTTP request.
                        if (a.getWorkingServiceName().equals("Local") || a.getWorkingServiceName().equals("SmartCloudLocal")) {
                            File file = new File(a.getFilePath());
                            in = new FileInputStream(file);
                            // Kept separately so that finally closes the file even if an exception
                            // is thrown before the explicit close.
                            localSource = in;
                        }
                        else if (a.getWorkingServiceName().equals("mega")) {
                        }
                        else {
                            urlConnection = (HttpURLConnection) a.getUrl().openConnection();
                            urlConnection.setConnectTimeout(100000);

                            urlConnection.setDoInput(true);
                            urlConnection.setRequestMethod(a.getMethod());

                            applyHeaders(a, urlConnection);

                            if (a.getHasBody()) {
                                // A source request body is sent only for these two service names;
                                // for other services the body is not written.
                                if (a.getWorkingServiceName().equals("idrive") || a.getWorkingServiceName().equals("dummy")) {
                                    urlConnection.setDoOutput(true);
                                    OutputStream outputStream = urlConnection.getOutputStream();
                                    outputStream.write(a.getBodyMain());
                                    outputStream.flush();
                                    outputStream.close();
                                }
                            }

                            // Starts the query
                            in = urlConnection.getInputStream();
                        }

                        // Destination stage: a MEGA destination is staged in a temp file and then
                        // uploaded, a local destination is written directly, and any other
                        // destination receives the bytes through an HTTP request.
                        if (b.getWorkingServiceName().equals("Local") || b.getWorkingServiceName().equals("SmartCloudLocal") || b.getWorkingServiceName().equals("mega")) {
                            FileOutputStream out;
                            if (b.getWorkingServiceName().equals("mega")) {
                                File cloudTemp = myApp.getMegaFile();
                                // The temp file sits in the MEGA cache directory under
                                // request.uuid; localOut lets finally close it if the copy throws.
                                File temp = new File(cloudTemp, request.uuid);
                                out = new FileOutputStream(temp);
                                localOut = out;

                                // in is null when a is also MEGA: its node is streamed into the
                                // temp file instead, and if that fails nothing is uploaded.
                                megaStatus = 1;
                                if (in == null) {
                                    megaStatus = 0;
                                    streamFromMega(a, b, out);
                                    while (megaStatus == 0) {
                                        //wait for it to finish
                                    }
                                } else {
                                    // Copies the whole source into the temp file in chunks of up
                                    // to 4096 bytes.
                                    byte[] bytes = new byte[4096];
                                    int cr;
                                    while ((cr = in.read(bytes)) != -1) {
                                        out.write(bytes, 0, cr);
                                        out.flush();
                                    }
                                    out.close();
                                    in.close();
                                }
                                // The status is 1 either after the non-MEGA copy above or after a
                                // MEGA stream that succeeded; in both cases the temp file is then
                                // uploaded to the node that b names.
                                if (megaStatus == 1) {
                                    megaStatus = 0;
                                    uploadToMega(temp, b);
                                    while (megaStatus == 0) {
                                        //wait for it to finish
                                        for(int i = 0; i < 100; i++) {

                                        }
                                    }
                                    // A failed upload returns the empty result directly; finally
                                    // still runs and closes the streams.
                                    if (megaStatus != 1) {
                                        return result;
                                    }
                                    result = "Success";
                                }
                            }
                            else {
                                File outputFile;
                                if (b.getWorkingServiceName().equals("Local")) {
                                    // For Local, b.getMethod() holds the destination directory.
                                    // resolveInDirectory throws if the name resolves outside it,
                                    // which lands in the catch and leaves result empty.
                                    outputFile = resolveInDirectory(b.getMethod(), request.fileName);
                                    int tempCount = -1;
                                    if (outputFile.exists()) {
                                        // Picks the first free numbered name. For example, if
                                        // "a.txt" and "a.txt(1)" both exist, y stops at 2 and the
                                        // file becomes "a.txt(2)"; the number is appended after
                                        // any extension.
                                        for (int y = 1; y < 99; y++) {
                                            File fileAdd = resolveInDirectory(b.getMethod(), request.fileName + "(" + y + ")");
                                            if (!fileAdd.exists()) {
                                                tempCount = y;
                                                break;
                                            }
                                        }
                                    }
                                    // If name(1) through name(98) all exist, tempCount stays -1
                                    // and the original path is opened, so that file is
                                    // overwritten.
                                    if (tempCount != -1) {
                                        outputFile = resolveInDirectory(b.getMethod(), request.fileName + "(" + tempCount + ")");
                                    }
                                }
                                else {
                                    // SmartCloudLocal writes to the full path that b carries, with
                                    // no renaming.
                                    outputFile = new File(b.getFilePath());
                                }

                                out = new FileOutputStream(outputFile);
                                localOut = out;
                                byte[] buff = new byte[4096];
                                int read;

                                // With a MEGA source, in is null, so the node is streamed straight
                                // into out instead of copied here.
                                if (!a.getWorkingServiceName().equals("mega")) {
                                    while ((read = in.read(buff)) != -1) {
                                        out.write(buff, 0, read);
                                        out.flush();
                                    }
                                    out.close();
                                    in.close();

                                    result = "Success";
                                }
                                else {
                                    megaStatus = 0;
                                    streamFromMega(a, b, out);
                                    while (megaStatus == 0) {
                                        //wait for it to finish
                                        for(int i = 0; i < 100; i++) {

                                        }
                                    }
                                    if (megaStatus != 1) {
                                        return result;
                                    }
                                    result = "Success";
                                }
                            }
                        }
                        else {
                            conn = (HttpURLConnection) b.getUrl().openConnection();
                            conn.setConnectTimeout(100000);
                            conn.setDoInput(true);
                            conn.setRequestMethod(b.getMethod());
                            applyHeaders(b, conn);
                            conn.setUseCaches(false);

                            if (b.getHasBody()) {
                                conn.setDoOutput(true);

                                OutputStream outputStream = conn.getOutputStream();

                                // Prefix bytes go before the file data. Suffix bytes are written
                                // only after the last chunk: in the first request when the whole
                                // source fits, or in the dropbox finishing round.
                                if (b.getBodyPrefix() != null) {
                                    outputStream.write(b.getBodyPrefix());
                                    outputStream.flush();
                                }

                                byte[] buff = new byte[4096];
                                int read;
                                InputStream streamInput = null;
                                if (!a.getWorkingServiceName().equals("mega")) {
                                    streamInput = in;
                                    // rangeEnd counts the bytes sent in the current request, and
                                    // rangeStart keeps the running total across all requests.
                                    // contentLength is the limit per request, and 0 means no
                                    // limit.
                                    b.rangeEnd = 0;

                                    while ((read = streamInput.read(buff)) != -1) {
                                        outputStream.write(buff, 0, read);
                                        outputStream.flush();

                                        b.rangeStart = b.rangeStart + read;
                                        b.rangeEnd = b.rangeEnd + read;

                                        if (b.contentLength == 0) {
                                            continue;
                                        }

                                        // Shrinks the buffer so that the last read cannot pass the
                                        // limit. For example, with a limit of 10000, two reads of
                                        // 4096 give rangeEnd 8192, diff becomes 1808, the buffer
                                        // becomes 1808 bytes, and the next read reaches 10000 and
                                        // breaks.
                                        long diff = b.contentLength - b.rangeEnd;
                                        if (diff < buff.length) {
                                            buff = new byte[(int) diff];
                                        }

                                        if (b.rangeEnd >= b.contentLength) {
                                            break;
                                        }

                                    }
                                    // read is -1 only when the source ran out below the limit.
                                    // Reaching the limit exits through break with read still
                                    // positive, even if the source ends exactly there, and
                                    // continues in further requests.
                                    if (read == -1) {
                                        if (b.getBodySuffix() != null) {

                                            outputStream.write(b.getBodySuffix());
                                            outputStream.flush();
                                        }

                                        outputStream.close();
                                        streamInput.close();
                                    }
                                    else {
                                        // Closing the body and reading the response completes the
                                        // first chunk; the response text feeds the next request.
                                        outputStream.close();
                                        in = conn.getInputStream();

                                        byte[] bytes = myApp.readBytes(in);
                                        String chunkResponse = new String(bytes);

                                        if (b.getWorkingServiceName().equals("dropbox")) {
                                            // Each round sends one more chunk on a fresh
                                            // connection. The loop ends after the round in which
                                            // followRedirects becomes true, which happens once
                                            // rangeStart has reached the file size.
                                            while (!b.followRedirects) {
                                                JSONObject json = null;

                                                try {
                                                    json = new JSONObject(chunkResponse);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                CloudService service = b.getWorkingCredentialObj().createProvider();
                                                HttpRequest request;
                                                if (b.rangeStart < TransferManager.this.request.fileSize) {
                                                    // b.contentType is reused to carry the session id
                                                    // between rounds, and it is replaced only when a
                                                    // response contains session_id.
                                                    if (json != null && json.has("session_id")) {
                                                        b.contentType = json.optString("session_id");
                                                    }

                                                    // While bytes remain, the next append request is
                                                    // built from the session id and the current offset.
                                                    // Otherwise the finishing request is built, and
                                                    // followRedirects marks this round as the last.
                                                    request = service.buildRequest(b.contentType, b.rangeStart);
                                                }
                                                else {
                                                    request = service.buildUploadRequest(b.contentType, b.rangeStart, TransferManager.this.request, b.userAgent);
                                                    b.followRedirects = true;
                                                }

                                                conn = (HttpURLConnection) request.getUrl().openConnection();

                                                conn.setConnectTimeout(100000);
                                                conn.setDoInput(true);
                                                conn.setRequestMethod(request.getMethod());
                                                applyHeaders(request, conn);
                                                conn.setUseCaches(false);
                                                conn.setDoOutput(true);

                                                outputStream = conn.getOutputStream();
                                                b.rangeEnd = 0;

                                                buff = new byte[4096];
                                                while ((read = streamInput.read(buff)) != -1) {
                                                    outputStream.write(buff, 0, read);
                                                    outputStream.flush();

                                                    b.rangeStart = b.rangeStart + read;
                                                    b.rangeEnd = b.rangeEnd + read;

                                                    if (b.contentLength == 0) {
                                                        continue;
                                                    }

                                                    long diff = b.contentLength - b.rangeEnd;
                                                    if (diff < buff.length) {
                                                        buff = new byte[(int) diff];
                                                    }

                                                    if (b.rangeEnd >= b.contentLength) {
                                                        break;
                                                    }
                                                }
                                                // Only the finishing round writes the suffix and
                                                // leaves the loop; its response is read after this
                                                // block and becomes result.
                                                if (b.followRedirects) {
                                                    if (b.getBodySuffix() != null) {

                                                        outputStream.write(b.getBodySuffix());
                                                        outputStream.flush();
                                                    }

                                                    outputStream.close();
                                                    break;
                                                }
                                                else {
                                                    outputStream.close();
                                                    in = conn.getInputStream();

                                                    bytes = myApp.readBytes(in);
                                                    chunkResponse = new String(bytes);
                                                }
                                            }
                                        }
                                        else {
                                            CloudService service = b.getWorkingCredentialObj().createProvider();
                                            // For other services, each round posts the next range,
                                            // from rangeStart to fileSize, until the running total
                                            // reaches the file size.
                                            while (b.rangeStart < TransferManager.this.request.fileSize) {
                                                HttpRequest request = service.buildRangeRequest(b.getUrl(), b.rangeStart, TransferManager.this.request.fileSize);

                                                conn = (HttpURLConnection) request.getUrl().openConnection();

                                                conn.setConnectTimeout(100000);
                                                conn.setDoInput(true);
                                                conn.setRequestMethod(request.getMethod());
                                                applyHeaders(request, conn);
                                                conn.setUseCaches(false);
                                                conn.setDoOutput(true);

                                                outputStream = conn.getOutputStream();
                                                b.rangeEnd = 0;

                                                buff = new byte[4096];

                                                // The buffer is sized before the first read here, so
                                                // a limit below 4096 is respected from the first
                                                // chunk on.
                                                long diff = b.contentLength - b.rangeEnd;
                                                if (diff < buff.length) {
                                                    buff = new byte[(int) diff];
                                                }

                                                while ((read = streamInput.read(buff)) != -1) {
                                                    outputStream.write(buff, 0, read);
                                                    outputStream.flush();

                                                    b.rangeStart = b.rangeStart + read;
                                                    b.rangeEnd = b.rangeEnd + read;

                                                    if (b.contentLength == 0) {
                                                        continue;
                                                    }

                                                    diff = b.contentLength - b.rangeEnd;
                                                    if (diff < buff.length) {
                                                        buff = new byte[(int) diff];
                                                    }

                                                    if (b.rangeEnd >= b.contentLength) {
                                                        break;
                                                    }
                                                }
                                                outputStream.close();
                                                // Responses to intermediate chunks are read here;
                                                // the response to the last chunk is read after this
                                                // block and becomes result.
                                                if (b.rangeStart < TransferManager.this.request.fileSize) {
                                                    in = conn.getInputStream();

                                                    bytes = myApp.readBytes(in);
                                                    chunkResponse = new String(bytes);
                                                }
                                            }
                                        }
                                        streamInput.close();
                                    }
                                }
                                else {
                                    // A MEGA source is streamed directly into the destination
                                    // request body, and this thread waits for the status.
                                    megaStatus = 0;
                                    streamFromMega(a, b, outputStream);
                                    while (megaStatus == 0) {
                                        //wait for it to finish
                                        for(int i = 0; i < 100; i++) {

                                        }
                                    }
                                    if (megaStatus != 1) {
                                        return result;
                                    }
                                }

                            }

                            in = conn.getInputStream();

                            // The final response comes from the last connection opened on b and
                            // becomes result, so a non-empty body counts as success.
                            byte[] bytes = myApp.readBytes(in);
                            result = new String(bytes);

                            String sString = new String(bytes, "UTF-8");

                            // A MediaFire response may ask for the stored key to be advanced.
                            if (b.getWorkingServiceName().equals("mediafire")) {
                                if (b.getWorkingCredentialObj() != null) {
                                    updateMediaFireKey((mediaFireCredentialObj) b.getWorkingCredentialObj(), bytes);
                                }
                            }
                        }
                    }
                }
            } catch (IOException | NullPointerException e) {
                // result keeps whatever value it held when the exception was thrown. A request
                // whose URL could not be made (null) fails the same way.
                Log.e("Error s", "Uncaught exception -  Net");
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                closeQuietly(localSource);
                closeQuietly(localOut);
            }
            return result;
        }

        /**
         * Reads the "new_key" flag from a MediaFire JSON response and, when it is "yes", advances
         * the stored secret key and saves all credentials.
         */
        private void updateMediaFireKey(mediaFireCredentialObj mcred, byte[] jsonString) {
            try {
                String data = new String(jsonString, "UTF-8");

                JSONObject json = new JSONObject(data);
                JSONObject response = null;
                // getJSONObject and getString throw when a field is missing; the catch below
                // absorbs that and leaves the key unchanged.
                response = json.getJSONObject("response");
                String newKeyFlag = response.getString("new_key");

                if (newKeyFlag.equals("yes")) {
                    long oldKey = mcred.getMfSecretKey();
                    // Advances the key by one step: multiply by 16807, then reduce modulo
                    // 2147483647. For example, a key of 2 becomes 33614.
                    oldKey = (oldKey * 16807) % 2147483647;
                    mcred.setMfSecretKey(oldKey);

                    // Persists the new key so that the next request signs with it.
                    myApp.saveCredentials();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Unregistered here as well because finish runs only on the SmartCloud paths.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

            if (delegate != null) {
                // The outcome depends only on result being non-empty; "Success" and a response
                // body both count.
                delegate.onFinished(result.length() > 0, request.fileName);
            }
            else {
                delegateResponse.onTransferResult(result.length() > 0, request.fileName, result);
            }
        }

        /**
         * Builds baseDir/name and rejects any name whose canonical path lies outside baseDir. For
         * example, with baseDir "/sd/dl", the name "../x" resolves to "/sd/x" and throws. The
         * trailing separator stops "/sd/dl2/x" from matching the prefix "/sd/dl".
         */
        private File resolveInDirectory(String baseDir, String name) throws IOException {
            File target = new File(baseDir + "/" + name);
            String basePath = new File(baseDir + "/").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + name);
            }
            return target;
        }

        /**
         * Swallows errors on close so that cleanup in finally cannot replace the outcome already
         * in result.
         */
        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Copies every header entry of the request onto the connection; a null or empty map sets
         * nothing.
         */
        private void applyHeaders(HttpRequest a, HttpURLConnection urlConnection) {
            if (a.getHeaders() != null && a.getHeaders().size() > 0) {
                String[] sOut = a.getHeaders().keySet().toArray(new String[a.getHeaders().size()]);
                for (int i = 0; i < sOut.length; i++) {
                    urlConnection.setRequestProperty(sOut[i], a.getHeaders().get(sOut[i]));
                }
            }
        }

        /**
         * Removes the file's MEGA node and requires the manager's file to be a MegaFile. The wait
         * loop in doInBackground ends only when megaStatus later changes from 0.
         */
        private void deleteFromMega(HttpRequest request) {
            MegaFile megaFile = (MegaFile) TransferManager.this.request;
            MegaApiJava api = request.getMegaApi();
            api.remove(megaFile.getMegaNode(), new MegaRequestStatusListener(this));
        }

        /**
         * Streams the whole node, from offset 0 for fileSize bytes, into httpStream. The listener
         * gets this worker, the destination request and the stream.
         */
        private void streamFromMega(HttpRequest request, HttpRequest outTransfer, OutputStream httpStream) {
            MegaFile megaFile = (MegaFile) TransferManager.this.request;
            MegaApiJava api = request.getMegaApi();
            api.startStreaming(megaFile.getMegaNode(), 0, megaFile.fileSize, new TransferDownloadListener(this, outTransfer, httpStream));
        }

        /**
         * The target node is read from b.getMethod(): "/" means the root node, and anything else
         * is parsed as a decimal node handle.
         */
        private void uploadToMega(File tempFile, HttpRequest outTransfer) {
            MegaApiJava api = outTransfer.getMegaApi();
            String tempFilePath = tempFile.getAbsolutePath();

            MegaNode mainNode;
            String targetHandle = outTransfer.getMethod();
            if (targetHandle.equals("/")) {
                mainNode = api.getRootNode();
            }
            else {
                mainNode = api.getNodeByHandle(Long.parseLong(targetHandle));
            }

            if (mainNode != null) {
                // Uploads the temp file under the file's original name; the listener receives the
                // temp file along with this worker.
                api.startUpload(tempFilePath, mainNode, request.fileName, new TempFileTransferListener(this, tempFile));
            }
            else {
                // A missing target node is reported as a "Mega" broadcast with Status false, the
                // action that the constructor registered the receiver for.
                Intent intent = new Intent("Mega");
                intent.putExtra("Status", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        }
    }

}
