/*
 * Composable lambda over six parameters that computes their change bits, then forwards them to
 * RecomposeCalls.switchable with the arguments reordered and the bits moved to match.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function0;

import androidx.compose.foundation.ScrollState;

public final class SwitchableContent implements Function8 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8) {
        ScrollState scrollState = (ScrollState) obj;
        String str = (String) obj2;
        boolean booleanValue = ((Boolean) obj3).booleanValue();
        ContentState contentState = (ContentState) obj4;
        Function3 composableContent = (Function3) obj5;
        Function0 provider = (Function0) obj6;
        Composer composer = (Composer) obj7;
        int intValue = ((Integer) obj8).intValue();
        int changed;
        // Each parameter owns a bit group: 6, 48, 384, 3072, 24576, 196608; an empty group gets
        // its higher bit when the composer check returns true, else its lower bit.
        if ((intValue & 6) == 0) {
            changed = intValue | (composer.p(scrollState) ? 4 : 2);
        } else {
            changed = intValue;
        }
        if ((intValue & 48) == 0) {
            changed |= composer.p(str) ? 32 : 16;
        }
        if ((intValue & 384) == 0) {
            changed |= composer.r(booleanValue) ? 256 : 128;
        }
        if ((intValue & 3072) == 0) {
            changed |= composer.p(contentState) ? 2048 : 1024;
        }
        if ((intValue & 24576) == 0) {
            changed |= composer.O(composableContent) ? 16384 : 8192;
        }
        if ((intValue & 196608) == 0) {
            changed |= composer.O(provider) ? 131072 : 65536;
        }
        // 599187 is bit 1 plus the lower bit of each group and 524288; the test is false only when
        // all those lower bits are set and bit 1 is clear.
        if (composer.D(changed & 1, (599187 & changed) != 599186)) {
            // >> 3 moves the string, Boolean and content state bits down one group, << 9 moves
            // scrollState from 2–8 to 1024–4096, and both function groups stay in place.
            RecomposeCalls.switchable(str, booleanValue, contentState, scrollState, composableContent, provider, composer, ((changed >> 3) & 1022) | ((changed << 9) & 7168) | (changed & 57344) | (changed & 458752));
        } else {
            composer.l();
        }
        return Unit.INSTANCE;
    }
}
