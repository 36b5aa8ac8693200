// Stand-in for the social share SDK's WeChat callback screen (com.umeng.socialize.weixin.view):
// WeChat would hand its answer to this activity; with no WeChat here it has nothing to pass on
// and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
