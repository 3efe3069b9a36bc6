/*
 * One-argument adapter: each invocation passes its argument unchanged to ValueSink.accept and then
 * returns Unit.
 */
package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ValueDelegate implements Function1 {
    public final ValueSink delegate;

    public ValueDelegate(ValueSink valueSink) {
        this.delegate = valueSink;
    }

    @Override
    public final Object invoke(Object obj) {
        this.delegate.accept(obj);
        return Unit.INSTANCE;
    }
}
