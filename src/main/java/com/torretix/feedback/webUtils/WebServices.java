package com.torretix.feedback.webUtils;

public class WebServices {

    /**
     * Ends in "?" so each endpoint only appends its action parameter. The system property
     * feedback.base_url, when set, replaces it (the stub server in stubs/, for instance).
     */
    private static String BASE_URL = System.getProperty("feedback.base_url",
            "http://feedback-host.example/feedback/ws/index.php?");


    public static String URL_DATA = BASE_URL + "action=data";

    public static String URL_DATA_POST = BASE_URL + "action=response";

    public static String URL_IMAGES = BASE_URL + "action=images";

}
