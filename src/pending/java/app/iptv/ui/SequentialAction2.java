package app.iptv.ui;

import functions.Provider;
import kotlin.Unit;

public final class SequentialAction2 implements Provider {
    public final Provider dialogDismissAction;
    public final Provider deleteAction;

    public SequentialAction2(Provider dialogDismissAction, Provider deleteAction) {
        this.dialogDismissAction = dialogDismissAction;
        this.deleteAction = deleteAction;
    }

    /**
     * The dismiss action runs first. If it throws, the delete action never runs.
     */
    @Override
    public final Object invoke() {
        this.dialogDismissAction.invoke();
        this.deleteAction.invoke();
        return Unit.INSTANCE;
    }
}
