package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.compose.state.ChangedFlags;
import kotlin.jvm.functions.Function2;
import functions.Provider;
import kotlin.Unit;

/**
 * The changed value given to the constructor is not stored. Every call passes normalize(1) to
 * ActionButton, whatever was passed in.
 */
public final class ComposeSimpleContent implements Function2 {
    public final Provider action;

    public ComposeSimpleContent(int changed, Provider action) {
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.ActionButton(this.action, composer, ChangedFlags.normalize(1));
        return Unit.INSTANCE;
    }
}
