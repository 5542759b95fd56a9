package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Challenger screen: a timer draws each number from 0 to 99 once, and the player must tap the
 * matching grid button before the next draw. Hits and misses decide the result, and some levels
 * end on the first miss or after a set number of misses.
 */
public class ChallengerGameView extends Activity {
	
	private TextView tvTitle, tvDrawNo, tvHits, tvMiss;
	private ArrayList<Integer> alDraw;

	private ArrayList<Integer> alPlayer;
	private int intRows, intColumns, intALDrawPos, intALPlayerHit, intALPlayerMiss, intSpeed, intLife;
	private Button btnDrawNumber;
	boolean blnSortGridNumbers;
	private String strGameType, strGameLevel;
	private AdDisplay adDisplay;
	
	// handler for Timer
    final Handler handler = new Handler();
	TimerTask mTimerTask;
    /**
     * The Timer runs tasks on its own thread. Each draw is posted to handler, which belongs to the
     * main thread, because views may only be changed there.
     */
    Timer t = new Timer();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenger_game_view);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDrawNo = (TextView) findViewById(R.id.tvDrawNo);
		tvHits = (TextView) findViewById(R.id.tvHits);
		tvMiss = (TextView) findViewById(R.id.tvMiss);
		btnDrawNumber = (Button) findViewById(R.id.btnDrawNumber);
		
		// Start is disabled after the first tap so only one timer task is ever scheduled. stopDraw
		// cancels only the task held in mTimerTask.
		btnDrawNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AutoDraw();
				btnDrawNumber.setEnabled(false);
			}
		});
		
		// Get the settings for the selected game level
		GetSettings();
		
		// Create grid and draw number
		GameLayout();
		
		ShowAds();
		
		tvTitle.setText("The Challenger - " + strGameType);
	}

	@Override
    protected void onDestroy() {
		stopDraw();
		t.cancel();
		adDisplay.DestroyObjects();
        super.onDestroy();
    }

	// Get the level values from the string resources
	private void GetSettings(){
		// Get Game Level
		strGameLevel = getIntent().getExtras().getString("GAME_LEVEL");

		// The level name comes from the GAME_LEVEL extra and must match one of these names
		// exactly. If none matches, rows, columns and speed stay 0, which leaves the grid empty
		// and makes Timer.schedule throw on Start because the period is 0.
		if(strGameLevel.equals("Kid")) {
			// Number strings must parse with Integer.parseInt or this throws. Any grid flag other
			// than "true" (ignoring case) reads as false.
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.Kid_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.Kid_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.Kid_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.Kid_Speed));
			strGameType = "Kids";
		}
		else if(strGameLevel.equals("Easy")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.Easy_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.Easy_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.Easy_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.Easy_Speed));
			strGameType = "Easy";
		}
		else if(strGameLevel.equals("Medium")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.Medium_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.Medium_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.Medium_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.Medium_Speed));
			strGameType = "Medium";
		}
		else if(strGameLevel.equals("Hard")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.Hard_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.Hard_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.Hard_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.Hard_Speed));
			strGameType = "Hard";
		}
		else if(strGameLevel.equals("UltimateOne")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.UltimateOne_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.UltimateOne_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.UltimateOne_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.UltimateOne_Speed));
			strGameType = "Ultimate";
		}
		else if(strGameLevel.equals("UltimateTwo")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.UltimateTwo_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.UltimateTwo_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.UltimateTwo_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.UltimateTwo_Speed));
			strGameType = "Ultimate Speed";
		}
		else if(strGameLevel.equals("UltimateLife")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.UltimateLife_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.UltimateLife_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.UltimateLife_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.UltimateLife_Speed));
			// Only the Life levels set intLife; on other levels it stays 0 and is not consulted.
			intLife = Integer.parseInt(getResources().getString(R.string.UltimateLife_Life));
			strGameType = "Ultimate Life";
		}
		else if(strGameLevel.equals("UltimateThree")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.UltimateThree_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.UltimateThree_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.UltimateThree_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.UltimateThree_Speed));
			strGameType = "Ultimate Death";
		}
		else if(strGameLevel.equals("InfinityOne")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.InfinityOne_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.InfinityOne_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.InfinityOne_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.InfinityOne_Speed));
			strGameType = "Infinite";
		}
		else if(strGameLevel.equals("InfinityTwo")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.InfinityTwo_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.InfinityTwo_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.InfinityTwo_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.InfinityTwo_Speed));
			strGameType = "Infinite Speed";
		}
		else if(strGameLevel.equals("InfinityLife")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.InfinityLife_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.InfinityLife_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.InfinityLife_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.InfinityLife_Speed));
			intLife = Integer.parseInt(getResources().getString(R.string.InfinityLife_Life));
			strGameType = "Infinite Life";
		}
		else if(strGameLevel.equals("InfinityThree")) {
			blnSortGridNumbers = Boolean.parseBoolean(getResources().getString(R.string.InfinityThree_Grid_Sorted));
			intRows = Integer.parseInt(getResources().getString(R.string.InfinityThree_Layout_Rows));
			intColumns = Integer.parseInt(getResources().getString(R.string.InfinityThree_Layout_Columns));
			intSpeed = Integer.parseInt(getResources().getString(R.string.InfinityThree_Speed));
			strGameType = "Infinite Death";
		}
	}
	
	public void GameLayout() {
		// Initialize variables and clear text views
		intALDrawPos = 0;
		intALPlayerHit = 0;
		intALPlayerMiss = 0;
		tvDrawNo.setText("");
		tvHits.setText("0");
		tvMiss.setText("0");
		btnDrawNumber.setText("Start");
			
		alPlayer = new ArrayList<Integer>();
		alDraw = new ArrayList<Integer>();
		
		ArrayList<Integer> numbers = new ArrayList<Integer>();	
		
		// Random numbers for draw 
		//Clear and populate numbers container
		numbers.clear();
        // The draw order holds all 100 numbers from 0 to 99, each exactly once, so every grid
        // number is drawn before the list runs out.
        for (int i = 0; i < 100; i++) {
        	numbers.add(i);
        }
        //Shuffle the number container
        Collections.shuffle(numbers);
        //Add the shuffled numbers into the Array list
        for (int i = 0; i < 100; i++) {
        	alDraw.add(numbers.get(i));
        }
        
        // No repeat random numbers for player row and column numbers
		//Clear and populate numbers container
		numbers.clear();
        for (int i = 0; i < 100; i++) {
        	numbers.add(i);
        }
        //Shuffle the number container
        Collections.shuffle(numbers);
        //Add the shuffled numbers into the Array list
        for (int i = 0; i < (intRows * intColumns); i++) {
        	alPlayer.add(numbers.get(i));
        }
		
        // Sort the array list numbers to display in ascending order
        if(blnSortGridNumbers){
		    Collections.sort(alPlayer);
        }
		
        // Create the layout depending on number of rows and columns
		CreateChallengerLayout();
	}
	
	public void CreateChallengerLayout() {
		int id = 0;
		TableLayout lyGameLayout = (TableLayout) this.findViewById(R.id.tableGameLayout);

		lyGameLayout.removeAllViews();
		
		// Create layout as per the number of rows and columns for the level
		for(int intRow = 0; intRow < intRows; intRow++) {
			 TableRow tableRow = new TableRow(this);
		     tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		     lyGameLayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		     
		     for(int intCol = 0; intCol < intColumns; intCol++) {
		    	 final Button btn = new Button(this);
		    	 // id walks alPlayer in row-major order, filling each row left to right.
		    	 String strNumberLabel = alPlayer.get(id).toString();
		    	 id++;

		    	 btn.setText(strNumberLabel);
		    	 btn.setBackgroundResource(R.drawable.box_blue);
		    	 // The button's view id is its own number, which is how CheckNumberMiss and
		    	 // CheckHitNumberInDraw find it. This relies on grid numbers being distinct and on
		    	 // no other view in this layout using an id from 0 to 99.
		    	 btn.setId(Integer.parseInt(strNumberLabel));
		    	 // The tag is "Created", "Hit" or "Miss". It must never be null because
		    	 // CheckNumberMiss calls equals on it.
		    	 btn.setTag("Created");
		    	 btn.setTextColor(getResources().getColor(R.color.gameGridColor));
		    	 
		    	 btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							CheckHitNumberInDraw(v.getId());
						}
					});
		    	 
		    	 tableRow.addView(btn);
		     }
		}
	}
	
	// Check the button number drawn
	public void CheckHitNumberInDraw(int intButtonID) {
		// Only the number currently shown on the draw button counts, so a grid number can be hit
		// only until the next draw replaces it. Before the first draw the button reads "Start" and
		// nothing matches.
		Button btn = (Button) findViewById(intButtonID);

		// If drawn number equals button text then update hit count and disable button
		if(btnDrawNumber.getText().toString().trim().equals(btn.getText().toString().trim())) {
			intALPlayerHit++;
			tvHits.setText("" + intALPlayerHit);
			
			btn.setBackgroundResource(R.drawable.box_green);
			btn.setTag("Hit");
			// Disabling the button keeps a hit from being counted twice.
			btn.setEnabled(false);
			
			// Check if the player has won
			CheckGameOver();
		}
	}
	
	/**
	 * Misses are settled before the next number is shown, so a drawn number not yet hit becomes a
	 * miss when the following draw happens. After all 100 draws the else branch settles the last
	 * number. Every grid number is then hit or missed, so CheckGameOver ends the game.
	 */
	public void StartGame() {
		// If there are numbers to draw then draw the numbers and display it
		if(intALDrawPos < alDraw.size()) {
			CheckNumberMiss();
			
			String strDrawNumber = Integer.toString(alDraw.get(intALDrawPos));
			intALDrawPos++;
			
			btnDrawNumber.setText(strDrawNumber);
			// tvDrawNo keeps the draw history as space-separated numbers. trim drops the leading
			// space on the first draw so split yields no empty token. Example: "" becomes "42",
			// then "42 7".
			tvDrawNo.setText((tvDrawNo.getText() + " " + strDrawNumber).trim());
			
			// Check if the player has won or lost
			CheckGameOver();
		}
		else {
			CheckNumberMiss();
			CheckGameOver();
		}
		
	}
	
	/**
	 * The miss count is rebuilt from scratch on each call. Every grid number that is drawn but not
	 * tagged "Hit" counts, including ones already marked "Miss" earlier.
	 */
	public void CheckNumberMiss() {
		intALPlayerMiss = 0;
		
		int intLifeCount = intLife;
		
		// Check which button has not been clicked
		for(int i = 0; i < alPlayer.size(); i++) {
			Button btn = (Button) findViewById(alPlayer.get(i));
			
			// If the number drawn and button for that number is not clicked then miss++
			if(IsNumberDrawn(alPlayer.get(i).toString()) && !btn.getTag().equals("Hit")) {
				intALPlayerMiss++;
				tvMiss.setText("" + intALPlayerMiss);
				
				btn.setBackgroundResource(R.drawable.box_red);
				btn.setTag("Miss");
				btn.setEnabled(false);
				
				// Death levels lose on any miss. On Life levels misses are recounted from the
				// start, so the game is lost on miss number intLife + 1. With intLife = 2, misses
				// one and two use up lives and the third ends the game.
				if(strGameLevel.equals("InfinityThree") || strGameLevel.equals("UltimateThree")) {
					GameOver("You Lose");
				}
				else if(strGameLevel.equals("UltimateLife") || strGameLevel.equals("InfinityLife")) {
					// No lives left, game over
					if(intLifeCount == 0) {
						GameOver("You Lose");
					}
					intLifeCount--;
				}
			}
		}
	}
	
	/**
	 * Matches whole tokens of the draw history, so "5" does not match inside "15" or "50".
	 */
	public boolean IsNumberDrawn(String strButtonText) {
		String strDrawText= tvDrawNo.getText().toString().trim();
		String[] strArrayList = strDrawText.split(" ");
		boolean blnNumberDrawn = false;
		
		// Checks whether the drawn number is in text view or not
		for(int i = 0; i < strArrayList.length; i++) {
			if(strArrayList[i].equals(strButtonText)) {
				blnNumberDrawn = true;
				break;
			}
		}
		
		return blnNumberDrawn;
	}
	
	// Checks to see if the player has won or lost
	public void CheckGameOver() {
		// Player has clicked all buttons
		if(intALPlayerHit == alPlayer.size()) {
			// A full grid of hits wins; this is tested before the loss case.
			GameOver("You Win");
		}
		//  If hit + miss is equal to the size of numbers then the player looses
		else if(intALPlayerHit + intALPlayerMiss == alPlayer.size()) {
			// Reached once every grid number is settled and at least one was missed.
			GameOver("You Lose");
		}
	}
	
	// Game over
	public void GameOver(String strMessage) {
		// CheckNumberMiss may already have ended the game on a losing miss; it ends only once.
		if (isFinishing()) return;
		// Stop draw timer
		stopDraw();	
		
		// Save high score
		SetStats();
		
		// Create the string to send it through intent.
		int intHighestScore =  getSharedPreferences("GameSettings", MODE_PRIVATE).getInt(strGameLevel, 0);
		// The timer is stopped first so no later draw runs against a finished screen. SetStats
		// runs before the best score is read so the message includes this game. Example: 12 hits
		// on a 4 by 5 grid with a stored best of 9 shows 12 out of 20.
		String strStats = "You have got " + intALPlayerHit + " points in this game. \n\n"
				+ "Your highest points for " + strGameType + " game is " + intHighestScore + " out of " + (intRows * intColumns);

		// Assign the values for intent parameters and start activity
		Intent intGameOver = new Intent(this, GameOver.class);
		// GAME_TYPE "CHALLENGER" makes GameOver read GAME_LEVEL and send it back on Play Again.
		intGameOver.putExtra("GAME_TYPE", "CHALLENGER");
		intGameOver.putExtra("GAME_LEVEL", strGameLevel);
		intGameOver.putExtra("GAME_STATS", strStats);
		intGameOver.putExtra("GAME_RESULT", strMessage);
		startActivity(intGameOver);
		
		finish();
	}
	
	// Set High Score
	private void SetStats() {
		// The best score is kept per level name in "GameSettings" and is only replaced by a higher
		// hit count. Any exception leaves the stored score as it was.
		try {
			SharedPreferences objSP = getSharedPreferences("GameSettings", MODE_PRIVATE);	// GameSettings is the name of the preference
			int intHighestScore =  objSP.getInt(strGameLevel, 0);
			
			if(intALPlayerHit > intHighestScore){
				SharedPreferences.Editor objEditor = objSP.edit();
				objEditor.putInt(strGameLevel , intALPlayerHit);
				objEditor.commit();
			}
		}
		catch(Exception ex) {}
	}
	
	// used to auto draw the numbers.
    public void AutoDraw(){
        // The first draw comes 500 ms after Start, then one every intSpeed seconds. With intSpeed
        // 3, draws fall at about 0.5 s, 3.5 s and 6.5 s.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
      
                    public void run() {
                       StartGame();
                    }
                });
            }
        };
       t.schedule(mTimerTask, 500, 1000*intSpeed);
     }
    
    // stops draw timer
    public void stopDraw(){
       // mTimerTask is null until Start is tapped, so onDestroy before any draw skips the cancel.
       if (mTimerTask != null){
    	   mTimerTask.cancel();
        }
     }
    
    public void ShowAds() {
    	adDisplay = new AdDisplay(ChallengerGameView.this);

    	// Show banner ad in the layout
    	adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear, R.id.LinearLayoutBottom, 0, R.id.LinearLayoutBottom, 0);
    }
}
