package news.model;

/**
 * Error code of a failed news response; the message travels beside it.
 */
public class ErrorInfo {
    private final int code;

    public ErrorInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
