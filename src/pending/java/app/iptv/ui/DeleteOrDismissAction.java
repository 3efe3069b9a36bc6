package app.iptv.ui;

import app.iptv.player.ChannelAction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import menu.MenuState;

public final class DeleteOrDismissAction implements Function0 {
    public final int id;
    public final Object target;

    public DeleteOrDismissAction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    /**
     * For id 0 the target must be an Function1 and receives DELETE. For any other
     * id it must be a MenuState. A mismatched type throws ClassCastException.
     */
    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                ((Function1) this.target).invoke(ChannelAction.DELETE);
                break;
            default:
                ((MenuState) this.target).expanded = false;
                break;
        }
        return Unit.INSTANCE;
    }
}
