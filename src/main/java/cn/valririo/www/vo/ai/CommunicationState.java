/*
 * Has only mutable public fields, with no methods or locking, so any code that shares an instance
 * must set and clear isBusy and currentHead itself.
 */
package cn.valririo.www.vo.ai;

/**
 * Whether the AI compute stick is busy with a command, which command header it is serving, and
 * the notice given to a caller that sends another command meanwhile.
 */
public class CommunicationState {
    public boolean isBusy = false;
    /** Header of the command in progress; while busy, only headers starting with it are sent. */
    public String currentHead = "";
    public String busyNotice = "计算棒正忙，请稍后再试";
}
