/*
 * Starts SdkProxyActivity with an Intent whose "func" extra picks the action. Each test then
 * checks which game-center screen was opened, what reached the game, and that the proxy finishes.
 * Replies by function_code come from Matrix.ANSWERS, which PluginTestCase empties before each
 * test.
 */
package com.obvifen.kingfighter.p360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gdsg.platformsdk.IapOrder;
import com.gdsg.platformsdk.IapPay;
import com.plugin.GameSdk;
import com.plugin.PluginTestCase;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkProxyActivityTest extends PluginTestCase {

	/**
	 * Only create() runs, so each check sees what onCreate has already done.
	 */
	private static SdkProxyActivity start(int func) {
		Intent intent = new Intent().putExtra("func", func);
		return Robolectric.buildActivity(SdkProxyActivity.class, intent).create().get();
	}

	@Test
	public void loginFinishesLoggedIn() {
		// Login code 257 with errno 0: the data code becomes the second Callback_Login argument,
		// and the user id and nickname are empty.
		Matrix.ANSWERS.put(257, "{\"errno\":0,\"data\":{\"code\":\"c1\"}}");
		SdkProxyActivity proxy = start(SdkProxyActivity.LOGIN);
		assertEquals(257, lastRequestCode());
		assertTrue(GameSdk.IsLogined());
		assertEquals("GameSdkCallback.Callback_Login [\"\",\"c1\",\"\"]", received().get(0));
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void unknownFuncFinishesAtOnce() {
		// 99 matches no action, so no screen opens and lastRequestCode reads 0.
		assertTrue(start(99).isFinishing());
		assertEquals(0, lastRequestCode());
	}

	@Test
	public void quitEndsTheGameOnlyWhenConfirmed() {
		// which 1 closes the proxy but keeps the game running. With the entry removed, the default
		// which 2 finishes the game too.
		Matrix.ANSWERS.put(2050, "{\"which\":1}");
		assertTrue(start(SdkProxyActivity.QUIT).isFinishing());
		assertFalse(game.isFinishing());
		Matrix.ANSWERS.remove(2050);
		assertTrue(start(SdkProxyActivity.QUIT).isFinishing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void payThatOpensNoScreenFinishes() {
		// The first start has no stored order or pay. The second stores a matching order and pay
		// priced 6.5, and still no screen opens.
		assertTrue(start(SdkProxyActivity.PAY).isFinishing());
		IapOrder order = new IapOrder();
		order.product_registerid = "gem";
		order.productprice = "6.5";
		IapPay pay = new IapPay();
		pay.product_registerid = "gem";
		SdkContext.i.setOrder(order);
		SdkContext.i.setPay(pay);
		assertTrue(start(SdkProxyActivity.PAY).isFinishing());
		assertEquals(0, lastRequestCode());
	}
}
