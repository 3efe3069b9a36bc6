/*
 * Maps the two purchase type codes to API names, log names and back.
 */
package app.billing;


public final class PurchaseType {
    public static final int SUBS = 1;
    public static final int IN_APP = 2;

    public static String toApiName(int purchaseType) {
        switch (purchaseType) {
            case SUBS:
                return "subs";
            case IN_APP:
                return "iap";
            default:
                // Any code other than SUBS or IN_APP throws a NullPointerException here.
                throw null;
        }
    }

    public static String toDisplayName(int purchaseType) {
        switch (purchaseType) {
            case SUBS:
                return "SUBS";
            case IN_APP:
                return "IAP";
            default:
                // Unlike toApiName, an unknown code gives the text "null" and does not throw.
                return "null";
        }
    }

    public static int parseType(String name) {
        // Matches against the API names, so "subs" gives SUBS and "iap" gives IN_APP; anything
        // else, including an empty string, reaches the exception below.
        for (int purchaseType: new int[]{PurchaseType.SUBS, PurchaseType.IN_APP}) {
            if (toApiName(purchaseType).equals(name)) {
                return purchaseType;
            }
        }

        throw new IllegalArgumentException("Unknown name for PurchaseType, Name: " + name);
    }
}
