package de.telvador.data.net.sdk;

/**
 * Version constants. DEFAULT_API_VERSION is used when the app defines no API version string
 * resource.
 */
public class YMSdkVersion {

    /**
     * The string value of the YM SDK version.
     */
    public static final String SDK_VERSION ="1.0.0";

    /**
     * The string value of the default API version that the SDK targets.
     */
    final static String DEFAULT_API_VERSION = "1.0";
}
