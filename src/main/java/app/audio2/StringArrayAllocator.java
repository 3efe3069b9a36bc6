/*
 * A generator for Stream.toArray that returns a String array of the length the stream requests.
 */
package app.audio2;

import java.util.function.IntFunction;

/** @noinspection JavadocDeclaration*/
public final /* synthetic */ class StringArrayAllocator implements IntFunction {
    @Override // java.util.function.IntFunction
    public final Object apply(int i) {
        return new String[i];
    }
}
