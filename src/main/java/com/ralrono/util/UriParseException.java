package com.ralrono.util;

/**
 * Uri Parse Error
 */
public class UriParseException extends Exception {

    /**
     * Creates new instance of <code>UriParseException</code> without detail message.
     */
    public UriParseException() {
    }


    /**
     * Constructs an instance of <code>UriParseException</code> with the specified detail message and cause.
     * @param message the detail message.
     * @param cause the cause.
     */
    public UriParseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Checked, so callers must catch or declare it; the cause-only form takes its message from the
     * cause.
     */
    public UriParseException(String message) {
        super(message);
    }


    public UriParseException(Throwable cause) {
        super(cause);
    }
}
