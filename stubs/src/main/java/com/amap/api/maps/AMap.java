// Stand-in for AMap's map controller: camera moves are dropped; enabling my-location activates the LocationSource.
package com.amap.api.maps;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            // Fixes sent to this listener are dropped, while AMap would draw them on the map.
            locationSource.activate(location -> { });
        } else {
            locationSource.deactivate();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }
}
