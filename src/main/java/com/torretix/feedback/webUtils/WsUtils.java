/*
 * Defines three consecutive integer codes, 101, 102 and 103, each built from the previous one.
 */
package com.torretix.feedback.webUtils;

public class WsUtils {

    public static final int WS_CODE_DATA = 101;

    /**
     * Derived from WS_CODE_DATA, so changing 101 shifts both later codes.
     */
    public static final int WS_CODE_DATA_POST = WS_CODE_DATA + 1;

    public static final int WS_CODE_IMAGES = WS_CODE_DATA_POST + 1;
}
