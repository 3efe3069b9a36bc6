/*
 * No-argument Kotlin function whose behaviour is fixed by the constructor that built it. The
 * callback form (kind 0) passes the stored ChannelQuery to the callback. The scope form (kind 1)
 * hands the stored scope and block, with CoroutineStart.UNDISPATCHED, to k20.g_2.c. first and
 * second are typed Object and cast back in invoke, so the pairing each constructor sets is what
 * keeps those casts valid.
 */
package app.iptv.ui;

import app.iptv.player.ChannelQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class CoroutineRunnable implements Function0 {
    public final Object first;
    public final Object second;
    public final int kind;

    public CoroutineRunnable(Function1 callback, ChannelQuery channelQuery) {
        kind = 0;
        this.first = callback;
        this.second = channelQuery;
    }

    public CoroutineRunnable(CoroutineScope coroutineScope, Function1 block) {
        kind = 1;
        this.first = coroutineScope;
        this.second = block;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function1 callback = (Function1) this.first;
                callback.invoke((ChannelQuery) this.second);
                return Unit.INSTANCE;
            default:
                Object scope = this.first;
                Object block = this.second;
                // 以 UNDISPATCHED 方式在作用域内启动协程执行 block
                k20.g_2.c((CoroutineScope) scope, null, CoroutineStart.UNDISPATCHED, new x0.c3_2((Function1) block, null), 1);
                return Unit.INSTANCE;
        }
    }
}
