/*
 * String constants for push handling: a notification channel id, the keys read for action types
 * with a "NONE" custom-action value, the free and pro license-type values, and names and tags for
 * the user-info update work. Private constructors keep every holder class from being instantiated.
 */
package com.welvelix.common.push.constants;

public final class PushConstants {
    public static final String NOTIFICATION_CHANNEL_ID_PUSH_NOTIFICATION = "th_push_notification";

    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_LEGACY_ACTION_TYPE_1 = "action";
    public static final String KEY_CUSTOM_ACTION_TYPE = "custom_action_type";

    public static final String PUSH_CUSTOM_ACTION_TYPE_NONE = "NONE";

    public static final String PUSH_USER_LICENSE_TYPE_FREE = "license_free";
    public static final String PUSH_USER_LICENSE_TYPE_PRO = "license_pro";

    private PushConstants() {
    }

    public static final class WorkUniqueName {
        public static final String NAME_UPDATE_USER_INFO = "push_work_unique_name_update_user_info";

        private WorkUniqueName() {
        }
    }

    public static final class WorkTag {
        public static final String TAG_UPDATE_USER_INFO = "push_work_tag_update_user_info";

        private WorkTag() {
        }
    }
}
