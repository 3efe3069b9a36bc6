/*
 * An immutable snapshot of logging settings, built from a mutable LogConfigBuilder. Callers set
 * the builder's public fields and then call build, which fills each null collaborator with a
 * default instance before the constructor copies every field across. Later reassignments of the
 * builder's fields do not reach an existing config. The converter map and interceptor list,
 * however, are shared by reference, not copied.
 */
package app.logging;

import app.handler.Preconditions;

import dlna.control.StackTraceFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import callstack.CallStackFormatter;
import flatten.ArrayFormatter;
import intercept.Interceptor;
import logcat.LogcatLogger;
import app.constants.Defaults;
import threadinfo.ThreadFormatter;

public final class LogConfig {

    public final int minLevel;

    public final String tag;
    public final boolean threadEnabled;
    public final boolean stackTraceEnabled;
    public final boolean flattenEnabled;

    public final Preconditions lock;

    public final LogcatLogger logger;

    public final StackTraceFormatter throwableFormatter;
    public final ThreadFormatter threadFormatter;
    public final CallStackFormatter stackTraceFormatter;
    public final ArrayFormatter arrayFormatter;

    /**
     * A raw map whose key and value types are not fixed here. It is filled from Defaults when the
     * builder leaves it null.
     */
    public final HashMap converters;

    /**
     * This may be null, because build supplies no default for interceptors.
     */
    public final ArrayList<Interceptor> interceptors;

    /**
     * Copies the builder's fields exactly as they are. Only build substitutes defaults for null
     * collaborators, so constructing directly from an unbuilt builder can leave formatters, the
     * logger or the lock null.
     */
    public LogConfig(LogConfigBuilder builder) {
        minLevel = builder.minLevel;
        tag = builder.tag;
        threadEnabled = builder.threadEnabled;
        stackTraceEnabled = builder.stackTraceEnabled;
        flattenEnabled = builder.flattenEnabled;

        lock = builder.lock;
        logger = builder.logger;

        throwableFormatter = builder.throwableFormatter;
        threadFormatter = builder.threadFormatter;
        stackTraceFormatter = builder.stackTraceFormatter;
        arrayFormatter = builder.arrayFormatter;

        converters = builder.converters;
        interceptors = builder.interceptors;
    }

    public static final class LogConfigBuilder {

        /**
         * Fields left unset keep Java defaults: 0 for minLevel, false for the three flags, and
         * null for tag and interceptors.
         */
        @SuppressWarnings("WeakerAccess")
        public int minLevel;

        @SuppressWarnings("WeakerAccess")
        public String tag;

        @SuppressWarnings("WeakerAccess")
        public boolean threadEnabled;

        @SuppressWarnings("WeakerAccess")
        public boolean stackTraceEnabled;

        @SuppressWarnings("WeakerAccess")
        public boolean flattenEnabled;

        @SuppressWarnings("WeakerAccess")
        public Preconditions lock;

        @SuppressWarnings("WeakerAccess")
        public LogcatLogger logger;

        @SuppressWarnings("WeakerAccess")
        public StackTraceFormatter throwableFormatter;

        @SuppressWarnings("WeakerAccess")
        public ThreadFormatter threadFormatter;

        @SuppressWarnings("WeakerAccess")
        public CallStackFormatter stackTraceFormatter;

        @SuppressWarnings("WeakerAccess")
        public ArrayFormatter arrayFormatter;

        @SuppressWarnings("WeakerAccess")
        public HashMap converters;

        @SuppressWarnings("WeakerAccess")
        public ArrayList<Interceptor> interceptors;

        /**
         * Defaults are written into the builder itself. A builder reused after build therefore
         * keeps those instances, and any second config shares them.
         */
        public final LogConfig build() {

            if (lock == null) {
                lock = new Preconditions();
            }
            if (logger == null) {
                logger = new LogcatLogger();
            }
            if (throwableFormatter == null) {
                throwableFormatter = new StackTraceFormatter();
            }
            if (threadFormatter == null) {
                threadFormatter = new ThreadFormatter();
            }
            if (stackTraceFormatter == null) {
                stackTraceFormatter = new CallStackFormatter();
            }
            if (arrayFormatter == null) {
                arrayFormatter = new ArrayFormatter();
            }
            if (converters == null) {
                // Copying into a new HashMap means later additions to this config's map never
                // alter the map returned by Defaults.
                converters = new HashMap<>(Defaults.INSTANCE.converters());
            }
            return new LogConfig(this);
        }

    }
}
