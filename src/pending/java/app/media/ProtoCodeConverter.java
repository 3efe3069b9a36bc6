package app.media;

public final class ProtoCodeConverter {

    public static int fromProtoCode(int code) {
        // Scans the four values w_2.b(4) returns for the one whose code matches; unknown codes
        // fall back to 1.
        for (int i : androidx.datastore.preferences.protobuf.w_2.b(4)) {
            if (androidx.datastore.preferences.protobuf.w_2.a(i) == code) {
                return i;
            }
        }
        return 1;
    }
}
