package cast.media;

// Callback receiving a single result.
public interface ResultCallback2<T>
{
	/**
	 * T is boxed in CastDevice queries, for example Boolean, Long or Float.
	 */
	void onResult(T result);
}
