// Stand-in (stubs/): Baidu map OverlayOptions, written from the app's calls; something drawn on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
