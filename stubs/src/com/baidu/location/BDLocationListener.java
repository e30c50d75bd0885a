// Stand-in for the location library: receives the result of LocationClient.start.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
