package cipher;

/**
 * The app's string cipher. Its key material is not part of this project, so a hidden value stays as it is given.
 */
public final class StringCipher {

    private StringCipher() {
    }

    public static String decrypt(String value, String key) {
        return value;
    }
}
