/*
 * Holds the server endpoints the app calls and a few fixed label arrays. Every URL is built by
 * concatenation from serverUrl and baseUrl during static initialisation, so all of them follow the
 * api.server property as it was when the class loaded. Most endpoints target the APIV3.ashx
 * handler for event 612 and differ only in the file parameter. The attendee and question endpoints
 * are format strings that must be completed with String.format.
 */
package com.drareren.eurogin2017.database;

public class Config
{
    public static final class ApiUrls
    {
        /**
         * The event's server: the system property api.server (e.g. "http://127.0.0.1:8080", the
         * stand-in of stubs/server), read once when this class is initialised.
         */
        public static final String serverUrl = System.getProperty("api.server", "https://secure.eventhost.example");
        /**
         * Package-private and not final, but each constant below copies its value during
         * initialisation, so reassigning it later changes none of them.
         */
        static String baseUrl               = serverUrl + "/register/ext/mobile/";


        public static final String sessionsUrl      = baseUrl + "APIV3.ashx?e=612&file=sessions";
        public static final String interventionsUrl = baseUrl + "APIV3.ashx?e=612&file=interventions";
        public static final String chairmenUrl      = baseUrl + "APIV3.ashx?e=612&file=chairmen";
        public static final String speakersUrl      = baseUrl + "APIV3.ashx?e=612&file=speakers";
        public static final String exhibitorsUrl    = baseUrl + "APIV3.ashx?e=612&file=exhibitors";
        public static final String pushUrl          = baseUrl + "APIV3.ashx?e=612&file=push&device=android";

        public static final String evalUrl                 = baseUrl + "eval.aspx?e=612";
        public static final String callbackUrl             = baseUrl + "callback.aspx";
        /**
         * Built on evalUrl, so it keeps e=612 and continues with "&". String.format fills the
         * three placeholders in order with an intervention number, a question string and a device
         * ID.
         */
        public static final String questionUrlFormat       = evalUrl + "&type=question&intervention=%1d&question=%2s&device=android&deviceID=%3s";

        /**
         * Callers append a file name, e.g. apiFileUrl + "splash" equals splashUrl.
         */
        public static final String apiFileUrl       = baseUrl + "APIV3.ashx?e=612&file=";

        public static final String splashUrl        = baseUrl + "APIV3.ashx?e=612&file=splash";
        public static final String abstractsUrl     = baseUrl + "APIV3.ashx?e=612&file=abstracts";
        public static final String abstractsListUrl = baseUrl + "APIV3.ashx?e=612&file=abstractslist";

        public static final String myVisitsUrl         = baseUrl + "APIV3.ashx?e=612&file=myvisits";
        public static final String loginUrlFormat      = baseUrl + "attendee.ashx?e=612&login=%1s&pwd=%2s&device=android&token=%3s";

        public static final String phoneUrl            = baseUrl + "attendee.ashx?e=612&phone=%1s";
        /**
         * phoneUrl still holds its %1s placeholder, so signinUrl and codeUrlFormat are also format
         * strings; codeUrlFormat takes the phone, then the code.
         */
        public static final String signinUrl           = phoneUrl + "&signin=1";
        public static final String codeUrlFormat       = phoneUrl + "&code=%2s";
        public static final String signHashUrl         = baseUrl + "attendee.ashx?e=612&signhash=";

        public static final String splashFallbackUrl = baseUrl + "?e=612&file=splash";
    }


    public static final class SectionNames
    {
        public static final String[] tabTitles = new String[]{"Programme", "Intervenants", "Sponsors"};

        public static final String[] dayPeriods = new String[]{"Morning", "Afternoon"};
    }
}
