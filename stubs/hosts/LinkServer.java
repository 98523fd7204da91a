/*
 * Part of the stand-in provider hosts (see HostServer): the share-link server www.filelink.example,
 * not the real one, in the wire format that ShareManager, ShareKeyCallback and ShareCodeCallback
 * send and read. backbone.php makes an RSA key pair per request and hands out a new code with its
 * public key; backboneNew.php decrypts the basket's file list with that code's private key and
 * keeps it, with its expiry and password, as filelink/<code>.json under the server's folder.
 */
package hosts;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

class LinkServer extends Host {

    /** The private key of each code handed out and not used yet. */
    final Map<String, PrivateKey> keys = new ConcurrentHashMap<>();

    LinkServer() {
        super("filelink", "www.filelink.example");
    }

    @Override
    void handle(Call call) throws Exception {
        String device = call.query.get("deviceID");
        if (device == null || device.isEmpty()) {
            call.json(400, new JSONObject().put("Error", "no deviceID"));
            return;
        }
        if (call.path.equals("/backbone.php")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String code = UUID.randomUUID().toString().substring(0, 8);
            keys.put(code, pair.getPrivate());
            call.json(200, new JSONObject().put("Data", new JSONObject().put("Code", code)
                    .put("key", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()))));
        } else if (call.path.equals("/backboneNew.php")) {
            // data=JSON, read as the form it is sent as
            JSONObject data = new JSONObject(String.valueOf(call.form().get("data")));
            String code = data.optString("Code");
            PrivateKey key = keys.remove(code);
            if (key == null) {
                call.json(403, new JSONObject().put("Error", "unknown code"));
                return;
            }
            // each comma-separated chunk of File: base64 of RSA/ECB/OAEP, SHA-1 and MGF1 with SHA-1
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            StringBuilder text = new StringBuilder();
            JSONObject files;
            try {
                for (String chunk : data.getString("File").split(","))
                    text.append(new String(cipher.doFinal(Base64.getDecoder().decode(chunk)), StandardCharsets.UTF_8));
                files = new JSONObject(text.toString());
                files.getJSONArray("Files");
            } catch (Exception e) {
                call.json(400, new JSONObject().put("Error", "File does not decrypt to the files list"));
                return;
            }
            files.put("Expire", data.getLong("Expire")).put("Password", data.optString("Password")).put("deviceID", device);
            File folder = new File(server.root, service);
            folder.mkdirs();
            Files.write(new File(folder, code + ".json").toPath(), files.toString(2).getBytes(StandardCharsets.UTF_8));
            call.json(200, new JSONObject().put("Data", new JSONObject().put("Code", code)));
        } else {
            call.json(404, new JSONObject().put("Error", "unknown call " + call.path));
        }
    }
}
