/*
 * Builds request URLs for the task, sign-up, login and profile procedures on one server endpoint.
 * Each getter appends a link parameter whose inner pairs are joined by a literal %26, so the outer
 * query keeps link as a single value. Text typed by the user goes through encode. Ids come
 * straight from GlobalData, so those fields must be set before the matching getter is called.
 */
package com.pelnelio.quzhanke.parttime;

import android.net.Uri;

public class DataConfig {
    //查询任务
    private static String urlQry = "https://tasks.example/uc.php?proc=ZKAPPInfoDB.GSP_GR_ZK_QryTask";
    //任务详情及报名记录
    private static String urlRecord = "https://tasks.example/uc.php?proc=ZKAPPInfoDB.GSP_GR_ZK_RecordTask";
    //查询已报名信息
    private static String urlSigned = "https://tasks.example/uc.php?proc=ZKAPPInfoDB.GSP_GR_ZK_QryRecordTask";
    //登陆
    private static String urlLogin = "https://tasks.example/uc.php?proc=ZKAPPInfoDB.GSP_GP_ZK_LoginAndRegister";
    //个人信息管理
    private static String urlPerson = "https://tasks.example/uc.php?proc=ZKAPPInfoDB.GSP_GP_ZK_InfoManage";

    /**
     * 获取查询兼职任务链接
     * @param type 任务类型
     * @return String,URL
     */
    public static String getUrlQry(String type){
        String str = urlQry;
        // type is appended without encoding, so it must not contain characters that need escaping.
        str = str + "&link=p_type=" + type;
        return str;
    }

    /**
     * 获取任务详情或报名记录链接
     * @param type "0" 查询任务详情，其他值附带用户id用于记录报名
     * @return String,URL
     */
    public static String getUrlRecord(String type){
        String str = urlRecord;
        // Example: with type "1", GlobalData.id 5 and userid 7 this yields
        // ...&link=p_type=1%26p_id=5%26p_userid=7; with type "0" the URL stops after p_id=5.
        str = str + "&link=p_type=" + type + "%26p_id=" + GlobalData.id;
        if (!type.equals("0")) {
            str = str + "%26p_userid=" + GlobalData.userid;
        }
        return str;
    }

    public static String getUrlSigned(){
        String str = urlSigned;
        str = str + "&link=p_userid=" + GlobalData.userid;
        return str;
    }

    public static String getUrlLogin(String type,String account,String password){
        String str = urlLogin;
        str = str + "&link=p_type=" + type + "%26p_accounts=" + encode(account) + "%26p_password="+encode(password);
        return str;
    }

    public static String getUrlPersonQry(){
        String str = urlPerson;
        // p_type=0 reads the profile; getUrlPersonModify uses p_type=1 on the same procedure to
        // write it.
        str = str + "&link=p_type=0%26p_userid=" + GlobalData.userid;
        return str;
    }

    public static String getUrlPersonModify(String name,String age,String mobile,String address,String education){
        String str = urlPerson;
        str = str + "&link=p_type=1%26p_userid=" + GlobalData.userid
                + "%26p_name=" +encode(name)
                + "%26p_age=" + encode(age)
                + "%26p_mobile=" + encode(mobile)
                + "%26p_address=" + encode(address)
                + "%26p_education=" + encode(education);
        return str;
    }

    //link的值是一个查询串：用户输入先按其中的参数编码，再随link编码一次
    private static String encode(String value){
        // Example: "a&b" becomes "a%26b" after the first pass and "a%2526b" after the second, so
        // decoding the outer query once still leaves the & escaped inside link.
        return Uri.encode(Uri.encode(value));
    }
}
