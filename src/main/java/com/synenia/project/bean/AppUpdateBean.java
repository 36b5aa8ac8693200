/*
 * Plain holder with public fields version, appDownLoadUrl, des and fource; no logic.
 */
package com.synenia.project.bean;

public class AppUpdateBean {
    public String version;
    public String appDownLoadUrl;
    public String des;
    public boolean fource;
}
