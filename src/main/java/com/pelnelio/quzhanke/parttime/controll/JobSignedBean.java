package com.pelnelio.quzhanke.parttime.controll;

/**
 * 已报名信息，Gson按服务器字段id、title填充
 */
public class JobSignedBean extends JobBean {
}
