package com.synenia.project.library.bean;

/**
 * Plain holder of image, link, text and platform fields; no logic.
 */
public class ShareBean {
    public String imgPath;
    public String base64;
    public String url;
    public String title;
    public String imgCover;
    public String content;
    public String platform;
}
