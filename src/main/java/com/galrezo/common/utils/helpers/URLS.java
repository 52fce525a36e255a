/*
 * Holds the app's external web addresses as public static strings that are not final, so any code
 * can read or replace them at runtime. The help and FAQ entries hold the same value, and so do the
 * how-to-video and rules entries.
 */
package com.galrezo.common.utils.helpers;

public class URLS {

    public static String URL_PRIVACY_POLICY = "https://drive.google.com/file/d/PRIVACY_POLICY_FILE_ID/view";
    public static String URL_TOBU_DISC = "https://www.brand.example/Modules-tracker-starlite-seeker-s/125.htm";
    public static String URL_FAQ = "http://www.brand.example/help.asp";
    public static String URL_HOW_TO_VIDEO = "http://www.pdga.com/rules/official-rules-disc-golf";
    public static String URL_HELP = "http://www.brand.example/help.asp";
    public static String URL_PDGA_RULES = "http://www.pdga.com/rules/official-rules-disc-golf";

    public static String URL_TWITTER = "https://twitter.com/ExampleBrand";
    public static String URL_INSTAGRAM = "https://www.instagram.com/example_brand";
    public static String URL_FACEBOOK = "https://www.facebook.com/example.brand";

}
