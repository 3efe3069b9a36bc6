/*
 * Callback with one method that receives a single non-null string.
 */
package ui.callback;

import androidx.annotation.NonNull;

/**
 * 统一处理字符串输入回调的函数式接口
 */
public interface StringCallback {
    void accept(@NonNull String input);
}
