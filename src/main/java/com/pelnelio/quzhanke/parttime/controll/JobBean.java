/*
 * Record for one job listing; title is the only field that can be changed after parsing, and the
 * rest are read-only.
 */
package com.pelnelio.quzhanke.parttime.controll;

/**
 * 招聘信息，Gson按服务器字段id、title、wage填充
 */
public class JobBean {
    private int id;
    private String title;
    private String wage;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWage() {
        return wage;
    }
}
