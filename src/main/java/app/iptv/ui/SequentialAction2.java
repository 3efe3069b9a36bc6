/*
 * Joins two callbacks into one. It runs the dismiss callback first and the delete callback second,
 * then returns Unit; if the first throws, the second never runs.
 */
package app.iptv.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SequentialAction2 implements Function0 {
    public final Function0 dialogDismissAction;
    public final Function0 deleteAction;

    public SequentialAction2(Function0 dialogDismissAction, Function0 deleteAction) {
        this.dialogDismissAction = dialogDismissAction;
        this.deleteAction = deleteAction;
    }

    @Override
    public final Object invoke() {
        this.dialogDismissAction.invoke();
        this.deleteAction.invoke();
        return Unit.INSTANCE;
    }
}
