/* Stand-in for the Baidu location SDK, written for this project: there is no location service here. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
