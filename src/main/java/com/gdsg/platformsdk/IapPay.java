package com.gdsg.platformsdk;

/**
 * The pay that GameSdk.Charge stores; it proceeds only when it matches the stored order.
 */
public class IapPay {
	public String local_order;
	public String platform_order;
	public String product_id;
	public String product_registerid;
	public String product_platformdata;
	public String cyAppKey;
}
