/* Stand-in for the Baidu location SDK, written for this project: one fix, read from settings by LocationClient. */
package com.baidu.location;

/**
 * One fix of coordinates and address parts, fixed once the constructor sets them; nothing changes
 * it later.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String street;

	public BDLocation(double latitude, double longitude, String province, String city,
			String district, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
