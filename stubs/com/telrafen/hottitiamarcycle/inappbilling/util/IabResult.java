/*
 * Stand-in for the in-app billing helper's result: the device's billing service can't be had
 * here. Only the members this project calls.
 */
package com.telrafen.hottitiamarcycle.inappbilling.util;

public class IabResult {

	private final boolean m_bSuccess;
	private final String m_strMessage;

	IabResult(boolean bSuccess, String strMessage) {
		m_bSuccess = bSuccess;
		m_strMessage = strMessage;
	}

	public boolean isSuccess() {
		return m_bSuccess;
	}

	public boolean isFailure() {
		return !m_bSuccess;
	}

	public String getMessageWithOutCode() {
		return m_strMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + (m_bSuccess ? "success, " : "failure, ") + m_strMessage;
	}
}
