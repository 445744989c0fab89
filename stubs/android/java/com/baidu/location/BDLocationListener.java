// Stand-in (stubs/): Baidu location BDLocationListener, written from the app's calls; receives fixes.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
