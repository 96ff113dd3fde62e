package com.cydetia.android.base.exception;

/**
 * The app's error: a code of {@link ErrorCode} (0 when the error has none) and a message. It is
 * unchecked, so providers may throw it through callers that neither declare nor catch it.
 */
public class AppException extends RuntimeException {

    private final int errorCode;

    public AppException(String message) {
        this(0, message, null);
    }

    public AppException(ErrorCode code) {
        this(code.code(), code.content(), null);
    }

    public AppException(ErrorCode code, Throwable cause) {
        this(code.code(), code.content(), cause);
    }

    public AppException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
