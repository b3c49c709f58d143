/*
 * Static hooks for reporting game events, all gated by the public enbaleReport switch, which
 * defaults to false. The account, task and gate methods do no work beyond checking the switch. The
 * item, coin and charge methods take a JSON string and read named fields from it, and any parse
 * error is swallowed. DC_coinNum is the only method that produces output, an info log under the
 * tag DCLOG.
 */
package com.bravinix.report;

import android.util.Log;

import org.json.JSONObject;

public class DataCenterReport {
	
	// 数据上报开关
	public static boolean enbaleReport = false;
	
	/**
	 * 玩家登录账号成功时上报
	 * @param roleId 玩家角色id
	 */
	public static void DC_Login(String roleId) {
		// This early return is the whole body, so the call has no effect with the switch on or
		// off. The same holds for the other event methods down to DC_gateFail.
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 玩家登出账号时上报
	 */
	public static void DC_Logout() {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 设置性别
	 * @param gender 性别 0:未知 1:男 2:女
	 */
	public static void DC_setGender(int gender) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 设置年龄
	 * @param age 年龄
	 */
	public static void DC_setAge(int age) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 游戏服务器信息
	 * @param serverId 游戏分区
	 */
	public static void DC_setGameServer(String serverId) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 设置玩家等级
	 * @param roleLevel 游戏名内等级
	 */
	public static void DC_setRoleLevel(int roleLevel) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 开始任务上报
	 * @param taskId 字符串格式任务id
	 * @param taskType 任务类型
	 */
	public static void DC_taskBegin(String taskId, int taskType) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 成功完成任务上报
	 * @param taskId 字符串格式任务id
	 */
	public static void DC_taskComplete(String taskId) {
		if (!enbaleReport)
			return;
	}

	/**
	 * Takes the same task id as DC_taskBegin and DC_taskComplete, but has an empty body and no
	 * switch check.
	 */
	public static void DC_taskFail(String taskId, String reason) {
	}
	
	/**
	 * 玩家进入关卡开始计时上报
	 * @param seqNo 关卡序号
	 * @param gateId 字符串格式关卡id
	 */
	public static void DC_gateBegin(int seqNo, String gateId) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 玩家关卡结算上报
	 * @param gateId 字符串格式关卡id
	 */
	public static void DC_gateComplete(String gateId) {
		if (!enbaleReport)
			return;
	}
	
	/**
	 * 玩家在关卡失败上报
	 * @param gateId 字符串格式关卡id
	 * @param reason 失败原因
	 */
	public static void DC_gateFail(String gateId, String reason) {
		if (!enbaleReport)
			return;
	}

	public static void DC_itemBuy(String jsonStr) {
		// The if governs the whole try statement that follows, so with the switch off nothing is
		// parsed.
		if (enbaleReport)
		try {
			// A malformed string, a null argument or a missing key makes these calls throw. The
			// empty catch swallows that, so the method returns with no sign of failure.
			JSONObject jsonobj = new JSONObject(jsonStr);
			String itemId = jsonobj.getString("itemId");
			String itemType = jsonobj.getString("itemType");
			int itemCnt = jsonobj.getInt("itemCnt");
			// The unit price comes from the key vituralCurrency and is read as an int.
			int itemUnitPrice = jsonobj.getInt("vituralCurrency");
			String priceType = jsonobj.getString("currencyType");
			String reason = jsonobj.getString("consumePoint");
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the same four keys as DC_itemConsume, with the cause under the key reason.
	 */
	public static void DC_itemGain(String jsonStr) {
		if (enbaleReport)
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			String itemId = jsonobj.getString("itemId");
			String itemType = jsonobj.getString("itemType");
			int itemCnt = jsonobj.getInt("itemCnt");
			String reason = jsonobj.getString("reason");
		} catch (Exception e) {
		}
	}

	public static void DC_itemConsume(String jsonStr) {
		if (enbaleReport)
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			String itemId = jsonobj.getString("itemId");
			String itemType = jsonobj.getString("itemType");
			int itemCnt = jsonobj.getInt("itemCnt");
			String reason = jsonobj.getString("reason");
		} catch (Exception e) {
		}
	}
	
	
	public static void DC_coinNum(String jsonStr) {
		if (enbaleReport)
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			// For {"coinNum":50,"coinType":"gold"} this logs "DC_coinNum:50,gold". A missing key
			// skips the log.
			long coinNum = jsonobj.getLong("coinNum");
			String coinType = jsonobj.getString("coinType");
			Log.i("DCLOG","DC_coinNum:" + coinNum + "," + coinType);
		} catch (Exception e) {
		}
	}

	public static void DC_coinGain(String jsonStr) {
		if (enbaleReport)
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			// The key id fills the local named reason. The keys gain and left give the amount and
			// the remaining balance as longs.
			String reason = jsonobj.getString("id");
			String coinType = jsonobj.getString("coinType");
			long num = jsonobj.getLong("gain");
			long balance = jsonobj.getLong("left");
		} catch (Exception e) {
		}
	}

	public static void DC_coinLost(String jsonStr) {
		if (enbaleReport)
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			String reason = jsonobj.getString("id");
			String coinType = jsonobj.getString("coinType");
			// Mirrors DC_coinGain, reading the amount from lost instead of gain.
			long num = jsonobj.getLong("lost");
			long balance = jsonobj.getLong("left");
		} catch (Exception e) {
		}
	}
	
	public static void DC_chargeSuccess(String jsonStr) {
		if (enbaleReport)
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			// The amount is read as a double, so fractional currency values are kept.
			double money = jsonobj.getDouble("currencyAmount");
			String type = jsonobj.getString("currencyType");
			String payment = jsonobj.getString("paymentType");
		} catch (Exception e) {
		}
	}
}
