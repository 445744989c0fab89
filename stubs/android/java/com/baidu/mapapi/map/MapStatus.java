// Stand-in (stubs/): Baidu map MapStatus, written from the app's calls; where the map is centred and its zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	boolean sameAs(MapStatus other) {
		return zoom == other.zoom && target.latitude == other.target.latitude
				&& target.longitude == other.target.longitude;
	}
}
