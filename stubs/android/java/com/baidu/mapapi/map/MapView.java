// Stand-in (stubs/): Baidu map MapView, written from the app's calls; a plain view holding a BaiduMap
// (no tiles are drawn).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private boolean showScaleControl = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		showScaleControl = show;
	}

	/**
	 * Empty here, while the real view resumes and pauses its map drawing.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/** After this the map reports nothing more. */
	public void onDestroy() {
		map.destroy();
	}
}
