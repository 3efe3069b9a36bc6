/*
 * Holds either a CloudFileFragment built from two coordinates or a String. get ignores position
 * and casts value, so it needs the float constructor; on a String-built instance the cast throws
 * ClassCastException.
 */
package app.geometry;

import app.view.callback.CloudFileFragment;
import app.view.callback.DurationSink;
import app.view.callback.NewsFeedPresenter;

public final class PointSource implements NewsFeedPresenter {
	public final Object value;
	
	public PointSource(float sy, float sx) {
		this.value = new CloudFileFragment(sy, sx, 0.01f);
	}
	
	public PointSource(String value) {
		this.value = value;
	}
	
	@Override
	public DurationSink get(int position) {
		return (CloudFileFragment)value;
	}
}
