package app.media;

public final class ProtoCodeConverter {

    public static int fromProtoCode(int code) {
        // Scans the four values w_2.b(4) returns for the one whose code matches; unknown codes
        // fall back to 1.
        for (int i : new int[]{1, 2, 3, 4}) {
            if ((i - 1) == code) {
                return i;
            }
        }
        return 1;
    }

    public static int toProtoCode(int mode) {
        // Inverse of fromProtoCode: modes 1 to 4 give codes 0 to 3.
        return mode - 1;
    }
}
