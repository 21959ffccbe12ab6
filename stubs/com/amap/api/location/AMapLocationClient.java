/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.AMapLocationClient): instead
 * of AMap's own positioning it asks the device's LocationManager for its last known fix (GPS, then
 * network, then passive) and hands it to the listener on the main thread, once per
 * startLocation() (the app only asks for single fixes). Without permission or without a fix the
 * listener gets an AMapLocation carrying an error code, as the SDK does.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The option is stored but never read, so each startLocation gives one fix. The SDK keeps
     * locating at its interval unless onceLocation is set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation(13, "定位失败，没有可用的定位服务");
        }
        try {
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new AMapLocation(location);
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        } catch (IllegalArgumentException e) {
            // a provider this device does not have
        }
        return new AMapLocation(13, "定位失败，没有可用的位置");
    }
}
