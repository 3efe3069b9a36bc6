// Stand-in for the old support library's android.support.v7.widget.AppCompatEditText
// (com.android.support:appcompat-v7), which no registry here serves. MaterialEditText
// (com.rengwuxian.materialedittext 2.1.4) extends it; this one is the androidx widget under the old
// name, with the constructors MaterialEditText calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatEditText extends androidx.appcompat.widget.AppCompatEditText {
    public AppCompatEditText(Context context) {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
