/*
 * Declares an empty serializable type with no fields or behaviour.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkNextConsumptionReminder implements Serializable {
}
