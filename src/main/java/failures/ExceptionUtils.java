package failures;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * Rethrows the errors no caller should swallow (the VM is out of memory or broken, or a class
     * failed to link); any other throwable returns so the caller can collect it.
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
