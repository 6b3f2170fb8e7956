package com.normezo.android.oauth;

/**
 * The error side of AuthResults: a code, either the target app's or an ErrorCode's, and its
 * message.
 */
public class AuthError {
    public final int code;
    public final String message;

    public AuthError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AuthError create(int code, String message) {
        return new AuthError(code, message);
    }

    @Override
    public String toString() {
        return "AuthError{code=" + code + ", message=" + message + '}';
    }
}
