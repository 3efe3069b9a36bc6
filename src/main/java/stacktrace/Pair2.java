/*
 * Reduces an over-long stack trace by trying a list of trimmers in order, then falls back to
 * head-and-tail trimming if the result still has more than 1024 frames. The second constructor
 * stores a fragment and a video state in the same two fields. trim casts those fields to trimmer
 * types, so it needs an object built with the first constructor.
 */
package stacktrace;

import app.ui2.NewsTabFragment;

import news.holder.VideoNewsState;

public final class Pair2 implements StackTrimmer {
    public final Object trimmers;
    public final Object fallback;

    public Pair2(StackTrimmer... stackTrimmers) {
        this.trimmers = stackTrimmers;
        this.fallback = new HeadTailStackTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }
        StackTraceElement[] originalStackTrace = stackTrace;
        StackTraceElement[] trimmed = stackTrace;
        int i = 0;
        // Each trimmer is applied to the original trace until one is short enough.
        while (true) {
            // The loop stops after the last trimmer has been applied.
            if (i >= ((StackTrimmer[]) this.trimmers).length) {
                break;
            }
            StackTrimmer stackTrimmer = ((StackTrimmer[]) this.trimmers)[i];
            if (trimmed.length <= 1024) {
                break;
            }
            // Each call gets the untouched trace, so a later trimmer never works on an earlier
            // trimmer's output. The length check above stops at the first result of 1024 frames or
            // fewer.
            trimmed = stackTrimmer.trim(originalStackTrace);
            i++;
        }
        // Example: if every trimmer returned 3000 frames, the fallback keeps the first 512 and
        // last 512 of the last result.
        if (trimmed.length > 1024) {
            return ((HeadTailStackTrimmer) this.fallback).trim(trimmed);
        }
        return trimmed;
    }

    public Pair2(NewsTabFragment newsTabFragment, VideoNewsState videoNewsState) {
        this.fallback = newsTabFragment;
        this.trimmers = videoNewsState;
    }
}
