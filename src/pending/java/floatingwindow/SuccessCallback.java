/*
 * Forwards each success result, together with the stored target cast to TaskSuccessHandler, to
 * y2_2.a.
 */
package floatingwindow;

import com.chartboost.sdk.impl.y2_2;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * 成功回调 - 将任务结果转交给 y2_2 处理
 */
public final class SuccessCallback implements OnSuccessListener {
    private final Object target;

    public SuccessCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        y2_2.a((TaskSuccessHandler) target, result);
    }
}
