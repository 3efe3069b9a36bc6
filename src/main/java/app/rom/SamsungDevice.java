/*
 * Detects the vendor by an exact, case-insensitive Build.MANUFACTURER match or a substring of the
 * lowercased Build.BRAND.
 */
package app.rom;

public final class SamsungDevice extends RomInfoProvider.DefaultRomInfo {
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                || android.os.Build.BRAND.toLowerCase().contains("samsung");
    }
}
