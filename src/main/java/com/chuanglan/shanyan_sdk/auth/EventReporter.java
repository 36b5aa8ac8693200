/*
 * Keeps login events in memory for the whole process: report logs each event and appends it to one
 * shared list, and getReports returns a snapshot of that list.
 */
package com.chuanglan.shanyan_sdk.auth;

import com.chuanglan.shanyan_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps the login events reported to it, each as "type,code,message".
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();
    private final List<String> reports = new ArrayList<>();

    public static EventReporter getInstance() {
        return instance;
    }

    public synchronized void report(String type, String code, String message) {
        LogUtils.d("EventReporter", type + " " + code + " " + message);
        reports.add(type + "," + code + "," + message);
    }

    public synchronized List<String> getReports() {
        // A copy, so callers can read or change it without racing later report calls.
        return new ArrayList<>(reports);
    }
}
