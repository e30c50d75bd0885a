// Stand-in for the location library: a located place; city and province are null without a fix.
package com.baidu.location;

public class BDLocation {

    private final String city;
    private final String province;

    public BDLocation(String city, String province) {
        this.city = city;
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
