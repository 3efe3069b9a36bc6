package ui.callback;

import androidx.annotation.Nullable;

/**
 * 统一处理可空 StringCallback 回调的接口
 */
public interface NullableCallbackHolder {
    /**
     * 传入回调。
     *
     * @param callback 回调函数，可能为 null。
     */
    void deliver(@Nullable StringCallback callback);
}
