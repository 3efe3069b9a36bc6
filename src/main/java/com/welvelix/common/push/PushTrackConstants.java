/*
 * Groups the tracking event names and the push id parameter key used by the push code, extending
 * the shared track constant interfaces so that callers reach the common ids and these push ones
 * through a single type.
 */
package com.welvelix.common.push;

import com.welvelix.common.track.constants.ThTrackEventId;
import com.welvelix.common.track.constants.ThTrackEventParamKey;

public class PushTrackConstants {

    public interface EventId extends ThTrackEventId {

        String PUSH_TOKEN_NEW = "th_push_token_new";

        String PUSH_TOKEN_UPDATE = "th_push_token_update";

        String PUSH_CUSTOM_RECEIVE = "push_custom_receive";

        String PUSH_CUSTOM_OPEN = "push_custom_open";

        String PUSH_CUSTOM_DISMISS = "push_custom_dismiss";

        String TRACK_PUSH_USER_INFO = "track_push_user";

        String PUSH_RECEIVE_SKIP = "push_receive_skip";

        String PARSE_PUSH_DISMISS_SKIP = "push_dismiss_skip";
    }

    public interface EventParamKey extends ThTrackEventParamKey {
        String TRACK_PUSH_MSG_ID = "push_id";
    }
}
