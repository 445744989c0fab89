// Replacement (stubs/): xUtils 2 BitmapDisplayConfig, written from the app's calls; used only as a type,
// and BitmapUtils.display treats any value (the app always passes null) as "the defaults".
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
