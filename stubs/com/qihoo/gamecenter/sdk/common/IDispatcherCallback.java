// Stand-in for the game-center SDK's callback type, which can't be had here.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
