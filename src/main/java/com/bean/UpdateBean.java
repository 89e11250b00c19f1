package com.bean;

/**
 * The answer the server gives instead of a machine when the app must be updated first
 * ({code, info, brck_url}): the message and the download page.
 */
public class UpdateBean {
    private String code;
    private String info;
    private String brck_url;

    public String getInfo() {
        return info;
    }

    public String getBrck_url() {
        return brck_url;
    }
}
