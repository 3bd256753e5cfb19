/*
 * Stand-in for the ad helper: ad services are not rebuilt here (see README).
 * The strips are empty LinearLayouts and the banners show nothing.
 */
package com.zalnetor.girlvoicechanger;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public class Utilityadds {

    public LinearLayout layout_strip(Context context) {
        return new LinearLayout(context);
    }

    public void AdMobBanner1(Activity activity) {
    }

    public void AdMobBanner(Activity activity) {
    }
}
