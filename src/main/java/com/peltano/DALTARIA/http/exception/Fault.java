/*
 * Unchecked exception whose getMessage returns the given text; loaders throw it to fail a stream.
 */
package com.peltano.DALTARIA.http.exception;

public class Fault extends RuntimeException {
    private String message;

    public Fault(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
