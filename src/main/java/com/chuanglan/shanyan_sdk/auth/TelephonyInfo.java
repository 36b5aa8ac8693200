/*
 * Keeps a text summary of the phone's cellular signal and supplies the device and subscriber IDs.
 * After init registers signalListener, each signal-strength change picks a reading by network type
 * and labels it by generation and SIM operator. It then appends the WiFi level into signalInfo,
 * which getSignalInfo returns. Both ID getters depend on init having set the telephony service;
 * without it, getDeviceId returns "-1" and getSubscriberId falls back to the SIM operator.
 */
package com.chuanglan.shanyan_sdk.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.utils.DeviceUtils;

import java.lang.reflect.Method;

public class TelephonyInfo {
    private static volatile TelephonyInfo instance;
    private TelephonyManager telephonyManager;
    /**
     * Stays "-1" until a callback matches both a handled network type and a listed operator code.
     * An unmatched operator leaves the previous text in place.
     */
    private String signalInfo = "-1";
    /**
     * Cache marker: a lookup runs only while the value is "-1". If the lookup returns null, that
     * null is kept and returned from then on.
     */
    private String deviceId = "-1";
    private Context context;

    public static TelephonyInfo getInstance() {
        if (instance == null) {
            synchronized (TelephonyInfo.class) {
                if (instance == null) {
                    instance = new TelephonyInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the WiFi info has no BSSID. Otherwise calculateSignalLevel maps the RSSI onto
     * 100 levels, giving 0 to 99. It needs the context from init.
     */
    private int getWifiSignalLevel() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {
            int numberOfLevels = 100;
            int rssi = wifiInfo.getRssi();
            return WifiManager.calculateSignalLevel(rssi, numberOfLevels);
        }
        return 0;
    }

    public void init(Context context) {
        this.context = context;
        // Only the first init registers the listener. Later calls replace only the context, and
        // the listener keeps the telephony service from the first call.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public String getSignalInfo() {
        return signalInfo;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceId() {
        if (null != telephonyManager && "-1".equals(deviceId)) {
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Any non-empty id other than "-1" is returned. A null, empty or "-1" result, a thrown
     * exception or error, and a missing telephony service all fall back to
     * DeviceUtils.getSimOperator. In the catch blocks subscriberId still holds "-1", so they also
     * take that fallback.
     */
    @SuppressLint("MissingPermission")
    public String getSubscriberId() {
        String subscriberId = "-1";
        if (null != telephonyManager) {
            try {
                subscriberId = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                if (!subscriberId.equals("") && !subscriberId.equals("-1")) {
                    return "-1";
                } else {
                    return DeviceUtils.getSimOperator(context);
                }
            } catch (Throwable e) {
                if (!subscriberId.equals("") && !subscriberId.equals("-1")) {
                    return "-1";
                } else {
                    return DeviceUtils.getSimOperator(context);
                }
            }
            if (subscriberId != null && !subscriberId.equals("") && !subscriberId.equals("-1")) {
                return subscriberId;
            }
            return DeviceUtils.getSimOperator(context);
        }
        if (!subscriberId.equals("-1")) {
            return "-1";
        } else {
            return DeviceUtils.getSimOperator(context);
        }
    }

    /**
     * dbm starts at -1000 for LTE and 3G and at 0 for TD-SCDMA. That default is what shows when
     * the reflective getter is absent or fails.
     */
    private PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int dbm;
            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                dbm = -1000;
                try {
                    // Example: an RSRP of -95 with WiFi level 62 on a matching operator gives a
                    // label ending in "：-95 wifi信号强度：62".
                    Method dbmObj = signalStrength.getClass().getMethod("getLteRsrp");
                    dbm = (int) dbmObj.invoke(signalStrength);
                } catch (Exception e) {
                }
                String simOperator = DeviceUtils.getSimOperator(context);

                // The operator code is compared exactly against fixed sets; a code in none of them
                // leaves signalInfo as it was.
                if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
                    signalInfo = "联通4G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                } else if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007")) {
                    signalInfo = "移动4G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                    signalInfo = "电信4G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                }

            } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EHRPD || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                // This branch covers nine network types and reads getGsmDbm. It labels only two of
                // the three operator sets, so codes from the remaining set leave signalInfo
                // unchanged.
                dbm = -1000;
                try {
                    Method dbmObj = signalStrength.getClass().getMethod("getGsmDbm");
                    dbm = (int) dbmObj.invoke(signalStrength);
                } catch (Exception e) {
                }
                String simOperator = DeviceUtils.getSimOperator(context);
                if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
                    signalInfo = "联通3G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                    signalInfo = "电信3G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                }
            } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                // TD-SCDMA gets a label for only one operator set.
                dbm = 0;
                try {
                    Method dbmObj = signalStrength.getClass().getMethod("getTdScdmaDbm");
                    dbm = (int) dbmObj.invoke(signalStrength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String simOperator = DeviceUtils.getSimOperator(context);
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007")) {
                    signalInfo = "移动3G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                }
            } else {
                // Every other network type reads the GSM strength directly, with no reflection.
                dbm = signalStrength.getGsmSignalStrength();
                String simOperator = DeviceUtils.getSimOperator(context);
                if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
                    signalInfo = "联通2G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                } else if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007")) {
                    signalInfo = "移动2G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                    signalInfo = "电信2G_信号强度：" + dbm + " wifi信号强度：" + getWifiSignalLevel();
                }
            }
        }
    };
}
