package app.error;

/**
 * Exception that carries an error code.
 *
 */
public final class CodedException extends Exception {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 475022994858770424L;

    /**
     * The error code associated with this exception.
     */
	public final int errorCode;
	
	/**
     * Creates a CodedException from a general Exception with no specific error code.
     *
     * @param e the exception to wrap
     */
    public CodedException(Exception e) {
		super(e);
        // -1 marks a wrapped exception that carries no code of its own.
        errorCode = -1;
	}

	/**
	 * Creates a CodedException with a message and error code.
	 *
	 * @param msg the error message
	 * @param i the error code
	 */
	public CodedException(String msg, int i) {
		super(msg);
        errorCode = i;
	}
	
}
