/*
 * Process-wide mutable state shared by the screens: the current task id, the logged-in user
 * (userid 0 meaning none) and the profile fields.
 */
package com.pelnelio.quzhanke.parttime;

import org.json.JSONObject;

public class GlobalData {
    public static int id = 0;
    public static JSONObject jsonSigned = null;
    //登陆参数
    public static int userid = 0;
    public static String account = "";
    //个人信息
    public static String name = "";
    public static String age = "";
    public static String mobile = "";
    public static String address = "";
    public static String education = "";
}
