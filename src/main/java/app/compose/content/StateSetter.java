/*
 * Adapts a MutableState into a one-argument callback. Each call casts the argument to
 * PlaybackStateValue, stores it in the state and returns Unit.
 */
package app.compose.content;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.iptv.player.PlaybackStateValue;

public final class StateSetter implements Function1 {
	public final MutableState state;
	public StateSetter(MutableState state) {
		this.state = state;
	}

	@Override
	public Object invoke (Object v) {
		// A non-null argument of any other type fails here with ClassCastException.
		this.state.setValue((PlaybackStateValue) v);
		return Unit.INSTANCE;
	}
}
