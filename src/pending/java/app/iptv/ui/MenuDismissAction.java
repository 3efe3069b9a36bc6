package app.iptv.ui;

import channel.Channel;
import functions.Provider;
import kotlin.Unit;

/**
 * Runs exactly one of five actions. The one chosen is the first whose condition holds.
 */
public final class MenuDismissAction implements Provider {

    public final Provider fallbackAction;

    public final boolean isSecond;

    public final Provider firstAction;

    public final Provider secondAction;

    public final boolean isFirst;

    public final Provider fourthAction;

    public final boolean isThird;

    public final Channel fallbackCheck;

    public final Provider thirdAction;

    public MenuDismissAction(boolean isFirst, Provider firstAction, Channel fallbackCheck,
                             Provider secondAction, boolean isSecond,
                             Provider thirdAction, boolean isThird, Provider fourthAction,
                             Provider fallbackAction) {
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
        // fallbackAction. Whichever Provider is chosen must be non-null.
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

        return Unit.INSTANCE;

    }


}
