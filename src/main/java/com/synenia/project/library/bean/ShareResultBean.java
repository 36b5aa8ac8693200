/*
 * Pairs a result code with its message; the constructor sets both fields.
 */
package com.synenia.project.library.bean;

public class ShareResultBean {
    public int code;
    public String msg;

    public ShareResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
