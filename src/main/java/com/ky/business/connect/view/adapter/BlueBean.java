/*
 * An immutable pair of a device's Bluetooth name and address; ConnectGalleryAdapter treats the
 * address as the device's identity.
 */
package com.ky.business.connect.view.adapter;

/** A scanned bike: its Bluetooth name and address. */
public class BlueBean {
	private final String name;
	private final String address;

	public BlueBean(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
