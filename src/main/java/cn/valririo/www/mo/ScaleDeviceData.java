/*
 * Describes a scale device by manufacturer, model, ScaleModel type and port. All values are given
 * to the constructor and there are no setters, so an instance keeps the values it was built with.
 */
package cn.valririo.www.mo;

import cn.valririo.www.hardware.scale.ScaleModel;

public class ScaleDeviceData {
    private String deviceManufacturer;
    private String model;
    private ScaleModel deviceType;
    private int port;

    public ScaleDeviceData(String deviceManufacturer, String model, ScaleModel deviceType, int port) {
        this.deviceManufacturer = deviceManufacturer;
        this.model = model;
        this.deviceType = deviceType;
        this.port = port;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public ScaleModel getDeviceType() {
        return deviceType;
    }

    public int getPort() {
        return port;
    }

    public String getModel() {
        return model;
    }
}
