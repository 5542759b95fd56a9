/*
 * Runs the main menu: onCreate inflates the layout, then ShowAds creates the shared AdDisplay and
 * GPBilling objects before any button listener is attached. The game buttons start BingoGameView,
 * ChallengerGame and other screens. The Rate, More Apps and About buttons route through
 * AdDisplay.OpenMarketLink, and Remove Ads goes through GPBilling. onDestroy hands cleanup of the
 * banner back to AdDisplay, so adDisplay must have been set by ShowAds.
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class BingoGame extends Activity {
	private AdDisplay adDisplay;
	private GPBilling gpBilling;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // This must come before the listeners below, because adDisplay and gpBilling are assigned
        // only in ShowAds and the click handlers and onDestroy dereference them.
        ShowAds();
        
        Button btnSinglePlayer = (Button) findViewById(R.id.btnSinglePlayer);        
        Button btnTwoPlayer = (Button) findViewById(R.id.btnTwoPlayer);
        Button btnChallenger = (Button) findViewById(R.id.btnChallenger);
        Button btnRemoveAds = (Button) findViewById(R.id.btnRemoveAds);
        
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the billing object that ShowAds already initialized.
				gpBilling.StartPurchase(GPBilling.InAppItem_RemoveAds);				
			}
		});
        btnSinglePlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the single-player and two-player buttons open BingoGameView, and only the
				// GAME_PLAYERS extra differs between them.
				Intent gameTitle = new Intent(BingoGame.this, BingoGameView.class);
				gameTitle.putExtra("GAME_PLAYERS", "SinglePlayer");
		    	startActivity(gameTitle);					
			}
		});
        
        btnTwoPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gameTitle = new Intent(BingoGame.this, BingoGameView.class);
				gameTitle.putExtra("GAME_PLAYERS", "TwoPlayer");
		    	startActivity(gameTitle);			
			}
		});
        
        btnChallenger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent game = new Intent(BingoGame.this, ChallengerGame.class);
		    	startActivity(game);			
			}
		});
        
        Button btnOptions = (Button) findViewById(R.id.btnOptions);
        btnOptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent game = new Intent(BingoGame.this, Options.class);
		    	startActivity(game);		
			}
		});
        
        Button btnStats = (Button) findViewById(R.id.btnStats);
        btnStats.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent stats = new Intent(BingoGame.this, Stats.class);
		    	startActivity(stats);		
			}
		});
        
        Button btnHowToPlay = (Button) findViewById(R.id.btnHowToPlay);
        btnHowToPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent help = new Intent(BingoGame.this, help.class);
		    	startActivity(help);		
			}
		});
        
        Button btnAbout = (Button) findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowAbout();
			}
		});
        
        Button btnMoreApps = (Button) findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OpenMarketLink chooses Play, SlideME or web by what is installed, then asks for
				// confirmation in a dialog before opening the link.
				adDisplay.OpenMarketLink("More");
			}
		});

        Button btnRate = (Button) findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adDisplay.OpenMarketLink("Rate");
			}
		});
        
            
    }
    
    @Override
	protected void onDestroy()
	{
		// Destroys the banner AdView that ShowBannerAd created, if any, before the activity itself
		// is torn down.
		adDisplay.DestroyObjects();		
		super.onDestroy();
	}
    
    public void ShowAbout()
	{
		String strMsg = this.getResources().getString(R.string.AboutMessage);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(strMsg)
				.setTitle(this.getResources().getString(R.string.AboutTitle))
				.setIcon(R.drawable.icon)
				.setCancelable(true)
		
				.setPositiveButton("Rate it!", new DialogInterface.OnClickListener()
				{
					// The About dialog reuses the same market links as the Rate and More Apps menu
					// buttons.
					public void onClick(DialogInterface dialog, int id)
					{
						adDisplay.OpenMarketLink("Rate");
					}
				})
		
				.setNeutralButton("More Apps", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						adDisplay.OpenMarketLink("More");
					}
				})
		
				.setNegativeButton("Close", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		
		AlertDialog dlg = builder.create();
		dlg.show();
	}
    
    @Override
	public void onBackPressed()
	{
		// Back finishes the menu directly and does not go through AdDisplay's exit screen or exit
		// ads.
		finish();
	}
    
    public void ShowAds()
    {
    	// The constructor reads the stored ShowAds preference and sends a screen view for this
    	// activity.
    	adDisplay = new AdDisplay(BingoGame.this);
    	
    	gpBilling = new GPBilling(BingoGame.this);
    	gpBilling.initialize();
    	
	    // Show banner ad
	    adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear, R.id.LinearLayoutBottom, 0, R.id.LinearLayoutBottom, 0);
    }
}
