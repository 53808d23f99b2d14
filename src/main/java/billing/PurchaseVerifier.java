/*
 * Verifies a store purchase signature. It decodes the Base64 public key into an RSA key, then
 * checks the Base64 signature over the signed data's bytes with SHA1withRSA. The instance holds no
 * state. Callers get true for a match and false for a mismatch or empty input; only a key that
 * cannot be parsed surfaces as an exception.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's JSON was signed by the store with the app's licence key (a Base64
 * X.509 RSA public key) using SHA1withRSA, the signature the store gives each purchase.
 */
public final class PurchaseVerifier {
    public static final PurchaseVerifier INSTANCE = new PurchaseVerifier();

    private PurchaseVerifier() {
    }

    /**
     * False when any part is empty or the signature does not match; an unreadable key throws
     * IOException.
     */
    public final boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            // A bad Base64 key surfaces as IllegalArgumentException, so it is wrapped in the same
            // IOException as an invalid key spec.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            // A malformed signature string gives false, the same as a signature that does not
            // match.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
