/*
 * Two-argument compose callback that hands its stored content and the composer to
 * ContentOwner.render. The changed flags come from the fixed value 7, not from the incoming
 * argument.
 */
package app.compose.content;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ContentInvokerA implements Function2 {
	public final ContentOwner owner;
	public final Function0 content;
	/**
	 * The trailing int parameter is accepted but never stored.
	 */
	public ContentInvokerA(ContentOwner owner, Function0 content, int unused) {
		this.owner = owner;
		this.content = content;
	}

	@Override
	public Object invoke(Object _composer, Object _changed) {
		Composer composer = (Composer) _composer;
		// getClass throws NullPointerException when the changed argument is null; its value is
		// otherwise ignored.
		_changed.getClass();
		int flags = RecomposeScopeImplKt.updateChangedFlags(7);
		this.owner.render(this.content, composer, flags);
		return Unit.INSTANCE;
	}
}
