/*
 * Stand-in for the in-app billing helper's inventory: the device's billing service can't be had
 * here, so it owns nothing. Only the members this project calls.
 */
package com.telrafen.hottitiamarcycle.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> m_purchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String strSku) {
		return m_purchaseMap.containsKey(strSku);
	}
}
