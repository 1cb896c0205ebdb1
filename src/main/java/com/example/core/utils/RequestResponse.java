package com.example.core.utils;

/**
 * The envelope the municipal server wraps its answers in: the value in {@code result}, or the
 * failure in {@code exceptionMessage} / {@code exception} / {@code code}.
 */
public class RequestResponse<T> {
    private T result;
    private String exceptionMessage;
    private String exception;
    private String code;
    private String status;

    public T getResult() {
        return result;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public String getException() {
        return exception;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "RequestResponse{result=" + result + ", exceptionMessage=" + exceptionMessage
                + ", exception=" + exception + ", code=" + code + ", status=" + status + "}";
    }
}
