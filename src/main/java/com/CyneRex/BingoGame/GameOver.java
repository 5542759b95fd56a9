package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Result screen shared by the challenger and bingo games. GAME_TYPE "CHALLENGER" selects which
 * extras are read.
 */
public class GameOver extends Activity {
	private String strGameType, strGameResult, strStats, strGameLevel, strGamePlayers, strWinningPercent;
	private AdDisplay adDisplay;
    private GPBilling ObjPurchase;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over);	
        
        // These start as empty strings so the equals checks below never see null for extras this
        // game type does not send. For a challenger game strGamePlayers stays "", so the
        // single-player views are left unset.
        strGameLevel = "";
        strGamePlayers = "";
        strWinningPercent = "";
        
        // get parameters from challenger game or from bingo game
        Bundle extras = getIntent().getExtras();
        strGameType = extras.getString("GAME_TYPE");
        strGameResult = extras.getString("GAME_RESULT");
        strStats = extras.getString("GAME_STATS");

        if(strGameType.equals("CHALLENGER")) {
        	strGameLevel = extras.getString("GAME_LEVEL");
        }
        else {
        	strGamePlayers = extras.getString("GAME_PLAYERS");
        	strWinningPercent = extras.getString("GAME_PERCENT");
        }
        
        // Must run before GetAdStatus and the button handlers below, since it creates adDisplay
        // and ObjPurchase.
        ShowAds();
        
        // Set the text for winner control
        ((TextView)findViewById(R.id.tvWinner)).setText(strGameResult);
                
        // Set the text stats for game
        if(strGameType.equals("CHALLENGER") || strGamePlayers.equals("SinglePlayer")) {
        	((TextView)findViewById(R.id.tvStats)).setText(strStats);
        }

        // Set total percentage of winning for a single player game
        if(strGamePlayers.equals("SinglePlayer")) {
        	((TextView)findViewById(R.id.tvWinningPercent)).setText(strWinningPercent);
        }
        
        // Main menu button
        ((Button)findViewById(R.id.btnMainMenu)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adDisplay.ShowExitFullScreenAd();
			}
		});
        
        // Play Again button
        ((Button)findViewById(R.id.btnPlayAgain)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlayAgain();
			}
		});
        
        // Challenger menu button
        ((Button)findViewById(R.id.btnChallengerMenu)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent nextScreen = new Intent(GameOver.this, ChallengerGame.class);
				startActivity(nextScreen);
				adDisplay.ShowExitFullScreenAd();
			}
		});
        
        // Try new game button
        ((Button)findViewById(R.id.btnTryNewGame)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adDisplay.OpenMarketLink("More");
			}
		});
        
        // More button
        ((Button)findViewById(R.id.btnMore)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adDisplay.OpenMarketLink("More");
			}
		});
        
        // Remove ads button
        final Button btnRemoveAds = (Button)findViewById(R.id.btnRemoveAds);
        // Show rating button if app is already ad free
        if(adDisplay.GetAdStatus().equals("No")) {
        	// Text and tag are fixed when the screen opens; on tap, the tag alone picks rating or
        	// purchase.
        	btnRemoveAds.setText("Rate Me!");
        	btnRemoveAds.setTag("Rate");
        }
        else {
        	btnRemoveAds.setTag("RemoveAds");
        }

        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(btnRemoveAds.getTag().equals("Rate"))
					adDisplay.OpenMarketLink("Rate");
				else {
					ObjPurchase.StartPurchase(GPBilling.InAppItem_RemoveAds);
				}
			}
		});
    }
    
    private void PlayAgain() {
    	Intent nextScreen;

		// Start same game again. Create intent depending on the type of game to be started.
		if(strGameType.equals("CHALLENGER")) {
			// Sends the extra each game view reads at start: GAME_LEVEL here, GAME_PLAYERS for
			// bingo.
			nextScreen = new Intent(GameOver.this, ChallengerGameView.class);
			nextScreen.putExtra("GAME_LEVEL", strGameLevel);	
		}
		else {
			nextScreen = new Intent(GameOver.this, BingoGameView.class);	
			nextScreen.putExtra("GAME_PLAYERS", strGamePlayers);	
		}
		
		startActivity(nextScreen);
		
		// Show FullScreen Ad To Exit
		adDisplay.ShowExitFullScreenAd();
    }
    
    public void ShowAds() {
    	adDisplay = new AdDisplay(GameOver.this);
        
		// InApp Purchase class object
		ObjPurchase = new GPBilling(this);
		// initialize connects asynchronously and then refreshes the stored ad flag.
		ObjPurchase.initialize();
    	
    	// Load full screen ad shown on exit
    	adDisplay.LoadAdMobExitFullscreenAd();
    	
    	// Show banner ad in the layout
    	adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear, R.id.LinearLayoutBottom, 0, R.id.LinearLayoutBottom, 0);
    }
    
    @Override
    protected void onDestroy() {
    	adDisplay.DestroyObjects();
        super.onDestroy();
    }
    
    // Disable Back button in android phone
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  { 
        // Every key returns false without calling super.onKeyDown, which skips the Activity's
        // default key handling, where Back is processed.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	return false; 
        }
        
        return false; 
    }
}
