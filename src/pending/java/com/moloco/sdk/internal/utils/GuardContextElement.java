/*
 * A coroutine context element whose key is the ReentrantMutexContextKey it is given, so looking up
 * that key in a context finds this element. That lookup is how runInContext detects a mutex path
 * already entered in the current coroutine. The element stores only the key, and its other
 * CoroutineContext methods use the library's default Element behavior.
 */
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuardContextElement implements CoroutineContext.Element {
    @NotNull
    public final ReentrantMutexContextKey key;

    public GuardContextElement(@NotNull ReentrantMutexContextKey key) {
        this.key = key;
    }

    @Override
    public final <R> R fold(R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // A single element folds by applying the operation once, to the initial value and this
        // element.
        return operation.invoke(initial, this);
    }

    @Override
    @Nullable
    public final <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
        // The default lookup returns this element only when the requested key equals getKey(), and
        // null otherwise.
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        // The instance key is returned rather than a fixed companion key, so one context can hold
        // a separate element for each distinct key.
        return key;
    }

    @Override
    @NotNull
    public final CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
        // Removing this element's own key leaves EmptyCoroutineContext, and removing any other key
        // leaves this element unchanged.
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    @NotNull
    public final CoroutineContext plus(@NotNull CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
