// Stand-in (stubs/): Baidu map BaiduMap, written from the app's calls. It keeps the status, overlays and
// listener it is given; a status update that moves the map reaches the listener (start, change,
// finish) on the main thread afterwards, as a moved map would. An update that changes nothing
// reports nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** A new map shows Beijing, as the real map does before anything moves it. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private OnMapStatusChangeListener listener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private boolean destroyed;

	BaiduMap() {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update);
	}

	/**
	 * Moves at once, exactly like setMapStatus; the real map animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		move(update);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only kept: nothing is drawn and nothing is returned, while the real call returns the Overlay
	 * it adds.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void move(MapStatusUpdate update) {
		final MapStatus from = status;
		final MapStatus to = update.applyTo(from);
		status = to;
		// The listener attached when the move starts is the one told about it.
		final OnMapStatusChangeListener l = listener;
		if (l == null || destroyed || to.sameAs(from)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onMapStatusChangeStart(from);
				l.onMapStatusChange(to);
				l.onMapStatusChangeFinish(to);
			}
		});
	}
}
