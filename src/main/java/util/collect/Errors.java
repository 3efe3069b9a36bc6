/*
 * Exception helpers: one builds a NullPointerException with a fixed note appended, one turns any
 * Throwable into a RuntimeException to return, and a nested Throwable type skips stack trace
 * capture.
 */
package util.collect;

public final class Errors
{
    static {
        new NoStackTraceException("No further exceptions");
    }
    
    /**
     * The message must be non-null, since concat is called on it.
     */
    public static NullPointerException nullPointer(final String s) {
        return new NullPointerException(s.concat(" Null values are generally not allowed in 3.x operators and sources."));
    }
    
    // Errors are thrown directly; runtime exceptions are returned as they are, others get wrapped.
    public static RuntimeException wrapOrThrow(final Throwable e) {
        if (e instanceof Error) {
            throw (Error) e;
        }
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new RuntimeException(e);
    }
    
    public static final class NoStackTraceException extends Throwable
    {
        private static final long serialVersionUID = -4649703670690200604L;
        
        /**
         * Returning this without calling the superclass skips stack walking, so constructing one
         * costs little.
         */
        @Override
        public final Throwable fillInStackTrace() {
            return this;
        }
        
        public NoStackTraceException(final String s) {
            super(s);
        }
    }
}
