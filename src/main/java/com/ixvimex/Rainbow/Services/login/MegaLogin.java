/*
 * Logs into MEGA in two ways. login() hands the trimmed email and password to the MEGA SDK
 * instance for this credential, and MegaLoginListener then finishes the job. As a
 * ResponseListener, onSuccess parses a JSON reply instead. It decrypts the master key from k using
 * the masterKey field. If csid is present, it decrypts privk, splits it into four big integers and
 * builds an RSA private key from them. It then RSA-decrypts csid into a session token, stores that
 * token base64url-encoded, marks the credential connected and saves it. Failures and exceptions go
 * to notifyFailure.
 */
package com.ixvimex.Rainbow.Services.login;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.megaCredentialBO;
import com.ixvimex.Rainbow.Services.CryptoUtils;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

import nz.mega.sdk.MegaApiAndroid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MegaLogin extends CredentialLogin implements ResponseListener {

	private long[] masterKey;
	private BigInteger[] rsaParts;
    private String sessionId = "";
    private String sessionToken = "";

	MegaApiAndroid megaApi;

	public MegaLogin() {

		// The shared entry under the key mega is cast to the MEGA type; a different type stored
		// there throws ClassCastException.
		credentialBO = (megaCredentialBO) myApp.getServicesCredentials().get(
				"mega");

		credentialObj = new megaCredentialObj();

        megaCredentialBO cm = (megaCredentialBO) credentialBO;

        // The SDK instance is looked up by this new credential's ID; login() calls it without a
        // null check.
        megaApi = myApp.getMegaApi(credentialObj.getiD());
	}

    /**
     * Shared failure path: it stops the spinner if there is one and notifies the delegate if one
     * is set.
     */
    private void notifyFailure() {
        if (progress != null) {
            progress.stopSpinner();
        }

        if (delegate != null) {
            delegate.onLoginFailed(credentialObj, MegaLogin.this);
        }
    }

	@Override
	public void login() {
		super.login();
		progress.showProgress();

		// This local variable has the narrower type, so the listener receives a megaCredentialObj
		// that is the same object as the field.
		megaCredentialObj credentialObj = (megaCredentialObj) this.credentialObj;
		megaCredentialBO cm = (megaCredentialBO) credentialBO;

		MegaLoginListener megaLoginLstr = new MegaLoginListener(this, credentialObj);

		// The SDK reports the result to megaLoginLstr, which saves the session and calls the
		// delegate; nothing else happens in this method.
		megaApi.login(email.trim(), password.trim(), megaLoginLstr);

	}

    @Override
    public void onSuccess(int requestID, byte[] data, FileObj oct) {
        try {
            megaCredentialObj cm = (megaCredentialObj) credentialObj;
            String response = new String(data, "UTF-8");

            // The reply must be a JSON array whose first object holds k, with csid and privk when
            // a session is issued.
            JSONObject rootObj = new JSONArray(response).getJSONObject(0);
            String k = rootObj.getString("k");

            // An empty k is reported as a failure. A missing k makes getString throw JSONException
            // before this check runs.
            if ( k == null || k.length() == 0){

                if (progress != null) {
                    progress.stopSpinner();
                }

                if (delegate != null) {
                    delegate.onLoginFailed(credentialObj, MegaLogin.this);
                }

            }
            else {

                // The master key is k turned into longs and block-decrypted with the masterKey
                // field, and it is stored before csid is looked at.
                cm.setMasterKey(CryptoUtils.decryptBlocks(CryptoUtils.stringToLongs(k), masterKey));

                // Without csid the master key is still stored, but no spinner stop, save or
                // delegate call happens.
                if (rootObj.has("csid")) {
                    String decryptedSSLKey = CryptoUtils.longsToString(CryptoUtils.decryptBlocks(
                            CryptoUtils.stringToLongs(rootObj.getString("privk")), cm.getMasterKey()));

                    // Each part starts with two characters that hold a bit count; the loop rounds
                    // that count up to bytes and adds the two prefix characters. For example, a
                    // prefix of 0x04 0x00 gives 1024 bits, so (1024+7)/8+2 = 130 characters are
                    // consumed and the remainder is kept for the next part.
                    int l = 0;
                    rsaParts = new BigInteger[4];
                    for(int i = 0; i < 4; i++) {
                        l = (decryptedSSLKey.charAt(0) * 256 + decryptedSSLKey.charAt(1) + 7) / 8 + 2;
                        rsaParts[i] = CryptoUtils.decodeBigInteger(decryptedSSLKey.substring(0, l));
                        decryptedSSLKey = decryptedSSLKey.substring(l);
                    }

                    String enc_csid = rootObj.getString("csid");
                    // csid is base64-decoded and then read as the big integer c, the ciphertext.
                    enc_csid = CryptoUtils.decodeBase64ToString(enc_csid);
                    BigInteger c = CryptoUtils.decodeBigInteger(enc_csid);
                    BigInteger n = rsaParts[0].multiply(rsaParts[1]); // multiply p and q together to get modulus n
                    BigInteger d = rsaParts[2]; // exponent used for decryption of sid

                    // Build the private key from modulus and exponent
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    PrivateKey privKey = keyFactory.generatePrivate(new RSAPrivateKeySpec(n, d));

                    /* Initialize RSA cypher */
                    Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
                    // With NoPadding the cipher applies raw RSA, so doFinal returns c to the power
                    // d mod n with no padding removed.
                    rsa.init(Cipher.DECRYPT_MODE, privKey);

                    // When c is too long, a random sequence number is stored, every credential is
                    // persisted through myApp, and the login reports failure.
                    if(c.toByteArray().length > 256){
                        // encrypted session ID is too large
                        Random rng = new Random();
                        cm.setSequence_number(rng.nextInt(Integer.MAX_VALUE));
                        myApp.saveCredentials();
                        notifyFailure();
                    } else {

                        // decrypt c
                        byte[] m = rsa.doFinal(c.toByteArray());

                        BigInteger temp = new BigInteger(m);
                        String sessionToken = temp.toString(16);

                        // Pads the hex string to an even number of digits so that hexToBytes gets
                        // whole byte pairs; for example, abc becomes 0abc.
                        if (sessionToken.length() % 2 != 0) {
                            sessionToken = '0' + sessionToken;
                        }

                        // The bytes then become a String in the platform charset, cut to 43
                        // characters. A shorter result throws StringIndexOutOfBoundsException,
                        // which the final catch reports as a failure.
                        byte[] bin_v = CryptoUtils.hexToBytes(sessionToken); // hex string to bytes

                        // truncate sid to 43 characters
                        sessionToken = new String(bin_v).substring(0, 43);
                        cm.setmSessionToken(CryptoUtils.encodeBase64Url(sessionToken));
                        cm.setConnected(true);
                        // Saving before notifying means the delegate sees the stored, connected
                        // credential.
                        saveCredential();

                        if (progress != null) {
                            progress.stopSpinner();
                        }

                        if (delegate != null) {
                            delegate.onLoginSucceeded(credentialObj, MegaLogin.this);
                        }
                    }

                }


            }

        }
        catch (JSONException e1) {
            e1.printStackTrace();
            notifyFailure();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            notifyFailure();
        } catch (Exception e1) {
            e1.printStackTrace();
            notifyFailure();
        }


    }

    @Override
    public void onFailure(int requestID, int responseCode, FileObj oct) {
        if (progress != null) {
            progress.stopSpinner();
        }

        if (delegate != null) {
            delegate.onLoginFailed(credentialObj, MegaLogin.this);
        }
    }

    @Override
    public void onResponse(Map<String,List<String>> responseHeaders, int requestID,int responseCode, FileObj oct) {

    }
}
