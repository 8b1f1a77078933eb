// Stand-in for ShortcutBadger's c.a(Context) (an obfuscated name of an outside library):
// clears the app icon's badge count with the usual badge broadcast, count 0, for the launcher activity.
package me.leolin.shortcutbadger;

import android.content.Context;
import android.content.Intent;

public class c {

    public static void a(Context context) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", 0)
                .putExtra("badge_count_package_name", context.getPackageName())
                .putExtra("badge_count_class_name", launcher.getComponent().getClassName()));
    }
}
