/*
 * Composable lambda that resolves a label string and passes it, with the content state, content
 * lambda and colors, to ChannelQuery; a blank label is reported through ComposeLog.error.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import diagnostics.ComposeLog;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import androidx.compose.foundation.ScrollState;

import app.parcel.Strings;

public final class LabeledContent implements Function3 {
    public final Function3 content;
    public final Function2 labelProvider;
    public final StateHolder labelState;
    public final Function0 colors;

    public LabeledContent(Function2 function2, StateHolder stateHolder, Function3 composableContent, Function0 provider) {
        this.labelProvider = function2;
        this.labelState = stateHolder;
        this.content = composableContent;
        this.colors = provider;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ContentState contentState = (ContentState) obj;
        Composer composer = (Composer) obj2;
        int intValue = ((Integer) obj3).intValue();
        // Fills the content state's 2 or 4 bit from composer.p only when the caller left both
        // clear.
        if ((intValue & 6) == 0) {
            intValue |= composer.p(contentState) ? 4 : 2;
        }
        if (composer.D(intValue & 1, (intValue & 19) != 18)) {
            // labelProvider is called with this composer and 0 as its flags, and its result is
            // cast to String.
            String str = (String) this.labelProvider.invoke(composer, 0);
            if (Strings.isBlank(str)) {
                ComposeLog.error("Label must not be blank");
            }
            StateHolder stateHolder = this.labelState;
            // Throws NullPointerException here if labelState is null.
            stateHolder.getClass();
            boolean booleanValue = Boolean.TRUE.booleanValue();
            // The shift moves the content state's bits from 2–8 up to 1024–4096, e.g. 4 becomes
            // 2048; all other bits are masked away.
            ChannelQuery.INSTANCE.invoke(ScrollState.Companion.INSTANCE, str, booleanValue, contentState, this.content, this.colors, composer, (intValue << 9) & 7168);
        } else {
            composer.l();
        }
        return Unit.INSTANCE;
    }
}
