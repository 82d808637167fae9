/*
 * Stand-in for the in-app billing helper's purchase: the device's billing service can't be had
 * here, and the stand-in never makes one. Only the members this project calls.
 */
package com.telrafen.hottitiamarcycle.inappbilling.util;

public class Purchase {

	private String m_strSku;

	public String getSku() {
		return m_strSku;
	}
}
