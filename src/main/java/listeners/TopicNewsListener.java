package listeners;

import androidx.annotation.NonNull;

import java.util.List;

import error.ApiError;

/**
 * Result of one topic news request: the topic's news list, or the error that ended the request.
 */
public interface TopicNewsListener {
    void onError(@NonNull ApiError error);

    void onSuccess(@NonNull List list);
}
