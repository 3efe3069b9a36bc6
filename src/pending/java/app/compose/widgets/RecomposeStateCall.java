package app.compose.widgets;

import androidx.compose.runtime.Composer;

import app.compose.state.ChangedFlags;

import kotlin.Unit;

import functions.ComposableContent;
import kotlin.jvm.functions.Function2;
import functions.Provider;

import androidx.compose.foundation.ScrollState;

/**
 * Holds the arguments of a switchable call in its parameter order, so the same call can be made
 * again later.
 */
public final class RecomposeStateCall implements Function2 {
    public final int flags;
    public final ContentState scope;
    public final ScrollState style;
    public final boolean enabled;
    public final ComposableContent content;
    public final Provider onClick;
    public final String text;

    public RecomposeStateCall(String str, boolean z, ContentState contentState, ScrollState scrollState, ComposableContent composableContent, Provider provider, int i) {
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
        // Bit 0 is forced on in the stored flags, so 1024 becomes 1025.
        RecomposeCalls.switchable(this.text, this.enabled, this.scope, this.style, this.content, this.onClick, composer, ChangedFlags.update(this.flags | 1));
        return Unit.INSTANCE;
    }
}
