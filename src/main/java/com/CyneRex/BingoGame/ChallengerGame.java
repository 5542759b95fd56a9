/*
 * Shows the challenger level menu with a banner ad at the top. Twelve buttons (Kid, Easy, Medium,
 * Hard, four Ultimate and four Infinity levels) each pass a fixed level name to ShowGameView,
 * which opens ChallengerGameView with that name as the GAME_LEVEL extra. The ad objects created at
 * start are released when the activity is destroyed.
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class ChallengerGame extends Activity
{
	private AdDisplay adDisplay;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.challenger_game);
		
		// Ads are set up before the buttons are looked up, so the banner request does not wait on
		// the listener wiring.
		ShowAds();
		
		Button btnKid = (Button)findViewById(R.id.btnKid);
		Button btnEasy = (Button)findViewById(R.id.btnEasy);
		Button btnMedium = (Button)findViewById(R.id.btnMedium);
		Button btnHard = (Button)findViewById(R.id.btnHard);
		
		Button btnUltimateOne = (Button)findViewById(R.id.btnUltimateOne);
		Button btnUltimateTwo = (Button)findViewById(R.id.btnUltimateTwo);
		Button btnUltimateLife = (Button)findViewById(R.id.btnUltimateLife);
		Button btnUltimateThree = (Button)findViewById(R.id.btnUltimateThree);
		
		Button btnInfinityOne = (Button)findViewById(R.id.btnInfinityOne);
		Button btnInfinityTwo = (Button)findViewById(R.id.btnInfinityTwo);
		Button btnInfinityLife = (Button)findViewById(R.id.btnInfinityLife);
		Button btnInfinityThree = (Button)findViewById(R.id.btnInfinityThree);
		
		// Each listener differs only in the level string, which must match the names
		// ChallengerGameView reads from GAME_LEVEL.
		btnKid.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("Kid");
			}
		});
		
		btnEasy.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("Easy");
			}
		});
		
		btnMedium.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("Medium");
			}
		});
		
		btnHard.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("Hard");
			}
		});
		
		btnUltimateOne.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("UltimateOne");
			}
		});
		
		btnUltimateTwo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("UltimateTwo");
			}
		});
		
		btnUltimateLife.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("UltimateLife");
			}
		});
		
		btnUltimateThree.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("UltimateThree");
			}
		});
		
		btnInfinityOne.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("InfinityOne");
			}
		});
		
		btnInfinityTwo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("InfinityTwo");
			}
		});
		
		btnInfinityLife.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("InfinityLife");
			}
		});
		
		btnInfinityThree.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ShowGameView("InfinityThree");
			}
		});
    }
	
	/**
	 * Calling finish first takes effect only after this method returns, so the new activity still
	 * starts. Because this menu is finished, Back from the game view does not come back to it.
	 */
	private void ShowGameView(String strLevel)
	{
		this.finish();
		Intent mIntent = new Intent(this, ChallengerGameView.class);
		mIntent.putExtra("GAME_LEVEL", strLevel);
		startActivity(mIntent);
	}
	
	public void ShowAds()
    {
    	adDisplay = new AdDisplay(this);
    	// Passes the top linear layout's id so the banner sits above the level buttons.
    	adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear, R.id.LinearLayoutTop, 1, R.id.LinearLayoutTop, 1);
    }
	
    @Override
	protected void onDestroy()
    {
    	// Releases the ad objects created in onCreate before the activity is torn down.
    	adDisplay.DestroyObjects();
	    super.onDestroy();
    }
}
