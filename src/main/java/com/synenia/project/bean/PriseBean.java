/*
 * Plain holder of one int field, prise; it has no logic.
 */
package com.synenia.project.bean;

public class PriseBean {
    public int prise;
}
