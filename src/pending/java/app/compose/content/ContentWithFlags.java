/*
 * Compose callback that forwards a ScrollState, an e_2 state and a ComposeRoot to
 * FileStatUtils.render, together with the composer and flags derived from the stored value.
 */
package app.compose.content;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.e_2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import app.compose2.ComposeRoot;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.ScrollState;

public final class ContentWithFlags implements Function2 {
	public final ScrollState modifier;
	public final e_2 state;
	public final ComposeRoot measurePolicy;
	public final int flags;
	/**
	 * changedFlags is kept exactly as given; the low bit is added only when the callback runs.
	 */
	public ContentWithFlags(ScrollState scrollState, e_2 composeState, ComposeRoot composeRoot, int changedFlags) {
		this.modifier = scrollState;
		this.state = composeState;
		this.measurePolicy = composeRoot;
		this.flags = changedFlags;
	}

	@Override
	public Object invoke(Object _composer, Object _changed) {
		Composer composer = (Composer) _composer;
		// A null changed argument throws NullPointerException here; beyond that the incoming value
		// is unused.
		_changed.getClass();
		// The lowest bit is forced on before updateChangedFlags. For example, stored flags 4
		// become 5 and stored flags 5 stay 5.
		int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
		FileStatUtils.render(this.modifier, this.state, this.measurePolicy, composer, updateChangedFlags);
		return Unit.INSTANCE;
	}
}
