// Stand-in for the game-center SDK's screen, which can't be had here: a plain Activity that the
// requests are addressed to.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
