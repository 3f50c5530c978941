/*
 * Returns the app's store page as a market: link or a web link, chosen by an int code; any other
 * code gives an empty string.
 */
package com.norvevan.barcode.generator.tools;

public class StoreLinks
{
	public static String getLink(int type)
	{
		String link = "";
		switch (type)
		{
			case TYPE_MARKET:
				link = getMarketLink();
				break;
			case TYPE_WEB:
				link = getWebLink();
				break;
		}
		return link;
	}

	public static String getMarketLink()
	{
		return "market://details?id=com.norvevan.barcode.generator";
	}

	public static String getWebLink()
	{
		return "https://play.google.com/store/apps/details?id=com.norvevan.barcode.generator";
	}

	public static final int TYPE_MARKET = 3;
	public static final int TYPE_WEB = 1;
}
