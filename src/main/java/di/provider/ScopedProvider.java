package di.provider;

/**
 * 可由 {@link DoubleCheckProvider} 包装的提供者。
 */
public interface ScopedProvider<T> extends BaseProvider<T> {
}
