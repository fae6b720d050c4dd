package cn.valririo.www.otto;

/**
 * Posted when chain-store receive sheets changed and acceptance notices should be reloaded.
 */
public class AcceptanceNoticeEvent {
}
