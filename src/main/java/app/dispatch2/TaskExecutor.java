/*
 * An Executor subtype that adds no methods of its own.
 */
package app.dispatch2;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
