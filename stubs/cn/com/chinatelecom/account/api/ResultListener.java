package cn.com.chinatelecom.account.api;

/** Plain stand-in for the CTCC sign-in SDK's listener: gets the SDK's answer as text. */
public interface ResultListener {
    void onResult(String result);
}
