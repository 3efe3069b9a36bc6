/*
 * Gives each Android runtime permission group a lowercase key and the manifest permission strings
 * it covers. Both are fixed per constant and read through the two public fields.
 */
package permissiongroup;

/**
 * Android's runtime permission groups, each with the permissions it covers. name is the
 * group's key in stored settings such as "choose_always_denied_" + name.
 */
public enum PermissionGroup {
    Calendar("calendar", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
    Camera("camera", "android.permission.CAMERA"),
    Contacts("contacts", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS"),
    Location("location", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
    Microphone("microphone", "android.permission.RECORD_AUDIO"),
    Message("message", "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"),
    Storage("storage", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
    /** Up to Android 8 the phone group also holds the call log. */
    Phone_V8("phone", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS"),
    /**
     * From Android 9 the call log permissions move from the phone group to CallLog_V9, while
     * READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS join it. The key stays "phone", shared with
     * Phone_V8, so a setting stored under that key applies to either constant.
     */
    Phone_V9("phone", "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
            "android.permission.CALL_PHONE", "android.permission.ANSWER_PHONE_CALLS", "android.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP"),
    CallLog_V9("call_log", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.PROCESS_OUTGOING_CALLS"),
    /**
     * Notification and Media hold permissions introduced in Android 13.
     */
    Notification("notification", "android.permission.POST_NOTIFICATIONS"),
    Media("media", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO");

    /**
     * This field is separate from the enum's name() method: Calendar.name is "calendar", while
     * Calendar.name() returns "Calendar".
     */
    public final String name;
    public final String[] permissions;

    /**
     * The varargs parameter lets each constant list its permissions inline; every constant shown
     * passes at least one.
     */
    PermissionGroup(String name, String... permissions) {
        this.name = name;
        this.permissions = permissions;
    }
}
