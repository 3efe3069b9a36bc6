/*
 * Checks whether the installed package's signatures match one of two expected SHA-1 fingerprints.
 * For each signature, getPublicKey goes through reflective calls whose class, method and argument
 * names are stored as hex ciphertext and decrypted with ThinkSecurity.decrypt, and it reduces the
 * final object to its int hashCode. That int, written as decimal text, is hashed with SHA-1 and
 * compared with the two constants. checkLegality turns the comparison into a boolean.
 * getSignaturePublicKey returns the matching int itself.
 */
package com.welvelix.common.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvelix.common.ThLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class LegalityChecker {
    private static final String SHA1_OF_PUBLIC_KEY_RELEASE = "1A60109E35DA14B04CEFF91F2DF888C8D3E3BC1A";
    private static final String SHA1_OF_PUBLIC_KEY_DEBUG = "76362BEC2DAE14FD3DA6DE60140FFE2D9EC2E381";

    /**
     * Hex ciphertexts that decrypt turns into reflective names. They only work if they were
     * produced by ThinkSecurity.encrypt with STRING_ENCRYPT_KEY.
     */
    private static final String ENCRYPTED_STRING_SIGNATURES = "86719C7B3B3B63D199AC211A323B507C";
    private static final String ENCRYPTED_STRING_CLASS_CERTIFICATE_FACTORY = "833E5D5FF090A36B1D3F98C745DE78A74B6B8184251430218A864D2EAEC0B4CD4583283A70FDD6BA";
    private static final String ENCRYPTED_STRING_X509 = "F0FDA3A4D091B375";
    private static final String ENCRYPTED_STRING_METHOD_GENERATE_CERTIFICATE = "44C80756C44191EEBA257BF56695AB3BB5AD18AF916A0D3F";
    private static final String ENCRYPTED_STRING_METHOD_GET_PUBLIC_KEY = "C8DE0745FC8090CD0B220F1DE1EC221F";
    private static final String ENCRYPTED_STRING_METHOD_GET_MODULUS = "0E16A54A1CD9CB2686DD0A5D66B03909";

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2B0A0805330E021E2C07013C0C1315"));

    /**
     * Passed to ThinkSecurity, whose getKey pads or trims it to 16 characters before building the
     * DES key.
     */
    private static final String STRING_ENCRYPT_KEY = "Activity";

    private static String decrypt(String encryptedString) {
        return ThinkSecurity.decrypt(STRING_ENCRYPT_KEY, encryptedString);
    }

    /**
     * Loads a class by a decrypted name and calls its static getInstance with a decrypted
     * argument. It then passes the signature's toByteArray bytes, as a stream, to a
     * decrypted-named method, and follows two more decrypted-named getters. Any exception along
     * the way is logged and yields 0, and callers then hash 0 like any other value.
     */
    private static int getPublicKey(Object signature) {
        try {
            String classCertificateFactoryName = decrypt(ENCRYPTED_STRING_CLASS_CERTIFICATE_FACTORY);

            Class certificateFactory = Class.forName(classCertificateFactoryName);
            Method getInstance = certificateFactory.getMethod("getInstance", String.class);
            Object instance = getInstance.invoke(certificateFactory, decrypt(ENCRYPTED_STRING_X509));

            Method generateCertificate = certificateFactory.getMethod(decrypt(ENCRYPTED_STRING_METHOD_GENERATE_CERTIFICATE), InputStream.class);
            Object cert = generateCertificate.invoke(instance, new ByteArrayInputStream(((byte[])(signature.getClass().getMethod("toByteArray").invoke(signature)))));

            Method getPublicKey = cert.getClass().getMethod(decrypt(ENCRYPTED_STRING_METHOD_GET_PUBLIC_KEY));
            Object publicKey = getPublicKey.invoke(cert);

            Method getModulus = publicKey.getClass().getMethod(decrypt(ENCRYPTED_STRING_METHOD_GET_MODULUS));
            Object modulus = getModulus.invoke(publicKey);
            // Only the hashCode of the last object is kept, so the fingerprints below are SHA-1
            // hashes of an int's decimal text, not of certificate bytes.
            return modulus.hashCode();
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }

        return 0;
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean checkLegality(Context context) {
        // 检查本应用的签名是不是官方签名
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            // The signatures array is read reflectively from a PackageInfo field whose name is
            // decrypted, and it is cast to Object[]; getPublicKey then works on each element
            // through reflection.
            Object[] signatures = (Object[]) packageInfo.getClass().getField(decrypt(ENCRYPTED_STRING_SIGNATURES)).get
                    (packageInfo);

            if (signatures != null && signatures.length > 0) {
                for (Object signature : signatures) {
                    int key = getPublicKey(signature);
                    // "" + key gives decimal text. For example, a key of -5 is hashed as the two
                    // characters "-5". The hex digest is compared ignoring case.
                    String hexKey = ThinkSecurity.sha1("" + key);
                    if (hexKey != null) {
                        // The first signature that matches either fingerprint decides the result.
                        // Within one signature the debug fingerprint is tested before the release
                        // one, and a release match passes only when the app is not debuggable.
                        if (hexKey.equalsIgnoreCase(SHA1_OF_PUBLIC_KEY_DEBUG)) {
                            // 调试签名视为合法
                            return true;
                        } else if (hexKey.equalsIgnoreCase(SHA1_OF_PUBLIC_KEY_RELEASE)) {
                            boolean debuggable = isDebuggable(context);
                            return !debuggable;
                        }
                    }
                }
            }

            // Reached when there are no signatures or none of them matches either fingerprint.
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            gDebug.e("SChecker failed.", e);
            // A lookup failure or any other exception returns true, the same result as a passing
            // check.
            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return true;
        }
    }

    /**
     * Returns the int of the first signature whose hash matches either fingerprint. If none
     * matches, it logs a warning and recomputes the int for the first signature. It returns 0 when
     * there are no signatures or on any exception. Because getPublicKey also returns 0 on failure,
     * a result of 0 does not tell these cases apart.
     */
    public static int getSignaturePublicKey(Context context) {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Object[] signatures = (Object[]) packageInfo.getClass().getField(decrypt(ENCRYPTED_STRING_SIGNATURES)).get
                    (packageInfo);

            if (signatures != null && signatures.length > 0) {
                for (Object signature : signatures) {
                    int key = getPublicKey(signature);
                    String hexKey = ThinkSecurity.sha1("" + key);
                    if (hexKey != null && (hexKey.equalsIgnoreCase(SHA1_OF_PUBLIC_KEY_DEBUG) || hexKey.equalsIgnoreCase(SHA1_OF_PUBLIC_KEY_RELEASE))) {
                        return key;
                    }
                }

                gDebug.w("Public key is not official");
                return getPublicKey(signatures[0]);
            } else {
                gDebug.d("Signature is null or length is 0");
                return 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            gDebug.e("SChecker failed.", e);
            return 0;
        } catch (Exception e) {
            gDebug.e(e);
            return 0;
        }
    }
}
