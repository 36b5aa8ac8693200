/*
 * Plain holder of a single url string; it has no logic.
 */
package com.synenia.project.bean;

public class AppUrlBean {
    public String url;
}
