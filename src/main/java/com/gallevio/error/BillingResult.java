/*
 * Carries the outcome of a billing call as an int code plus text for the player. Only a code of
 * exactly 0 counts as success; any other value, negative or positive, is a failure.
 */
package com.gallevio.error;

/**
 * Result of a billing operation: a response code (0 is success) and a message for the player.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return (response == 0);
    }

    public boolean isFailure() {
        return (!isSuccess());
    }

    @Override
    public String toString() {
        return (message + " (response: " + response + ")");
    }
}
