package com.brarovia.validation;

/**
 * A value that parses but lies outside its allowed range. It is a NumberFormatException, so the
 * callers that catch bad numeric input (limit file loading, the send-message tool) also catch it
 * and report its message.
 */
public class ValidationException extends NumberFormatException {
    public ValidationException(String message) {
        super(message);
    }
}
