/*
 * Splits a local file into one part per linked account, each sized to fit that account's remaining
 * room, uploads the parts one by one and posts a manifest of them to the app's server. The reverse
 * path downloads the parts, joins them and hands the result to a local copy, and a third path
 * deletes the stored parts and then notifies the server. startBackup, startUpload or beginTransfer
 * stores the FileObj and TransferManager in fields that every later step reads, so an instance
 * carries the state of one operation. partIndex is a shared cursor: each sequence resets it to -1
 * and each step pre-increments it and starts one provider call. Failures end with
 * callback.finish(false, message).
 */
package com.ixvimex.Rainbow.filecache;

import static app.codec.strings.StringCodec.decode;

import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.entries.CloudFile;
import com.ixvimex.Rainbow.HandleFiles.Obj.entries.CloudFolder;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;
import com.ixvimex.Rainbow.menu.account.AccountInfo;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.http.TransferManager;
import com.ixvimex.Rainbow.format.FileFormatter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a CloudService whose own download, delete and move calls only hand back an HttpRequest
 * tagged with a service name and the combined credentials, while the real work runs through the
 * chunk methods.
 */
public class ChunkedTransfer extends CloudService {
    LocalTransfer localTransfer;
    /**
     * Receives finish(false, message) on failure; set by the start methods before any step runs.
     */
    TransferManager callback;
    FileObj request;
    /**
     * Cursor shared by the split upload, the restore and the part deletion; each resets it to -1
     * and each step pre-increments it.
     */
    int partIndex;
    TransferManager activeTask;
    HttpRequest requestParams;
    /**
     * Bytes per account, indexed like credentials.accounts; the array has 100 slots, so it covers
     * at most 100 accounts.
     */
    private long[] chunkSizes = new long[100];
    private smartCloudCredentialObj credentials;
    /**
     * After splitFile, one entry per account in account order, zero-sized ones included.
     */
    ArrayList<ChunkInfo> chunks = new ArrayList<>();
    /**
     * Provider for the account the current step talks to, replaced on every step.
     */
    CloudService currentTransfer;


    public ChunkedTransfer(smartCloudCredentialObj mCredentials) {
        credentials = mCredentials;
        serviceName = decode(-13703959745677L);

        localTransfer = new LocalTransfer();
        ready = false;
        multiSelect = false;
        cacheEnabled = false;
        sortable = false;

    }

    /**
     * Caps each chunk at its account's limit (expiryTime minus syncTime) and moves the excess
     * elsewhere. Example: file 600, limits 100, 250 and 250, chunks 200 each. Account 0 is capped
     * to 100, leaving 100 bytes over. Neither other account can take 100 alone (300 > 250), so
     * both are raised to 250. The total is then 600, and nothing has to be taken back.
     */
    private void rebalanceChunks() {
        int accountCount = credentials.accounts.size();


        // Marks the capped accounts, so that the final trim in the fallback path only takes from
        // the others.
        boolean[] rebalancedAccounts = new boolean[accountCount];
        int rebalancedLimitCounts = 0;

        for(int i = 0; i < accountCount; i++) {
            genericCredentialObj cred = credentials.accounts.get(i).credentials;
            long accountLimit = cred.expiryTime  - cred.syncTime;

            long delta = chunkSizes[i] - accountLimit;
            if(delta > 0) {
                rebalancedLimitCounts++;

                chunkSizes[i] = accountLimit;
                rebalancedAccounts[i] = true;

            } else {
                rebalancedAccounts[i] = false;
            }
        }


        if(rebalancedLimitCounts > 0) {

            // Calculate the remainder
            long allocated = 0;


            // This is the remainder we have to balance
            for (int i = 0; i < accountCount; i++) {
                allocated += chunkSizes[i];
            }
            // The bytes that capping left unassigned; they must be placed somewhere.
            long leftOver = request.fileSize - allocated;

            boolean move = false;
            // Can we get rid of the remainder without creating new limited accounts?
            for (int i = 0; i < accountCount; i++) {
                genericCredentialObj cred = credentials.accounts.get(i).credentials;
                long accountLimit = cred.expiryTime - cred.syncTime;

                long delta = (chunkSizes[i] + leftOver) - accountLimit;
                if (delta <= 0) {
                    chunkSizes[i] = chunkSizes[i] + leftOver;
                    move = true;
                    break;
                }
            }

            // Next we are forced to tread through all the chunk sizes again
            if (!move) {
                // This raises any sizes below their account limits up to those limits
                for (int i = 0; i < accountCount; i++) {
                    genericCredentialObj cred = credentials.accounts.get(i).credentials;
                    long accountLimit = cred.expiryTime - cred.syncTime;

                    if ((chunkSizes[i] - accountLimit) < 0) {
                        chunkSizes[i] = accountLimit;
                    }
                }

                // This may now go beyond the full file
                // So any excess is taken from the accounts that were not limited
                long total = 0L;
                for(int i = 0 ; i < accountCount ; i++){
                    total += chunkSizes[i];
                }

                long difference = total - request.fileSize;

                if (difference > 0) {
                    // The overshoot is split evenly over the uncapped accounts. Integer division
                    // can leave a remainder; for example, an overshoot of 10 over 3 uncapped
                    // accounts takes 3 from each, so the sum stays 1 byte high, and
                    // adjustChunkSizes then takes that byte from chunk 0.
                    long amountToTake = difference / (accountCount - rebalancedLimitCounts);
                    for(int i = 0 ; i < accountCount ; i++){
                        if(!rebalancedAccounts[i]){
                            chunkSizes[i] = chunkSizes[i] - amountToTake;
                        }
                    }
                }
            }

            // Makes the total exact again after the capping and moving above.
            adjustChunkSizes();

        }
    }


    /**
     * Deletes the stored parts one at a time, one for each child of the request, which must be a
     * CloudFolder. Each delete goes through the child's own account provider with a
     * PlainFileStarter. Once past the last child, it posts the account id, the child count and a
     * fresh id and token to the server with a ConnectionStatusListener. Each call handles one
     * child; the next one is taken only when uploadNextPart runs again.
     */
    void uploadNextPart(){
        CloudFolder tempCloudFolder = (CloudFolder) request;
        partIndex++;
        if(partIndex < tempCloudFolder.children.size()){
            CloudFile file = tempCloudFolder.children.get(partIndex);
            currentTransfer = file.account.createProvider();
            // Fills the request from the CloudFile with the same field mapping as copyNextPart, so
            // the two must stay in step.
            FileObj deleteRequest = new FileObj();
            deleteRequest.targetPath = file.path;
            deleteRequest.sourcePath = file.size;
            deleteRequest.fileSize = file.lastModified;
            deleteRequest.fileName = file.downloadUrl;
            deleteRequest.action = FileObj.TransferAction.boDelete;
            currentTransfer.setDownloadDelegate(new PlainFileStarter( this , deleteRequest ));
            currentTransfer.deleteFile(deleteRequest);

        }else{
            // The token is derived from a fresh id, so every call sends a new id and token pair.
            String tempId = newRandomId();
            String tempKey = encrypt(tempId, decode(-14781996536973L), decode(-14855010981005L));
            AccountInfo accountObj = myApp.accountInfo;

            JSONObject params = new JSONObject();
            try {
                params.put(decode(-14889370719373L), accountObj.id);
                params.put(decode(-14932320392333L), tempCloudFolder.childCount);
                params.put(decode(-14962385163405L), tempId);
                params.put(decode(-15001039869069L), tempKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String url = decode(-15031104640141L);

            new com.ixvimex.Rainbow.network.HttpRequest(myApp.buildRequestUrl(String.format(url + myApp.getDeviceID()))
                    , new ConnectionStatusListener(this) , decode(-15370407056525L) + params.toString(), null
                    , decode(-15396176860301L));
        }
    }

    /**
     * Deletes the per-account part files, named from the request uuid, a suffix and the account
     * index. File.delete just returns false for an index that was never written, such as a
     * zero-sized chunk.
     */
    final void deleteChunkFiles() {
        int accountCount = credentials.accounts.size();
        for(int i = 0; i < accountCount; i++) {
            new File(getStorageDir(), request.uuid + decode(-16680372081805L) + i).delete();
        }
    }

    /**
     * Removes only the indexes below partIndex, so the caller must first set partIndex to the
     * number of parts present, as mergeParts does.
     */
    final void deleteTempParts(){
        for(int i = 0 ; i < partIndex ; i++){
            File part = new File(getStorageDir() , request.uuid + decode(-14717572027533L) + i);
            if(part.exists()){
                part.delete();
            }
        }
    }

    /**
     * Downloads the next part through that part's own account with a CopyTransferStarter. The
     * request is a CloudFolder whose children are the parts in order. Once the index passes the
     * last child, the parts are merged instead. Each call starts one download only.
     */
    final void copyNextPart(){
        partIndex++;
        CloudFolder tempCloudFolder = (CloudFolder) request;
        if(partIndex < tempCloudFolder.children.size()){
            CloudFile copyFile = tempCloudFolder.children.get(partIndex);
            // Retrieve the file from the correct cloud account
            currentTransfer = copyFile.account.createProvider();

            FileObj copyRequest = new FileObj();
            copyRequest.fileName = copyFile.downloadUrl;
            copyRequest.sourcePath =  copyFile.size;
            copyRequest.targetPath = copyFile.path;
            copyRequest.fileSize = copyFile.lastModified;
            copyRequest.action = FileObj.TransferAction.boCopy;
            currentTransfer.setDownloadDelegate(new CopyTransferStarter( this , copyFile ));
            currentTransfer.downloadFile(copyRequest);
        }else{
            mergeParts();
        }
    }





    /**
     * Joins the part files in child order into one file named by the request uuid, 4096 bytes at a
     * time. If any open or read fails, the partial result is deleted, the parts are kept, and the
     * method ends with finish(false, message). On success the parts are removed and the merged
     * file is copied out through localTransfer with a CachedFileStarter.
     */
    private void mergeParts(){
        File completeFile = new File(getStorageDir() , request.uuid);

        // Clears a file left by an earlier run before writing.
        if(completeFile.exists()){
            completeFile.delete();
        }

        CloudFolder tempCloudFolder = (CloudFolder) request;
        FileOutputStream stream = null;
        FileInputStream partReader = null;
        String error = null;
        try {
            stream = new FileOutputStream(completeFile);
            for(int i = 0 ; i < tempCloudFolder.children.size() ; i++){
                File part = new File(getStorageDir() , request.uuid + decode(-14726161962125L) + i);

                partReader = new FileInputStream(part);
                byte[] buffer = new byte[4096];
                int bytesRead = -1;
                while ((bytesRead = partReader.read(buffer)) != -1) {
                    stream.write(buffer, 0, bytesRead);
                    stream.flush();
                }

                partReader.close();
                partReader = null;
            }

            stream.close();
            stream = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            error = e.toString();
        } finally {
            // Either stream is still open here only if an exception cut the loop short.
            closeQuietly(partReader);
            closeQuietly(stream);
        }

        if (error != null) {
            completeFile.delete();
            callback.finish(false, error);
            return;
        }

        // Sets the cursor to the part count, so that deleteTempParts reaches every part.
        partIndex = tempCloudFolder.children.size();
        deleteTempParts();

        FileObj localRequest = new FileObj();
        localRequest.fileName = request.fileName;
        localRequest.sourcePath = completeFile.getAbsolutePath();
        localRequest.action = FileObj.TransferAction.boCopy;
        localRequest.fileSize = request.fileSize;

        localTransfer.setDownloadDelegate(new CachedFileStarter(this , localRequest));
        localTransfer.downloadFile(localRequest);

    }


    /**
     * Makes the chunk sizes sum to fileSize. A shortfall goes to the account with the largest
     * limit, the first one on ties; an excess comes off chunk 0. Example: 1000 bytes over 3
     * accounts gives 333 each, a sum of 999, so 1 byte is added to the largest-limit account. If
     * no limit is positive, the shortfall stays.
     */
    private void adjustChunkSizes() {
        int len = credentials.accounts.size();

        long sum = 0;
        for(int i = 0 ; i < len ; i++) {
            sum += chunkSizes[i];
        }
        long diff = sum - request.fileSize;
        if(diff < 0) {
            // Add the remainder somewhere
            // Find the account with the largest limit
            int indexLargest = -1;
            long largest = 0;
            for(int i = 0 ; i < len ; i++) {
                genericCredentialObj cred = credentials.accounts.get(i).credentials;
                long limit = cred.expiryTime - cred.syncTime;
                if(limit > largest) {
                    indexLargest = i;
                    largest = limit;
                }
            }

            if(indexLargest != -1) {
                chunkSizes[indexLargest] += Math.abs(diff);
            }
        } else if(diff > 0) {
            // Take the difference from the 1st chunk
            chunkSizes[0] -= Math.abs(diff);
        }
    }


    /**
     * Used in finally blocks, so that a failed close is only logged and does not replace the error
     * already recorded; null is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Free space in the storage directory. Both StatFs values are held as long before they are
     * multiplied, so the product does not overflow int.
     */
    private long getAvailableBytes(){
        File localFolder = getStorageDir();
        StatFs statFs = new StatFs(localFolder.getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    /**
     * Every temporary, part and merged file lives here: a named folder on external storage,
     * created on demand, when myApp.useExternalStorage is set, otherwise the app's internal files
     * directory.
     */
    final File getStorageDir(){
        if(myApp.useExternalStorage){
            File localFolder = new File(Environment.getExternalStorageDirectory() , decode(-14550068302989L));
            if(!localFolder.exists()){
                localFolder.mkdirs();
            }

            return localFolder;
        }else{
            return myApp.getAppContext().getFilesDir();
        }
    }

    /**
     * A random UUID string with one substring replaced. It serves both as an id sent to the server
     * and as the encryption key.
     */
    private String newRandomId(){
        UUID test = UUID.randomUUID();
        return test.toString().replace(decode(-13798449026189L), decode(-13807038960781L));
    }



    /**
     * Divides the local copy named by the request uuid into one part file per account, sized by
     * chunkSizes, and then uploads them. Reads are capped at 8 MiB and at what the current part
     * still needs. A short read just loops, and an early end of file throws. Zero-sized chunks get
     * no file. On failure the written parts are deleted and finish(false, message) is called; on
     * success the original copy is deleted.
     */
    final void splitFile() {

        int numberOfParts = credentials.accounts.size();
        // Integer division drops the remainder, which adjustChunkSizes puts back; with no accounts
        // it throws ArithmeticException.
        long fileSizePerChunk = request.fileSize / numberOfParts;


        for (int i = 0; i < numberOfParts; i++) {
            chunkSizes[i] = fileSizePerChunk;
        }

        // Order matters: the total is made exact before capping, so rebalanceChunks starts from
        // sizes that sum to the file size.
        adjustChunkSizes();
        rebalanceChunks();

        // Split the local copy into one part file per account
        File fileToRead = new File(getStorageDir(), request.uuid);
        FileInputStream fileReader = null;
        FileOutputStream localWriter = null;
        String error = null;
        try {
            fileReader = new FileInputStream(fileToRead);


            for (int i = 0; i < numberOfParts; i++) {

                if(chunkSizes[i] > 0) {
                    File chunkFile = new File(getStorageDir(), request.uuid + decode(-15606630257805L) + i);
                    localWriter = new FileOutputStream(chunkFile);


                    long bytesWritten = 0;
                    while (bytesWritten < chunkSizes[i]) {
                        int length = 8 * 1024 * 1024;

                        if (length > (chunkSizes[i] - bytesWritten))
                            length = (int) (chunkSizes[i] - bytesWritten);
                        byte buffer[] = new byte[length];
                        int bytesRead = fileReader.read(buffer);

                        if (bytesRead != -1) {
                            localWriter.write(buffer, 0, bytesRead);
                            localWriter.flush();

                            bytesWritten += bytesRead;
                        } else {
                            throw new IOException("Unexpected end of file");
                        }
                    }

                    localWriter.close();
                    localWriter = null;
                }
            }

            fileReader.close();
            fileReader = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            error = e.toString();
        } finally {
            closeQuietly(localWriter);
            closeQuietly(fileReader);
        }

        if (error != null) {
            deleteChunkFiles();
            callback.finish(false, error);
            return;
        }

        fileToRead.delete();


        // Every account gets a ChunkInfo, even for a zero-sized chunk, so chunks stays
        // index-aligned with credentials.accounts. sendNextChunk and the manifest loop rely on
        // this alignment. Each part's remote name is a random UUID.
        chunks.clear();
        for(int i = 0 ; i < numberOfParts ; i++){
            File chunkFile = new File(getStorageDir() , request.uuid + decode(-15615220192397L) + i);
            ChunkInfo chunkInfo = new ChunkInfo();
            chunkInfo.transfer.fileName = UUID.randomUUID().toString();
            chunkInfo.transfer.sourcePath  =  chunkFile.getAbsolutePath();
            chunkInfo.transfer.action = FileObj.TransferAction.boCopy;
            chunkInfo.transfer.fileSize = chunkSizes[i];
            chunks.add(chunkInfo);
        }
        // -1, so that the first pre-increment in sendNextChunk starts at part 0.
        partIndex = -1;
        sendNextChunk();
    }

    /**
     * Moves the next nonzero chunk to its account's folder (entry.path) through that account's
     * provider with a DownloadQueueStarter, recursing past zero-sized chunks. When every index is
     * done, it deletes the local parts and posts a manifest with the file name, size and a
     * timestamp, plus each nonzero chunk's remote name, size, partId, filePath, account name and
     * extraData, along with the account id, the password and a fresh id and token. partIndex moves
     * on only when sendNextChunk is called again.
     */
    final void sendNextChunk(){
        partIndex++;
        if(partIndex < chunks.size()){
            FileObj activeRequest = chunks.get(partIndex).transfer;
            if(activeRequest.fileSize > 0) {

                CredentialEntry entry = credentials.accounts.get(partIndex);
                currentTransfer = entry.credentials.createProvider();
                currentTransfer.setTransferDelegate(new DownloadQueueStarter(this));
                currentTransfer.moveFile(activeRequest, entry.path);
            } else {
                sendNextChunk();
            }
        }else{
            deleteChunkFiles();

            Date timeStamp = new Date();

            JSONObject masterData = new JSONObject();
            try {
                masterData.put(decode(-15623810126989L), request.fileName);
                masterData.put(decode(-15662464832653L), request.fileSize);
                masterData.put(decode(-15701119538317L), FileFormatter.formatTimestamp(timeStamp));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JSONArray serviceWrapper = new JSONArray();
            int accountCount = credentials.accounts.size();
            for(int i = 0; i < accountCount; i++){
                CredentialEntry credentials = this.credentials.accounts.get(i);
                ChunkInfo info = chunks.get(i);
                // Zero-sized chunks were never sent, so they are left out of the manifest.
                if(info.transfer.fileSize > 0) {

                    JSONObject serviceInfo = new JSONObject();
                    try {
                        serviceInfo.put(decode(-15722594374797L), info.transfer.fileName);
                        serviceInfo.put(decode(-15761249080461L), info.transfer.fileSize);
                        serviceInfo.put(decode(-15799903786125L), info.partId);
                        serviceInfo.put(decode(-15838558491789L), info.filePath);
                        serviceInfo.put(decode(-15872918230157L), credentials.credentials.getName());
                        serviceInfo.put(decode(-15924457837709L), credentials.credentials.extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    serviceWrapper.put(serviceInfo);
                }
            }
            try {
                masterData.put(decode(-15958817576077L), serviceWrapper);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String tempId = newRandomId();
            String tempKey = encrypt(tempId, decode(-15997472281741L), decode(-16070486725773L));
            AccountInfo accountObj = myApp.accountInfo;

            JSONObject postData = new JSONObject();
            try {
                postData.put(decode(-16100551496845L), accountObj.id);
                postData.put(decode(-16143501169805L), accountObj.password);
                postData.put(decode(-16182155875469L), masterData);
                postData.put(decode(-16203630711949L), tempId);
                postData.put(decode(-16242285417613L), tempKey);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            new com.ixvimex.Rainbow.network.HttpRequest(myApp.buildRequestUrl(String.format(decode(-16272350188685L) + myApp.getDeviceID()))
                    ,new ShareStatusListener(this) , decode(-16603062670477L) + postData.toString().replace(decode(-16628832474253L), decode(-16637422408845L)) , null
                    , decode(-16658897245325L));
        }
    }

    /**
     * Ignores path. Clears the listing, then sends the account id, the password and a fresh id and
     * token to the server, handing the reply to a CredentialListHandler.
     */
    @Override
    public void loadFolder(String path) {
        availableFiles.clear();
        String tempId = newRandomId();
        String tempKey = encrypt(tempId, decode(-13918708110477L), decode(-13991722554509L));
        AccountInfo accountObj = myApp.accountInfo;

        JSONObject params = new JSONObject();
        try {
            params.put(decode(-14021787325581L), accountObj.id);
            params.put(decode(-14064736998541L), accountObj.password);
            params.put(decode(-14103391704205L), tempId);
            params.put(decode(-14142046409869L), tempKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String url = decode(-14172111180941L);

        new com.ixvimex.Rainbow.network.HttpRequest(myApp.buildRequestUrl(String.format(url + myApp.getDeviceID()))
                , new CredentialListHandler(this) , decode(-14502823662733L) + params.toString(), null
                , decode(-14528593466509L));
    }

    @Override
    public String getProviderName() {
        return decode(-13751204385933L);
    }

    @Override
    public genericCredentialObj getCredentials() {
        return credentials;
    }

    // The lower-cased id is the key; device id, suffix and id form the encrypted text
    private String encrypt(String tempId, String tempVector, String strToEncrypt) {

        String key = tempId.toLowerCase();
        if(key.length() > 32)
            key = key.substring(0 , 32);

        // Cut to 44 characters, so a long device id and suffix push part of the id out of the
        // encrypted text.
        String plainText = myApp.getDeviceID() + strToEncrypt + tempId;
        if(plainText.length() > 44){
            plainText = plainText.substring(0 , 44);
        }

        // The key is the id text in the platform's default encoding. If its length does not suit
        // the named algorithm, the InvalidKeyException is caught and null is returned.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), decode(-13811333928077L));
        byte[] params = null;
        try {

            AlgorithmParameterSpec algorithmParams = new IvParameterSpec(tempVector.getBytes());
            final Cipher cipher = Cipher.getInstance(decode(-13828513797261L));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParams);
            params = cipher.doFinal(plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // An unknown cipher leaves no token; the request then fails on the server's side.
        return params == null ? null : new String(Base64.encode(params, Base64.NO_WRAP));
    }

    /**
     * Sends nothing: it hands the delegate a request marked with a service name and the combined
     * credentials, whatever the FileObj holds; without a delegate nothing happens.
     */
    @Override
    public void downloadFile(FileObj downloadRequest) {
        HttpRequest downloadRequestObj = new HttpRequest();
        downloadRequestObj.setWorkingServiceName(decode(-14597312943245L));
        downloadRequestObj.setWorkingCredentialObj(credentials);

        if(downloadDelegate != null){
            downloadDelegate.onRequestReady(downloadRequestObj);
        }
    }

    /**
     * Narrows CloudService's clone to this type.
     */
    @Override
    public ChunkedTransfer clone() throws CloneNotSupportedException {
        return  (ChunkedTransfer) super.clone();
    }

    /**
     * Works like downloadFile but goes through transferDelegate, which is not null-checked and so
     * must be set; the given request is passed back with ready set to true.
     */
    @Override
    public void moveFile(FileObj downloadRequest , String filename) {
        HttpRequest requestObj = new HttpRequest();
        requestObj.setHasBody(false);
        requestObj.setWorkingServiceName(decode(-15417651696781L));
        requestObj.setWorkingCredentialObj(credentials);
        transferDelegate.onFileReady(downloadRequest ,requestObj, true);
    }

    /**
     * Always reports available; the space checks run in startBackup and startUpload instead.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Checks that the accounts' combined limits can hold the file and that local free space holds
     * twice its size, for the copy plus its parts; for example, a 500 MB file needs 1000 MB free.
     * Only then are request and callback stored, any stale copy deleted, and a TransferManager
     * prepared to write the file under the request uuid, with a ConnectResultListener as its
     * delegate. Otherwise the given callback gets finish(false, message) and no fields change.
     */
    public void startBackup(FileObj request, HttpRequest params, TransferManager callback){
        long localStorageTotal = getAvailableBytes();
        long memoryStorageTotal = 0;

        for(CredentialEntry entry : credentials.accounts){
            genericCredentialObj credentials = entry.credentials;
            memoryStorageTotal += (credentials.expiryTime - credentials.syncTime);
        }

        // The accounts must hold the file, and local storage the file and its parts
        if(memoryStorageTotal >= request.fileSize && localStorageTotal >= (request.fileSize * 2)){
            this.request = request;
            this.callback = callback;
            File fileToWrite = new File(getStorageDir(), request.uuid);
            if (fileToWrite.exists())
                fileToWrite.delete();

            FileObj localRequest = new FileObj();
            localRequest.fileName = this.request.fileName;
            localRequest.sourcePath = fileToWrite.getAbsolutePath();
            localRequest.action = FileObj.TransferAction.boCopy;
            localRequest.fileSize = this.request.fileSize;

            HttpRequest natRequest = new HttpRequest();
            natRequest.setHasBody(false);
            natRequest.setFilePath(localRequest.sourcePath);
            natRequest.setMethod(localRequest.sourcePath);
            natRequest.setWorkingServiceName(decode(-15537910781069L));
            activeTask = new TransferManager(myApp.getAppContext(), localRequest, params, natRequest);
            activeTask.setmDelegate(new ConnectResultListener( this));
        } else {
            callback.finish(false, decode(-15464896337037L));
        }
    }

    /**
     * Needs twice the file size free locally, for the downloaded parts plus the merged file, and
     * then restores by downloading the parts from index 0. The request must be a CloudFolder that
     * lists the parts.
     */
    public void startUpload(FileObj request, HttpRequest params, TransferManager callback) {
        long localStorageTotal = getAvailableBytes();
        if(localStorageTotal < (request.fileSize * 2)){
            callback.finish(false, decode(-14644557583501L));
        } else{
            this.requestParams = params;
            this.request = request;
            this.callback = callback;
            partIndex = -1;
            copyNextPart();
        }
    }

    /**
     * Like downloadFile: builds a bodyless request carrying a service name and the credentials and
     * hands it to the delegate, if one is set.
     */
    @Override
    public void deleteFile(FileObj deleteRequest) {
        HttpRequest downloadRequestObj = new HttpRequest();
        downloadRequestObj.setHasBody(false);
        downloadRequestObj.setWorkingServiceName(decode(-14734751896717L));
        downloadRequestObj.setWorkingCredentialObj(credentials);

        if(downloadDelegate != null){
            downloadDelegate.onRequestReady(downloadRequestObj);
        }
    }

    /**
     * Starts deleting the request's parts from the first child; no space check is made, since
     * nothing is written locally.
     */
    public void beginTransfer(FileObj request, TransferManager callback){
        this.request = request;
        this.callback = callback;
        partIndex = -1;
        uploadNextPart();
    }
}
