// Stand-in for the Baidu location SDK's LocationClientOption, not the real SDK.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	boolean openGps;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Below 1000 ms the client locates once; otherwise the real SDK repeats every span. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
