/*
 * Gson-mapped settings object holding a registration mode, an identification mode, a chosen
 * platform, a default threshold, encryption and open flags, and nested credential blocks for two
 * cloud services. Every field accepts either a lowerCamel or a capitalized JSON key on input, and
 * the integer fields carry the codes listed in the constants. The class does no validation; it
 * only stores and returns values.
 */
package cn.garravan.valririo.sync.entity;

import com.google.gson.annotations.SerializedName;

public class FaceConfigModel extends Entity {

    /**
     * Codes are grouped by prefix and restart at 0 in each group, so one number means different
     * things in different groups: 0 is at once REGISTER_TYPE_WX, FACE_PLATFORM_YOUTU and
     * IDENTIFY_TYPE_NUM. Compare a field only against constants of its own group.
     */
    public static final int REGISTER_TYPE_WX = 0, REGISTER_TYPE_CLIENT = 1, REGISTER_TYPE_BOTH = 2,
            FACE_PLATFORM_YOUTU = 0, FACE_PLATFORM_TECENT = 1, FACE_PLATFORM_VALRIRIO = 2,FACE_PLATFORM_CALCULATE_RODS = 3, FACE_BAIDU = 4,
            IDENTIFY_TYPE_NUM = 0, IDENTIFY_TYPE_UID = 1,
            IS_ENCRYPT = 1;


    /**
     * Gson reads this from either registerType or RegisterType and writes it as registerType; the
     * same pattern holds for every field below. A missing key leaves the int at 0, which equals
     * REGISTER_TYPE_WX.
     */
    @SerializedName(value = "registerType", alternate = "RegisterType")
    private int registerType;

    @SerializedName(value = "identifyType", alternate = "IdentifyType")
    private int identifyType;

    @SerializedName(value = "facePlatform", alternate = "FacePlatform")
    private int facePlatform;

    /**
     * Nested config objects stay null when their key is absent, so readers must check for null
     * before use. A platform code alone does not guarantee that the matching block is present.
     */
    @SerializedName(value = "youtuCloudConfig", alternate = "YoutuCloudConfig")
    private YoutuCloudConfig youtuCloudConfig;

    @SerializedName(value = "tecentCloudConfig", alternate = "TecentCloudConfig")
    private TecentCloudConfig tecentCloudConfig;

    @SerializedName(value = "defaultThreshold", alternate = "DefaultThreshold")
    private int defaultThreshold;

    /**
     * Only the value 1 has a named constant, IS_ENCRYPT; any other value, including the default 0,
     * matches no constant.
     */
    @SerializedName(value = "isEncrypt", alternate = "IsEncrypt")
    private int isEncrypt;

    /**
     * No constant is defined for isOpen, and its values are not constrained here.
     */
    @SerializedName(value = "isOpen", alternate = "IsOpen")
    private int isOpen;

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getIdentifyType() {
        return identifyType;
    }

    public void setIdentifyType(int identifyType) {
        this.identifyType = identifyType;
    }

    public int getFacePlatform() {
        return facePlatform;
    }

    public void setFacePlatform(int facePlatform) {
        this.facePlatform = facePlatform;
    }

    public YoutuCloudConfig getYoutuCloudConfig() {
        return youtuCloudConfig;
    }

    public void setYoutuCloudConfig(YoutuCloudConfig youtuCloudConfig) {
        this.youtuCloudConfig = youtuCloudConfig;
    }

    public TecentCloudConfig getTecentCloudConfig() {
        return tecentCloudConfig;
    }

    public void setTecentCloudConfig(TecentCloudConfig tecentCloudConfig) {
        this.tecentCloudConfig = tecentCloudConfig;
    }

    public int getDefaultThreshold() {
        return defaultThreshold;
    }

    public void setDefaultThreshold(int defaultThreshold) {
        this.defaultThreshold = defaultThreshold;
    }

    /**
     * Credential block with app id, secret id, secret key and user id, read with the same dual-key
     * naming as the outer class.
     */
    public static class YoutuCloudConfig extends Entity {
        @SerializedName(value = "appId", alternate = "AppId")
        private String appId;

        @SerializedName(value = "secretId", alternate = "SecretId")
        private String secretId;

        @SerializedName(value = "secretKey", alternate = "SecretKey")
        private String secretKey;

        @SerializedName(value = "userId", alternate = "UserId")
        private String userId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSecretId() {
            return secretId;
        }

        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Same shape as YoutuCloudConfig, except that a bucket field takes the place of userId.
     */
    public static class TecentCloudConfig extends Entity {
        @SerializedName(value = "appId", alternate = "AppId")
        private String appId;

        @SerializedName(value = "secretId", alternate = "SecretId")
        private String secretId;

        @SerializedName(value = "secretKey", alternate = "SecretKey")
        private String secretKey;

        @SerializedName(value = "bucket", alternate = "Bucket")
        private String bucket;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSecretId() {
            return secretId;
        }

        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }
    }
}
