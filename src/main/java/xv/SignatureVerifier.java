/*
 * Checks an SHA1withRSA signature over a string against a Base64-encoded X.509 RSA public key.
 * Empty inputs, an undecodable signature, an unusable key or a signature failure all yield false.
 * An invalid key specification is raised as an IOException, and a missing algorithm is raised as a
 * RuntimeException.
 */
package xv;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import app.logging.Logger2;

public final class SignatureVerifier {
    public static final Logger2 log = new Logger2("Security");

    public static boolean verifySignature(String publicKey, String signedData, String signature) throws IOException {
        // TextUtils.isEmpty treats null as empty, so a null or empty value in any of the three
        // arguments falls through to the final false.
        if (!TextUtils.isEmpty(signedData)) {
            if (TextUtils.isEmpty(publicKey)) {
            } else 
            if (TextUtils.isEmpty(signature)) {
            } else {
                // decode public key
                PublicKey key;
                try {
                    // Flag 0 is Base64.DEFAULT. Malformed Base64 in the key throws
                    // IllegalArgumentException, which is not caught here and reaches the caller.
                    byte[] decodedKey = Base64.decode(publicKey, 0);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
                } catch (NoSuchAlgorithmException e) {
                    // A platform without RSA key support cannot verify anything, so this is raised
                    // as an unchecked error rather than a false result.
                    throw new RuntimeException(e);
                } catch (InvalidKeySpecException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Invalid key specification: ");
                    sb.append(e);
                    throw new IOException(sb.toString());
                }

                boolean ret = false;
                Logger2 logger = log;
                byte[] signatureBytes;
                try {
                    // A signature that is not valid Base64 returns false without logging.
                    signatureBytes = Base64.decode(signature, 0);
                } catch (IllegalArgumentException e) {
                    ret = false;
                    return ret;
                }

                try {
                    Signature sig = Signature.getInstance("SHA1withRSA");
                    sig.initVerify(key);
                    // getBytes uses the platform default charset, which is UTF-8 on Android, so
                    // the signed data must have been signed as UTF-8 bytes.
                    sig.update(signedData.getBytes());
                    ret = sig.verify(signatureBytes);
                } catch (NoSuchAlgorithmException e) {
                    logger.error(null, e);
                    throw new RuntimeException(e);
                } catch  (InvalidKeyException | SignatureException e) {
                    logger.error(null, e);
                    ret = false;
                }
                return ret;
            }
        }

        return false;
    }

}
