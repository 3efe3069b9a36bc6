// Stand-in for com.bytedance.sdk.shortplay.api.PSSDK of the Pangle ShortPlay SDK, which no registry
// here serves. Only the members the app calls; there is no drama service, so every feed request
// fails at once with an ErrorInfo.
package com.bytedance.sdk.shortplay.api;

import java.util.ArrayList;
import java.util.List;

public class PSSDK {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static void requestNewDrama(int pageIndex, int count, FeedListResultListener listener) {
        listener.onFail(new ErrorInfo(ERROR_NOT_AVAILABLE, "ShortPlay SDK is not available"));
    }

    public static void requestFeedListByCategoryIds(List<Long> categoryIds, List<Long> shortPlayIds, int pageIndex, int count,
                                                    FeedListResultListener listener) {
        listener.onFail(new ErrorInfo(ERROR_NOT_AVAILABLE, "ShortPlay SDK is not available"));
    }

    public static class ErrorInfo {
        public final int code;
        public final String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public static class FeedListLoadResult<T> {
        public final List<T> dataList = new ArrayList<>();
    }

    public interface FeedListResultListener {
        void onFail(ErrorInfo errorInfo);

        void onSuccess(FeedListLoadResult<ShortPlay> feedListLoadResult);
    }

    public interface ActionResultListener {
    }

    public static class DetailPageConfig {
        public static class Builder {
            public DetailPageConfig build() {
                return new DetailPageConfig();
            }
        }
    }
}
