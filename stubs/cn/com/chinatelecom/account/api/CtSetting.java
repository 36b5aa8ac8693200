package cn.com.chinatelecom.account.api;

/** Plain stand-in for the CTCC sign-in SDK's timeouts (connect, read, total; ms). */
public class CtSetting {
    private final int connTimeout;
    private final int readTimeout;
    private final int totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
