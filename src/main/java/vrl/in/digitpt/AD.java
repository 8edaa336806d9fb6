/*
 * Holds app-wide shared values: a nested Url class with two writable static fields, and a nested
 * THEME class of constant HTML inline-style attribute strings plus one integer constant. Each
 * style string begins with style= and a single-quoted CSS declaration list, so it can be
 * concatenated inside an HTML start tag built in a double-quoted Java string. Size variants differ
 * only in font-size: the L, M and S suffixes give 25px, 20px and 15px.
 */
package vrl.in.digitpt;

public final class AD {

    /**
     * Both fields are static and writable, so a value set by one screen is seen by every other
     * until it is overwritten or the process ends.
     */
    public static final class Url {
        /**
         * Starts as null until some code assigns it.
         */
        public static String reload_url;
        /**
         * Boxed Boolean that starts false.
         */
        public static Boolean isBackFromRFID = Boolean.valueOf(false);
    }

    public static final class THEME {
        public static final int WITHOUT_REPORT_EXCESS_ID = 96166343;
        //////////////////////LOADED INFORMATION THEME/////////////////
        public static final String BODY_THEME_M_LOADED_EX_L =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44 " +
                        " ;' ";
        public static final String BODY_THEME_M_LOADED_EX_M =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#1FCE44 " +
                        " ;' ";
        public static final String BODY_THEME_M_LOADED_EX_S =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#1FCE44 " +
                        " ;' ";

        /**
         * These three repeat the 25/20/15px steps of the group above with a different text colour,
         * and the SH group below does the same again.
         */
        public static final String BODY_THEME_M_LOADED_LT_L =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#b8860b;' ";
        public static final String BODY_THEME_M_LOADED_LT_M =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#b8860b;' ";
        public static final String BODY_THEME_M_LOADED_LT_S =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#b8860b;' ";

        ///////////////////////////SHORTAGE/////////////////////
        public static final String BODY_THEME_M_LOADED_SH_L =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' ";
        public static final String BODY_THEME_M_LOADED_SH_M =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#FF5733;' ";
        public static final String BODY_THEME_M_LOADED_SH_S =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#FF5733;' ";

        /**
         * Unlike the other loaded styles it sets no bold weight, only a colour and a 20px size.
         */
        public static final String BODY_THEME_M_HALF_LOADED =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; color:#770000;  font-size: 20px;'";
        public static final String HEADER_THEME_RED =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#770000;' ";
        public static final String HEADER_THEME_BLUE =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 28px; color:#000077;' ";
        /**
         * BODY_THEME_HEADER and BODY_THEME_HEADER_L hold identical text, so either gives 25px
         * bold; the _S variant drops to 20px.
         */
        public static final String BODY_THEME_HEADER =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'" ;
        public static final String BODY_THEME_HEADER_L =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'" ;
        public static final String BODY_THEME_HEADER_S =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'" ;

        /**
         * The plain body styles carry no colour or weight, just the font stack and a size.
         */
        public static final String BODY_THEME_S =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 15px;'";

        public static final String BODY_THEME_M =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'";

        public static final String BODY_THEME_L =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'";
        /**
         * Styles a button-like element: a solid 1px border on all four sides, 10px rounded
         * corners, a fixed 40px height, and white bold 20px text on a filled background.
         */
        public static final String BUTOON_LARGE =
                "style='font-family: Verdana, Arial, Helvetica, sans-serif; BACKGROUND-IMAGE: none;  BORDER-BOTTOM: #0e4e89 1px solid; BORDER-LEFT: #0e4e89 1px solid; BORDER-RIGHT: #0e4e89 1px solid; BORDER-TOP: #0e4e89 1px solid; border-radius:10px;  background-color:#20948B; COLOR: #ffffff; height:40px;  font-weight: bold;  font-size: 20px;'";
    }
}
