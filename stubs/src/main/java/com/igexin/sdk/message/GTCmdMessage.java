/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage: the result of a push
 * SDK command, identified by its action code. Made by the GTIntentService stand-in.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
