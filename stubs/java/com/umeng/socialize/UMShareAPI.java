// Plain stand-in (the share service is not rebuilt): com.umeng.socialize.UMShareAPI (Umeng share SDK);
// no platform app is opened, so no result comes back to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
