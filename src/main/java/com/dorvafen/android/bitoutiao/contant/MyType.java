/*
 * Shared constants: intent extra keys for the web page title and URL, line limits for collapsing
 * and expanding headline text, and numeric codes and timings. The fields are public static but not
 * final, so any code can change them at runtime.
 */
package com.dorvafen.android.bitoutiao.contant;

public class MyType {
    public static String REGISTER  = "2" ;
    public static String LOGIN  = "3" ;
    public static String CHANGEPWD  = "4" ;
    public static String FORGETPWD  = "5" ;
    public static String COIN  = "coin" ;
    public static String WEBURL  = "weburl" ;
    public static String WEBTITLE  = "webtitle" ;
    public static long CODETIME=90000;
    public static int PAGESIZE =10;
    /**
     * getChildView uses 100 lines for an open card and 4 for a closed one.
     */
    public static int TEXTMAXLINES =100;
    public static int TEXTMINLINES =4;
    public static String HEADLINE ="headline";
    public static String ID ="ID";
    public static String SHOWTIME="showtime";
    public static int REFRESH=10*1000;
    public static int REQUESTPERMISSIONS=123;
    public static int REQUESTPERMISSIONSEXTERNA=1234;
    public static String COINMARKET="coinmarket";
    public static String BIBEIINFO="bibeiinfo";
    public static int CONTENTMAXLINE=10;
    public static int CONTENTMINLINE=2;

}
