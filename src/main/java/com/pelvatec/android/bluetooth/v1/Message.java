/*
 * Holds one string message in a public, mutable field.
 */
package com.pelvatec.android.bluetooth.v1;

public class Message {
    public String message;
    public Message(String message) {
        this.message = message;
    }
}
