/*
 * Verifies purchase data signed with SHA256withRSA against an RSA public key embedded as a Base64
 * X.509 string. verifyPurchase rejects empty input, decodes the key through decodePublicKey, and
 * passes the data and the Base64 signature to verifySignature. Each failure is logged under one
 * tag and yields false, except a missing algorithm, which is rethrown as a RuntimeException.
 */
package apkmanager.actions;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class SignatureVerifier {

    /**
     * Flag 0 is Base64.DEFAULT; an invalid key spec becomes an IOException, which verifyPurchase
     * turns into false, while malformed Base64 makes Base64.decode throw IllegalArgumentException,
     * which this method does not catch.
     */
    public static PublicKey decodePublicKey(String base64EncodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(base64EncodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.w("IABUtil/Security", msg);
            throw new IOException(msg);
        }
    }

    /**
     * Returns a boxed Boolean that is TRUE only when the signature matches; a signature that is
     * not valid Base64, a key the engine rejects, or a SignatureException each give FALSE.
     */
    public static Boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        String TAG = "IABUtil/Security";
        byte[] decodedSignature;
        try {
            decodedSignature = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return Boolean.FALSE;
        }

        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset (UTF-8 on Android), so the signer must
            // have signed the same bytes for verification to succeed.
            sig.update(signedData.getBytes());
            if (!sig.verify(decodedSignature)) {
                Log.w(TAG, "Signature verification failed...");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
            return Boolean.FALSE;
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
            return Boolean.FALSE;
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one for the data or the signature
     * returns false before any key work.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        String TAG = "IABUtil/Security";
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnaPKF4c+omMYtsWiT+287qEKU621uuZzPAC7jfJ/Kx298KUNudi0z9uUd8FD3M6dC5tZQ/Ibpk4zrWObpDy9nauQbnEBpJhVULDcPgM4HsHSPGwzswo85voh8ZdcYXqneJVclABG4snus7TgNN+EVYlQVUnUysHuVshRhPL8OjzrgQcWgcN938xEfHvG03epNC4tcNllkVaB+faVrkOJZwhDyb4HyTKJKCUPOFIqBBroeuCV5BDAOfvkZ6smvmr3ToSoy9E93DdTCTCnCayffZKMbGoWIx+GlfIoThAW5bTf28dclSLrJu3E9ajlseJRND7qftTJq1WWv2lnJxa1IQIDAQAB") || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        try {
            // The key is decoded again on every call; a decoding failure is logged and reported as
            // false rather than thrown.
            PublicKey key = SignatureVerifier.decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnaPKF4c+omMYtsWiT+287qEKU621uuZzPAC7jfJ/Kx298KUNudi0z9uUd8FD3M6dC5tZQ/Ibpk4zrWObpDy9nauQbnEBpJhVULDcPgM4HsHSPGwzswo85voh8ZdcYXqneJVclABG4snus7TgNN+EVYlQVUnUysHuVshRhPL8OjzrgQcWgcN938xEfHvG03epNC4tcNllkVaB+faVrkOJZwhDyb4HyTKJKCUPOFIqBBroeuCV5BDAOfvkZ6smvmr3ToSoy9E93DdTCTCnCayffZKMbGoWIx+GlfIoThAW5bTf28dclSLrJu3E9ajlseJRND7qftTJq1WWv2lnJxa1IQIDAQAB");
            return SignatureVerifier.verifySignature(key, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Error generating PublicKey from encoded key: " + e.getMessage());
            return false;
        }
    }
}
