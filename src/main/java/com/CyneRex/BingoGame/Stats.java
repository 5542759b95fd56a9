/*
 * Statistics screen: it reads win counters and per-level values from the private GameSettings
 * preferences and writes them into text views. Overall it shows games won out of games played and
 * an integer winning percentage. For each of twelve levels it shows the stored value over that
 * level's grid size, where ApplySettings first loads the level's rows and columns from string
 * resources into the shared intRows and intColumns fields, so each ApplySettings call must come
 * right before the text that uses it. The OK button closes the screen and the banner ad is
 * released in onDestroy.
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Stats extends Activity {

	/**
	 * Scratch grid size overwritten by each ApplySettings call; only meaningful for the level most
	 * recently applied.
	 */
	private int intRows;
	private int intColumns;
	private AdDisplay adDisplay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats);
		SetStats();
		ShowAds();
		// The button handler only finishes; nothing on this screen writes preferences.
		Button ok = (Button) findViewById(R.id.btnOk);

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void SetStats() {
		// Any exception, such as a resource string that is not an integer, is swallowed and stops
		// the remaining views from being filled; those keep their layout text.
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("GameSettings",
			        MODE_PRIVATE);
			// Both counters default to 0 when no game has been recorded.
			int TotalPlayed = sharedPreferences.getInt("TotalPlayed", 0);
			int TotalWon = sharedPreferences.getInt("TotalWon", 0);
			// Counts appear as plain integers, e.g. "You have won 7 game(s) out of 9".
			TextView tvStats = (TextView) findViewById(R.id.tvStats);
			tvStats.setText("You have won " + TotalWon + " game(s) out of "
			        + TotalPlayed);

			TextView tvPercent = (TextView) findViewById(R.id.tvWinningPercent);
			// Skipped when no game has been played, avoiding division by zero; the view then keeps
			// its layout text. Integer division truncates: 7 won of 9 played gives 700 / 9 = 77.
			if (TotalPlayed != 0) {
				tvPercent.setText("Winning % : " + ((TotalWon * 100) / TotalPlayed));
			}

			TextView tvKid = (TextView) findViewById(R.id.tvKids);
			ApplySettings("Kid");
			// The product is computed before concatenation since * binds tighter than +: a stored
			// 20 with a 3 by 8 grid shows "20 / 24".
			tvKid.setText(sharedPreferences.getInt("Kid", 0) + " / " + intRows
			        * intColumns);

			TextView tvEasy = (TextView) findViewById(R.id.tvEasy);
			ApplySettings("Easy");
			tvEasy.setText(sharedPreferences.getInt("Easy", 0) + " / " + intRows
			        * intColumns);

			TextView tvMedium = (TextView) findViewById(R.id.tvMedium);
			ApplySettings("Medium");
			tvMedium.setText(sharedPreferences.getInt("Medium", 0) + " / "
			        + intRows * intColumns);

			TextView tvHard = (TextView) findViewById(R.id.tvHard);
			ApplySettings("Hard");
			tvHard.setText(sharedPreferences.getInt("Hard", 0) + " / " + intRows
			        * intColumns);

			TextView tvUltimateOne = (TextView) findViewById(R.id.tvUltimate);
			// The four Ultimate levels use separate preference keys and resource grids; view ids
			// differ from key names, e.g. key UltimateTwo fills tvUltimateSpeed.
			ApplySettings("UltimateOne");
			tvUltimateOne.setText(sharedPreferences
			        .getInt("UltimateOne", 0) + " / " + intRows * intColumns);

			TextView tvUltimateTwo = (TextView) findViewById(R.id.tvUltimateSpeed);
			ApplySettings("UltimateTwo");
			tvUltimateTwo.setText(sharedPreferences
			        .getInt("UltimateTwo", 0) + " / " + intRows * intColumns);

			TextView tvUltimateLife = (TextView) findViewById(R.id.tvUltimateLife);
			ApplySettings("UltimateLife");
			tvUltimateLife.setText(sharedPreferences.getInt("UltimateLife", 0)
			        + " / " + intRows * intColumns);

			TextView tvUltimateThree = (TextView) findViewById(R.id.tvUltimateDeath);
			ApplySettings("UltimateThree");
			tvUltimateThree.setText(sharedPreferences.getInt("UltimateThree", 0)
			        + " / " + intRows * intColumns);

			TextView tvInfinityOne = (TextView) findViewById(R.id.tvInfinite);
			ApplySettings("InfinityOne");
			tvInfinityOne.setText(sharedPreferences
			        .getInt("InfinityOne", 0) + " / " + intRows * intColumns);

			TextView tvInfinityTwo = (TextView) findViewById(R.id.tvInfiniteSpeed);
			ApplySettings("InfinityTwo");
			tvInfinityTwo.setText(sharedPreferences
			        .getInt("InfinityTwo", 0) + " / " + intRows * intColumns);

			TextView tvInfinityLife = (TextView) findViewById(R.id.tvInfiniteLife);
			ApplySettings("InfinityLife");
			tvInfinityLife.setText(sharedPreferences
			        .getInt("InfinityLife", 0) + " / " + intRows * intColumns);

			TextView tvInfinityThree = (TextView) findViewById(R.id.tvInfiniteDeath);
			ApplySettings("InfinityThree");
			tvInfinityThree.setText(sharedPreferences.getInt("InfinityThree", 0)
			        + " / " + intRows * intColumns);
		} catch (Exception ex) {

		}
	}

	/**
	 * Maps a level name to its <level>_Layout_Rows and <level>_Layout_Columns string resources and
	 * parses them into intRows and intColumns; a name matching none of the branches leaves both
	 * fields as they were, so the previous level's grid would be shown.
	 */
	private void ApplySettings(String levelName) {
		if (levelName.equals("Kid")) {
			// parseInt throws NumberFormatException if the resource text is not a plain integer,
			// which SetStats catches.
			intRows = Integer.parseInt(getResources().getString(
			        R.string.Kid_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.Kid_Layout_Columns));
		} else if (levelName.equals("Easy")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.Easy_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.Easy_Layout_Columns));
		} else if (levelName.equals("Medium")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.Medium_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.Medium_Layout_Columns));
		} else if (levelName.equals("Hard")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.Hard_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.Hard_Layout_Columns));
		} else if (levelName.equals("UltimateOne")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.UltimateOne_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.UltimateOne_Layout_Columns));
		} else if (levelName.equals("UltimateTwo")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.UltimateTwo_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.UltimateTwo_Layout_Columns));
		} else if (levelName.equals("UltimateLife")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.UltimateLife_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.UltimateLife_Layout_Columns));
		} else if (levelName.equals("UltimateThree")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.UltimateThree_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.UltimateThree_Layout_Columns));
		} else if (levelName.equals("InfinityOne")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.InfinityOne_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.InfinityOne_Layout_Columns));
		} else if (levelName.equals("InfinityTwo")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.InfinityTwo_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.InfinityTwo_Layout_Columns));
		} else if (levelName.equals("InfinityLife")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.InfinityLife_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.InfinityLife_Layout_Columns));
		} else if (levelName.equals("InfinityThree")) {
			intRows = Integer.parseInt(getResources().getString(
			        R.string.InfinityThree_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(
			        R.string.InfinityThree_Layout_Columns));
		}

	}

	/**
	 * Called from onCreate after SetStats, once the stats layout is set.
	 */
	public void ShowAds() {
        adDisplay = new AdDisplay(this);

        adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear,
                R.id.LinearLayoutBottom, 0, 
                R.id.LinearLayoutBottom, 0);    
    }
	
    @Override
    protected void onDestroy() {
        // adDisplay is set by ShowAds during onCreate, so it is present here for cleanup.
        adDisplay.DestroyObjects();
        super.onDestroy();
    }
}
