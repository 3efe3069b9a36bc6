/*
 * Supplies the String array that getTrackList fills with stringified ids for its IN arguments.
 */
package app.audio2;

import java.util.function.IntFunction;

/** @noinspection JavadocDeclaration*/
public final /* synthetic */ class IdArrayAllocator implements IntFunction {
    @Override // java.util.function.IntFunction
    public final Object apply(int i) {
        return new String[i];
    }
}
