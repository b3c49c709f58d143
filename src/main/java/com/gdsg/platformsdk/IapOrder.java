package com.gdsg.platformsdk;

/**
 * The order that GameSdk.GenerateOrder stores for the next Charge.
 */
public class IapOrder {
	public String appid;
	public String appname;
	public String serverid;
	public String servername;
	public String product_registerid;
	public String productname;
	public String productnumber;
	public String productprice;
	public String userId;
	public String callbackurl;
}
