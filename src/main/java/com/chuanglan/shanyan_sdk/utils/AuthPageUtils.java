package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.content.Intent;

public class AuthPageUtils {
    /**
     * Opens AuthPageActivity for a CTCC pre-code, with the access code and masked number as
     * extras. The page has one default layout; the offsets (-1 unless LoginManager's setters are
     * called, and nothing calls them) are not used.
     */
    public static void openAuthPage(Context context, String accessCode, String phoneNumber, int offsetX, int offsetY, int offsetZ) {
        Intent intent = new Intent(context, AuthPageActivity.class)
                .putExtra("accessCode", accessCode).putExtra("number", phoneNumber)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
