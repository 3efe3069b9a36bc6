/*
 * Runs exactly one of five stored callbacks when invoked, chosen by fixed flags and a channel
 * captured at construction, then returns Unit.
 */
package app.iptv.ui;

import iptv.model.Channel;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MenuDismissAction implements Function0 {

    public final Function0 fallbackAction;

    public final boolean isSecond;

    public final Function0 firstAction;

    public final Function0 secondAction;

    public final boolean isFirst;

    public final Function0 fourthAction;

    public final boolean isThird;

    /**
     * Only tested for null. A non-null channel selects secondAction even when isSecond or isThird
     * is set.
     */
    public final Channel fallbackCheck;

    public final Function0 thirdAction;

    /**
     * The parameters interleave flags and actions: isFirst pairs with firstAction, isSecond with
     * thirdAction and isThird with fourthAction.
     */
    public MenuDismissAction(boolean isFirst, Function0 firstAction, Channel fallbackCheck,
                             Function0 secondAction, boolean isSecond,
                             Function0 thirdAction, boolean isThird, Function0 fourthAction,
                             Function0 fallbackAction) {
        this.isFirst = isFirst;
        this.firstAction = firstAction;
        this.fallbackCheck = fallbackCheck;
        this.secondAction = secondAction;
        this.isSecond = isSecond;
        this.thirdAction = thirdAction;
        this.isThird = isThird;
        this.fourthAction = fourthAction;
        this.fallbackAction = fallbackAction;

    }

    @Override
    public final Object invoke() {
        // Order: isFirst, then a non-null fallbackCheck, then isSecond, then isThird, else
        // fallbackAction. Whichever Function0 is chosen must be non-null.
        if (this.isFirst) {
            this.firstAction.invoke();
        } else if (this.fallbackCheck != null) {
            this.secondAction.invoke();
        } else {
            if (this.isSecond)
                this.thirdAction.invoke();
            else if (this.isThird)
                this.fourthAction.invoke();
            else
                this.fallbackAction.invoke();

        }

        // Whatever the chosen action returns is discarded.
        return Unit.INSTANCE;

    }


}
