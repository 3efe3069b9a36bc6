/*
 * Supplies the current PlaybackStateValue held in a MutableState. A null value logs an error and
 * throws NothingValueException.
 */
package app.compose.content;

import androidx.compose.runtime.MutableState;

import core.NothingValueException;

import diagnostics.ErrorLog;

import kotlin.jvm.functions.Function0;

import app.iptv.player.PlaybackStateValue;

public final class StateGetter implements Function0 {
	public final MutableState state;
	public StateGetter(MutableState state) {
		this.state = state;
	}

	@Override
	public Object invoke() {
		// Contents of any other type fail here with ClassCastException.
		PlaybackStateValue value = (PlaybackStateValue) this.state.getValue();
		if (value == null) {
			ErrorLog.error("Required value was null.");
			throw new NothingValueException();
		}
		return value;
	}
}
