/*
 * Read-only record of one job's details; num is kept as a String like the others, and missing
 * fields stay null.
 */
package com.pelnelio.quzhanke.parttime.controll;

/**
 * 任务详情，Gson按服务器字段title、wage、num、content填充
 */
public class JobDetailBean {
    private String title;
    private String wage;
    private String num;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getWage() {
        return wage;
    }

    public String getNum() {
        return num;
    }

    public String getContent() {
        return content;
    }
}
