/*
 * Wraps a single HostCommand so it can be attached to an OrderSyncResult through that class's
 * commandHolder field.
 */
package cn.valririo.www.host.response;

import cn.valririo.www.host.command.HostCommand;

public class CommandHolder {
    private HostCommand command;

    public HostCommand getCommand() {
        return command;
    }

    public void setCommand(HostCommand command) {
        this.command = command;
    }
}
