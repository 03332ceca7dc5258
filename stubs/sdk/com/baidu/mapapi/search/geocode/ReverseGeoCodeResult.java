// Stand-in for the Baidu map SDK's ReverseGeoCodeResult, not the real SDK: the address of the
// asked point, as far as the app reads it (city and district).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(AddressComponent addressDetail) {
		this.addressDetail = addressDetail;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public final String city;
		public final String district;

		AddressComponent(String city, String district) {
			this.city = city;
			this.district = district;
		}
	}
}
