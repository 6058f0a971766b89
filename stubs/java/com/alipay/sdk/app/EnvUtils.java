package com.alipay.sdk.app;

/**
 * Plain stand-in for the Alipay SDK's environment switch (payment service, not available here).
 */
public class EnvUtils {
    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }

    public enum EnvEnum {
        ONLINE
    }
}
