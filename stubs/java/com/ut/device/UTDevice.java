// Stand-in for the Alibaba utdid SDK (com.ut.device.UTDevice): gives a stable per-install device id,
// generated once with UUID and kept in SharedPreferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            // This gives 32 hex digits, kept per app install, whereas the utdid SDK's ids are 24
            // characters long.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
