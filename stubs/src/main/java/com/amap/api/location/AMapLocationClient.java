// Stand-in for AMap's location client (a device): reports the fix set by the jiuta.lat / jiuta.lng properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Posts one fix read from the properties and ignores the options, unlike AMap's client, which
     * locates the device.
     */
    public void startLocation() {
        final AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty("jiuta.lat", "30.27")));
        location.setLongitude(Double.parseDouble(System.getProperty("jiuta.lng", "120.15")));
        main.post(() -> listener.onLocationChanged(location));
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
    }
}
