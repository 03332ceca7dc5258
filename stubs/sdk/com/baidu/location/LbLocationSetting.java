// Part of the Baidu location stand-in, not the real SDK: reads the device place from the
// system property lb.location = "lon,lat,province,city,district,address"
// (e.g. "120.62,31.32,江苏省,苏州市,姑苏区,人民路1号"). Unset, empty or unreadable means no
// location is known.
package com.baidu.location;

public final class LbLocationSetting {
	public static final String PROPERTY = "lb.location";

	public final double longitude;
	public final double latitude;
	public final String province;
	public final String city;
	public final String district;
	public final String address;

	private LbLocationSetting(double longitude, double latitude, String province, String city,
			String district, String address) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
	}

	/** The configured place, or null when none is set. */
	public static LbLocationSetting read() {
		String value = System.getProperty(PROPERTY);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.split(",", 6);
		if (parts.length < 2) {
			return null;
		}
		try {
			double lon = Double.parseDouble(parts[0].trim());
			double lat = Double.parseDouble(parts[1].trim());
			return new LbLocationSetting(lon, lat, part(parts, 2), part(parts, 3), part(parts, 4),
					part(parts, 5));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i].trim() : "";
	}
}
