/*
 * Forwards rendering to a ContentOwner with the stored content. It passes flags built from the
 * constant 7 and ignores the incoming changed value.
 */
package app.compose.content;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ContentInvokerB implements Function2 {
	public final ContentOwner owner;
	public final Function0 content;
	/**
	 * The third constructor argument is dropped.
	 */
	public ContentInvokerB(ContentOwner owner, Function0 content, int unused) {
		this.owner = owner;
		this.content = content;
	}

	@Override
	public Object invoke(Object _composer, Object _changed) {
		Composer composer = (Composer) _composer;
		// Dereferencing the changed argument makes a null value fail with NullPointerException
		// before rendering.
		_changed.getClass();
		int flags = RecomposeScopeImplKt.updateChangedFlags(7);
		this.owner.render(this.content, composer, flags);
		return Unit.INSTANCE;
	}
}
