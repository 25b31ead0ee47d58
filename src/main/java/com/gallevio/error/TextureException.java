/*
 * Checked exception type, built either bare or with a message.
 */
package com.gallevio.error;

public class TextureException extends Exception {
    public TextureException() {
        super();
    }
    public TextureException(String message) {
        super(message);
    }
}
