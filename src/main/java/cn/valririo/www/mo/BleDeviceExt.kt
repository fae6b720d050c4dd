/*
 * Holds a serializable device record with a name, address, type code and target uid. Its identity
 * rests on macAddress and targetUid alone.
 */
package cn.valririo.www.mo

import java.io.Serializable

data class BleDeviceExt(
    val name: String,
    val macAddress: String,
    val deviceType: Int,
    val targetUid: Long
) : Serializable {

    /**
     * Name and deviceType are ignored here, so two entries that differ only in those are equal.
     * The javaClass check rejects null and other types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleDeviceExt

        if (macAddress != other.macAddress) return false
        if (targetUid != other.targetUid) return false

        return true
    }

    /**
     * Hashes the same two fields that equals uses, which keeps set and map lookups consistent.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + targetUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "BleDeviceExt(name='$name', macAddress='$macAddress')"
    }

    companion object {

        const val DEVICE_PRINTER = 0
        const val DEVICE_SCALE = 1
        const val DEVICE_UNKNOWN = -1

        private const val serialVersionUID = -677L
    }
}
