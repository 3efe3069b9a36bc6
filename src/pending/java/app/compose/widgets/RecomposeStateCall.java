/*
 * Restart lambda that calls RecomposeCalls.switchable again with the text, enabled flag, scope,
 * style, content and onClick captured at construction, using the composer it receives.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import androidx.compose.foundation.ScrollState;

public final class RecomposeStateCall implements Function2 {
    public final int flags;
    public final ContentState scope;
    public final ScrollState style;
    public final boolean enabled;
    public final Function3 content;
    public final Function0 onClick;
    public final String text;

    public RecomposeStateCall(String str, boolean z, ContentState contentState, ScrollState scrollState, Function3 composableContent, Function0 provider, int i) {
        this.text = str;
        this.enabled = z;
        this.scope = contentState;
        this.style = scrollState;
        this.content = composableContent;
        this.onClick = provider;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored flags feed the changed value: flags | 1 sets bit 1 before updateChangedFlags,
        // e.g. 6 becomes 7, while the int argument received is ignored.
        RecomposeCalls.switchable(this.text, this.enabled, this.scope, this.style, this.content, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
