/*
 * Turns each Long id into its decimal string so getTrackList can bind it as a selection argument.
 */
package app.audio2;

import java.util.function.Function;

/** @noinspection JavadocDeclaration*/
public final /* synthetic */ class LongToStringMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object id) {
        return String.valueOf((Long) id);
    }
}
