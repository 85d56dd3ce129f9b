/*
 * Converts a search-service point into a map LatLng by copying its latitude and longitude.
 */
package com.rennefen.jiuta.util.gdmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * AMap coordinate helpers.
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
