/*
 * Captures the arguments of a withIcon call so the composer can make the same call again later,
 * passing the stored scope, style and icon with rebuilt flags.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.compose2.ComposeRoot;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.ScrollState;

public final class RecomposeCallWithIcon implements Function2 {
    /**
     * Holds the change bits from the first call, and they are reused on every later call.
     */
    public final int flags;
    public final ComposeRoot icon;
    public final ScrollState style;
    public final ContentState scope;

    /**
     * The constructor takes its arguments in the same order that withIcon receives them.
     */
    public RecomposeCallWithIcon(ContentState contentState, ScrollState scrollState, ComposeRoot composeRoot, int i) {
        this.scope = contentState;
        this.style = scrollState;
        this.icon = composeRoot;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is forced on in the stored flags before the update, so 6 becomes 7. The int passed
        // to invoke plays no part.
        RecomposeCalls.withIcon(this.scope, this.style, this.icon, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
