// Stand-in for the Baidu map SDK's MyLocationConfiguration, not the real SDK: only the
// LocationMode the app names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
