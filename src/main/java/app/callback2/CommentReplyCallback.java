/*
 * Callback contract with a reset notification and a query that carries a non-null reason string.
 */
package app.callback2;

import androidx.annotation.NonNull;

public interface CommentReplyCallback {

    void onReset();
    void onQuery(@NonNull String reason);
}
