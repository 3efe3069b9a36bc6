/*
 * a builds the launch Intent, b may supply an early result (null by default), and c converts the
 * result code and Intent into the output.
 */
package h

import android.content.Context
import android.content.Intent
import java.io.Serializable

public abstract class a_2<I, O> {

    public abstract fun a(context: Context, input: I): Intent

    public open fun b(
        context: Context,
        input: I
    ): a_3<O>? {
        return null
    }

    public abstract fun c(resultCode: Int, intent: Intent?): O

    public class a_3<T>(public val a: Serializable)
}
