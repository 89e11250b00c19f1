/*
 * Holds the server's code and info with plain getters and setters. isOK hands the code to
 * CommonUtil, so the success rule is defined in one place. Being Serializable lets it be put into
 * an Intent or a Bundle.
 */
package com.midalor.userappzhuazhua.bean;

import com.midalor.userappzhuazhua.util.CommonUtil;

import java.io.Serializable;

/** The server's envelope without data: {code, info}. */
public class BaseBean implements Serializable {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** The same rule as CommonUtil.isOk(getCode()). */
    public boolean isOK() {
        return CommonUtil.isOk(code);
    }
}
