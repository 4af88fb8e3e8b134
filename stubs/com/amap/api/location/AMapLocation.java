/*
 * Stand-in for the AMap location SDK (a device and map service that is not rebuilt here): a fix is
 * a plain android.location.Location, with the address parts the platform's Geocoder gives for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String country = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String address = "";
    private String road = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String aoiName = "";
    private String locationDetail = "";
    private int locationType;
    /**
     * Never set, so getSatellites is always 0 in this stub, unlike AMap, which reports the
     * satellites used for a GPS fix.
     */
    private int satellites;

    public AMapLocation(Location location) {
        super(location);
    }

    void setAddress(android.location.Address a, int type) {
        locationType = type;
        if (a == null) {
            return;
        }
        country = orEmpty(a.getCountryName());
        province = orEmpty(a.getAdminArea());
        city = orEmpty(a.getLocality());
        district = orEmpty(a.getSubLocality());
        // Here adCode holds the Geocoder's postal code, whereas AMap's adCode is an administrative
        // area code.
        adCode = orEmpty(a.getPostalCode());
        road = orEmpty(a.getThoroughfare());
        street = road;
        streetNum = orEmpty(a.getSubThoroughfare());
        poiName = orEmpty(a.getFeatureName());
        address = a.getMaxAddressLineIndex() >= 0 ? orEmpty(a.getAddressLine(0)) : "";
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
    public String getAddress() { return address; }
    public String getRoad() { return road; }
    public String getStreet() { return street; }
    public String getStreetNum() { return streetNum; }
    public String getPoiName() { return poiName; }
    public String getAoiName() { return aoiName; }
    public String getLocationDetail() { return locationDetail; }
    public int getLocationType() { return locationType; }
    public int getSatellites() { return satellites; }
}
