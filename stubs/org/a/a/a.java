// Plain stand-in for an outside library known here only by its obfuscated name: the code tells nothing
// of what a(Activity) does, so it does nothing.
package org.a.a;

import android.app.Activity;

public class a {

    public static void a(Activity activity) {
    }
}
