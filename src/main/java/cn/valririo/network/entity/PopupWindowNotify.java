/*
 * Server notice asking the client to show a popup with a title, a message and a link.
 */
package cn.valririo.network.entity;

public class PopupWindowNotify {
    public String Title;
    public String Message;
    public String Url;
}
