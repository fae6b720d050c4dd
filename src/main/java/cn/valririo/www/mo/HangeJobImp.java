package cn.valririo.www.mo;

/**
 * Marker of the jobs HangSocketClient sends.
 */
public interface HangeJobImp {
}
