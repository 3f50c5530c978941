/*
 * Wi-Fi security modes; toCodeString gives WEP for WEP, WPA for both WPA and WPA2, and nopass for
 * OPEN.
 */
package com.norvevan.barcode.generator.tools;

public enum WifiSecurity
{
	OPEN, WEP, WPA, WPA2;

	@Override
	public String toString()
	{
		return name();
	}

	public static String toCodeString(WifiSecurity security)
	{
		String type;
		switch (security)
		{
			case WEP:
				type = "WEP";
				break;
			case WPA:
				type = "WPA";
				break;
			case WPA2:
				type = "WPA";
				break;
			default:
				type = "nopass";
		}
		return type;
	}
}
