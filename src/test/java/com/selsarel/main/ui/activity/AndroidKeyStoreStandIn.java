/*
 * Provides a JCA provider named AndroidKeyStore for Robolectric tests, with an AES KeyGenerator
 * and a KeyStore that share one static map of keys by alias. install() must be called before code
 * asks for these algorithms; a key made by the generator after init with a KeyGenParameterSpec can
 * then be found by its alias through the KeyStore.
 */
package com.selsarel.main.ui.activity;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test code: the device's "AndroidKeyStore" provider, which Robolectric doesn't have. AES keys that its key generator
 * makes are kept in memory under the alias of their KeyGenParameterSpec, where its key store finds them.
 */
public class AndroidKeyStoreStandIn extends Provider {
    /**
     * Shared by every Generator and Store instance; entries stay until engineDeleteEntry removes
     * them, across any number of KeyStore.getInstance calls.
     */
    static final Map<String, Key> KEYS = new HashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", 1.0, "test key store");
        // Registered by class name: the JCA creates these classes by reflection, so they are
        // public static with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static void install() {
        // addProvider doesn't add a provider whose name is already installed, so any earlier
        // AndroidKeyStore is removed first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Only this init records an alias; a spec of another type throws ClassCastException,
            // and without this init the alias stays null.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }
        @Override protected void engineInit(int keySize, SecureRandom random) { }

        @Override protected SecretKey engineGenerateKey() {
            try {
                // The key comes from the JDK's SunJCE provider and is always 128 bits, whatever
                // size the spec asks for.
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(128);
                SecretKey key = aes.generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }
        /**
         * Raw key bytes, certificates, load and store are accepted and dropped, so
         * KeyStore.load(null) succeeds and entries live only in KEYS.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineLoad(KeyStore.LoadStoreParameter param) { }
    }
}
