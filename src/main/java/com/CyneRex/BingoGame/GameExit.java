package com.CyneRex.BingoGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Exit screen opened by AdDisplay when a player leaves with ads on. It shows the exit-page banner
 * and closes on its button.
 */
public class GameExit extends Activity {
	private AdDisplay adDisplay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_exit);
		ShowAds();
		Button ok = (Button) findViewById(R.id.btnOk);

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void ShowAds() {
		adDisplay = new AdDisplay(this);
		adDisplay.ShowExitAd(AdDisplay.BannerAdLayoutType.Linear, R.id.LinearLayoutBottom, 0);
	}

	@Override
	protected void onDestroy() {
		adDisplay.DestroyObjects();
		super.onDestroy();
	}
}
