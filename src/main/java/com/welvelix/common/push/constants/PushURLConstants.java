/*
 * Push API endpoint URLs, each built by appending a path to one shared base URL, plus the numeric
 * codes the server returns in the JSON "code" field. Callers compare the parsed code against these
 * values to decide success.
 */
package com.welvelix.common.push.constants;

public final class PushURLConstants {
    public static final String URL_BASE = "https://pushapi.example/api/v1/";

    public static final String URL_INSTALLATION_REGISTER = URL_BASE + "installation/register";
    public static final String URL_INSTALLATION_UPDATE = URL_BASE + "installation/update";

    private PushURLConstants() {
    }

    public static final class ResponseCode {
        // 成功
        public static final int CODE_SUCCESS = 200000;

        // 签名校验失败
        public static final int CODE_ERROR_SIGN = 400120;

        // 创建/更新数据失败
        public static final int CODE_ERROR_CRATE_OR_UPDATE_DATA = 500511;
    }
}
