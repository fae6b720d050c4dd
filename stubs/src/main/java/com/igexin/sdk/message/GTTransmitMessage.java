/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage: a pushed message,
 * of which the callers read the payload bytes. Made by the GTIntentService stand-in.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
