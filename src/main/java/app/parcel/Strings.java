/*
 * Joins four strings in order with plain concatenation; a null argument becomes the text null.
 */
package app.parcel;

public final class Strings
{
    public static String concat(String a, String b, String c, String d)
    {
        return a + b + c + d;
    }
}
