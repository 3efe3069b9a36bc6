/*
 * Maps each path to itself as a String for getMediaStoreIdByPath; a null path becomes the text
 * "null".
 */
package app.audio2;

import java.util.function.Function;

/** @noinspection JavadocDeclaration*/
public final /* synthetic */ class StringIdentityMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object text) {
        return String.valueOf((String) text);
    }
}
