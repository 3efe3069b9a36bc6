package di.provider;

/**
 * {@link BaseProvider} implementation which ensures that only a single object is instantiated
 * in the provider's scope.
 */
public final class DoubleCheckProvider<T> implements BaseProvider<T> {

    /**
     * Sentinel for "not yet computed", so a delegate that legitimately returns null is still
     * memoized.
     */
    public static final Object UNINITIALIZED = new Object();

    // memoized instance of type T
    public volatile Object instance;

    // delegate which provides uniquely scoped instances of type T
    public volatile ScopedProvider<T> delegate;

    /**
     * Ensures that the provided {@link ScopedProvider} is wrapped in a {@link DoubleCheckProvider}.
     *
     * @return a safely scoped provider
     */
    public static <T> BaseProvider<T> of(ScopedProvider<T> delegate) {
        // Already-wrapped providers are returned as is, so wrapping twice never adds a second
        // cache layer.
        if ((Object) delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        DoubleCheckProvider<T> provider = new DoubleCheckProvider<T>();
        provider.instance = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        // First unsynchronized read of the volatile field; after initialization every call returns
        // here without locking.
        T result = (T) instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have finished initialization
                // between the first check and acquiring the monitor.
                result = (T) instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    /*
                     * Get the current instance and test to see if the call to delegate.get() returned
                     * the memoized instance. If it did, propagate it. If the instance has changed
                     * during the delegate.get() call we know that the inner provider was called
                     * reentrantly at least once and was not scoped properly.
                     */
                    Object currentInstance = instance;
                    // A reentrant get() from inside delegate.get() on the same thread passes the
                    // lock and may already have stored an instance; differing results mean a
                    // broken scope.
                    if ((currentInstance != UNINITIALIZED) && (currentInstance != result)) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning "
                                + "different results: " + currentInstance + " & " + result + ". This is likely "
                                + "due to a circular dependency.");
                    }
                    // Written before delegate is cleared, so any thread that sees a null delegate
                    // also sees the memoized instance.
                    instance = result;
                    // Null out the reference to the provider. We are never going to need it again, so we
                    // can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
