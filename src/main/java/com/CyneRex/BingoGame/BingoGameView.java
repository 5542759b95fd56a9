/*
 * Runs one two-grid bingo round. Stored settings and the GAME_PLAYERS extra decide grid size, who
 * marks hits and how numbers are drawn. GameLayout deals a shuffled draw order of 0 to 99 and two
 * grids of distinct numbers, then builds a button grid for each player. Draws come from StartGame,
 * once per button press or from a Timer whose task reposts onto the main thread through the
 * Handler. Hits raise per-player counters, either automatically or when a cell is tapped, and
 * CheckGameOver compares those counters with the grid sizes before GameOver hands off the result.
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class BingoGameView extends Activity 
{
	private TextView tvDrawNo, tvPlayer1, tvPlayer2, tvPlayer1Status, tvPlayer2Status;
	private Button btnDrawNumber;
	private ArrayList<Integer> alPlayer1 = null;
	private ArrayList<Integer> alPlayer2 = null;
	/**
	 * Full draw order: each number 0 to 99 appears once, shuffled; intALDrawPos is the index of
	 * the next number to draw.
	 */
	private ArrayList<Integer> alDraw = null;
	/**
	 * Hit counters are compared with the grid list sizes in CheckGameOver; rows times columns must
	 * stay at most 100, because each grid takes that many distinct numbers from 0 to 99.
	 */
	private int intALDrawPos = 0, intALPlaye1Hit = 0, intALPlaye2Hit = 0, intRows, intColumns, intSpeed;
    boolean blnSortGridNumbers;
    private String strGameTickType, strGameDrawType, strGamePlayers;
    /**
     * Set true in GameLayout for non-manual draw types; each timer tick stops drawing when this is
     * false.
     */
    private boolean blnAutoRunning;
    private AdDisplay adDisplay;
    
    /**
     * Created with the activity on the main thread, so runnables posted to it run there and may
     * touch views.
     */
    final Handler handler = new Handler();
    /**
     * One Timer per activity; onDestroy cancels it, after which it can no longer schedule tasks.
     */
    Timer t = new Timer();
    TimerTask mTimerTask;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_view);
		
		tvDrawNo = (TextView) findViewById(R.id.tvDrawNo);
		tvPlayer1 = (TextView) findViewById(R.id.tvPlayer1);
		tvPlayer2 = (TextView) findViewById(R.id.tvPlayer2);
		tvPlayer1Status = (TextView) findViewById(R.id.tvPlayer1Status);
		tvPlayer2Status = (TextView) findViewById(R.id.tvPlayer2Status);
		btnDrawNumber = (Button) findViewById(R.id.btnDrawNumber);
		// This first listener starts timed draws; GameLayout replaces it with a one-draw-per-press
		// listener when DrawType is MANUAL. Disabling the button after the first press keeps a
		// second TimerTask from being scheduled.
		btnDrawNumber.setOnClickListener(new OnClickListener()
		{	
			public void onClick(View v)
			{
				AutoDraw();
				btnDrawNumber.setEnabled(false);
			}
		});
		
		// Settings must load before GameLayout reads the grid size, tick type and draw type.
		GetSettings();
		GameLayout();
		ShowAds();
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels the draw task and the Timer so no further ticks are scheduled once the activity
		// is going away.
		stopDraw();				
		t.cancel();
		adDisplay.DestroyObjects();

		super.onDestroy();
	}
	
	private void GetSettings() 
	{
		// When keys are absent the defaults are manual ticking, automatic drawing and an unsorted
		// 3 by 8 grid with a 3-second interval.
		SharedPreferences mPref = getSharedPreferences("GameSettings", MODE_PRIVATE);
		strGameTickType = mPref.getString("TickType", "MANUAL");
		strGameDrawType = mPref.getString("DrawType", "AUTO");		
		blnSortGridNumbers = mPref.getBoolean("SortGridNumbers", false);
		intRows = mPref.getInt("Rows", 3);
		intColumns = mPref.getInt("Columns", 8);
		intSpeed = mPref.getInt("Speed", 3);
		
		Bundle mBundle = getIntent().getExtras();
		// GAME_PLAYERS must be present; "SinglePlayer" makes player 2 the machine, and any other
		// value means two people.
		strGamePlayers = mBundle.getString("GAME_PLAYERS");
		
		if(strGamePlayers.equals("SinglePlayer"))
		{
			tvPlayer1.setText("Player 1 : You");
			tvPlayer2.setText("Player 2 : Machine");
		}
		else
		{
			tvPlayer1.setText("Player 1 : Player 1");
			tvPlayer2.setText("Player 2 : Player 2");
		}
	}
	
	public void GameLayout()
	{
		// Resets counters and texts so each layout starts a fresh round.
		intALDrawPos = 0;
		intALPlaye1Hit = 0;
		intALPlaye2Hit = 0;
		
		tvDrawNo.setText("");
		tvPlayer1Status.setText("Hits : 0");
		tvPlayer2Status.setText("Hits : 0");	
		btnDrawNumber.setText("Start");
		
		alPlayer1 = new ArrayList<Integer>();		
		alPlayer2 = new ArrayList<Integer>();
		alDraw = new ArrayList<Integer>();
		
		ArrayList<Integer> LstNumbers = new ArrayList<Integer>();			
		
		//************ Generating Random Numbers for Player Draw List *********************		
		LstNumbers.clear();
		for(int i = 0; i < 100; i++)
		{
			LstNumbers.add(i);
		}
		
		// Shuffling 0 to 99 and reading in order yields numbers without repeats. The list is
		// refilled and reshuffled for each grid, so the draw order and both grids are independent.
		Collections.shuffle(LstNumbers);
		
		for(int i=0; i < 100; i++)
		{
			alDraw.add(LstNumbers.get(i));
		}
		
		//************ Generating Random Numbers for Player 1 *********************		
		LstNumbers.clear();
		for(int i = 0; i < 100; i++)
		{
			LstNumbers.add(i);
		}
		
		Collections.shuffle(LstNumbers);
		
		// The first rows times columns numbers become the grid, 24 with the defaults; a product
		// above 100 would run past the list.
		for(int i=0; i < intRows * intColumns; i++)
		{
			alPlayer1.add(LstNumbers.get(i));
		}
		
		if(blnSortGridNumbers)
		{
			Collections.sort(alPlayer1);
		}
		
		//************ Generating Random Numbers for Player 2 *********************		
		LstNumbers.clear();
		for(int i = 0; i < 100; i++)
		{
			LstNumbers.add(i);
		}
		
		Collections.shuffle(LstNumbers);
		
		for(int i=0; i < intRows * intColumns; i++)
		{
			alPlayer2.add(LstNumbers.get(i));
		}
		
		if(blnSortGridNumbers)
		{
			Collections.sort(alPlayer2);
		}

		CreatePlayerLayout("Player1");
		CreatePlayerLayout("Player2");		
		
		// With MANUAL drawing each press draws one number; otherwise the flag lets timer ticks
		// keep drawing.
		if(strGameDrawType.equals("MANUAL"))
        {
			btnDrawNumber.setOnClickListener(new OnClickListener()
			{	
				public void onClick(View v)
				{
					StartGame();
				}
			});
        }
        else
        {
        	blnAutoRunning = true;
        }
	}
	
	/**
	 * Fills a player's table row by row from that player's list, so the cell at row i, column j
	 * shows list index i * intColumns + j.
	 */
	public void CreatePlayerLayout(final String strPlayer)
	{
		TableLayout mainLayout = null;
		
		if(strPlayer.equals("Player1"))
		{
			mainLayout = (TableLayout) findViewById(R.id.tableLayoutPlayer1);
		}
		else
		{
			mainLayout = (TableLayout) findViewById(R.id.tableLayoutPlayer2);
		}
		
		// Clears earlier cells so repeated calls do not stack grids.
		mainLayout.removeAllViews();
		// Declaring some objects that we will need to create our grid,

		TableRow rowLayout;
		int count = 0;

		for (int i = 0; i < intRows; ++i)
		{
			// First the row
			rowLayout = new TableRow(this);
			rowLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			// will add this new row to our table
			mainLayout.addView(rowLayout,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			for (int j = 0; j < intColumns; ++j)
			{
				// Then each cell
				Button butCell = new Button(this);
				
				String strCount;
				
				if(strPlayer.equals("Player1"))
				{
					strCount = alPlayer1.get(count).toString();
				}
				else
				{
					strCount = alPlayer2.get(count).toString();
				}

				count++;
				
				butCell.setText(strCount);
				
				// Cell ids are the number plus a per-player offset so both grids can hold the same number
				if(strPlayer.equals("Player1"))
				{
					butCell.setBackgroundResource(R.drawable.player1_bg);
					butCell.setId(100 + Integer.parseInt(strCount));
					butCell.setTextColor(getResources().getColor(R.color.gameGridColor));
				}
				else
				{
					butCell.setBackgroundResource(R.drawable.player1_bg);
					butCell.setId(500 + Integer.parseInt(strCount));
					butCell.setTextColor(getResources().getColor(R.color.gameGridColor));
				}
				
				// Only manual ticking makes cells tappable; with AUTO ticking StartGame marks hits
				// itself.
				if(strGameTickType.equals("MANUAL"))
				{
					butCell.setOnClickListener(new OnClickListener()
					{	
						public void onClick(View v)
						{
							CheckHitNumberInDraw(strPlayer, v.getId());
						}
					});
				}
				
				rowLayout.addView(butCell);
			}// j
		}// i
	}
	
	/**
	 * Finds the tapped cell by its id and counts it only if its number is among those drawn.
	 * Disabling the cell keeps a second tap from counting it twice.
	 */
	public void CheckHitNumberInDraw(String strPlayer, int intButtonID)
	{
		Button btnHit = (Button) findViewById(intButtonID);
		
		if(IsNumberDrawn(btnHit.getText().toString().trim()) == true)
		{
			if(strPlayer.equals("Player1"))
			{
				intALPlaye1Hit = intALPlaye1Hit + 1;
				// Integer percentage: 5 hits on a 24-cell grid gives 500 / 24 = 20%.
				tvPlayer1Status.setText("Hits : " + intALPlaye1Hit + " (" + intALPlaye1Hit * 100 / (intRows * intColumns) + "%)");
				btnHit.setBackgroundResource(R.drawable.player1hit_bg);
				btnHit.setEnabled(false);
			}
			else
			{
				intALPlaye2Hit = intALPlaye2Hit + 1;
				tvPlayer2Status.setText("Hits : " + intALPlaye2Hit + " (" + intALPlaye2Hit * 100 / (intRows * intColumns) + "%)");				
				btnHit.setBackgroundResource(R.drawable.player1hit_bg);
				btnHit.setEnabled(false);
			}
			
			CheckGameOver();
		}
	}
	
	/**
	 * Checks the space-separated drawn-number text for an exact token, so "5" does not match a
	 * drawn "15"; before any draw the text is empty and nothing matches.
	 */
	public boolean IsNumberDrawn(String strNumber)
	{
		boolean blnExists = false;
		
		String strNumbers = tvDrawNo.getText().toString().trim();
		String[] strArgs = strNumbers.split(" ");
		
		for (int i =0; i < strArgs.length; i++)
		{			
			if (strArgs[i].equals(strNumber))
			{				
				blnExists = true;
				break;
			}
		}
		
		return blnExists;
	}
	
	/**
	 * Draws the next number from alDraw, shows it on the button and appends it to the history text
	 * that IsNumberDrawn reads.
	 */
	public void StartGame()
	{
		if(intALDrawPos < alDraw.size())
		{
			String strDrawNo = Integer.toString(alDraw.get(intALDrawPos));
			intALDrawPos = intALDrawPos + 1;
			
			btnDrawNumber.setText(strDrawNo);
			tvDrawNo.setText((tvDrawNo.getText() + " " + strDrawNo).trim());
			
			// AUTO ticking marks both grids. With manual ticking in single player only the
			// machine's grid is marked here; in two-player mode both players tap their own cells.
			if(strGameTickType.equals("AUTO"))
	        {
	            CheckPlayer1HitNumber(strDrawNo);
	            CheckPlayer2HitNumber(strDrawNo);
	            
	            CheckGameOver();
	        }
	        else
	        {
	        	if(strGamePlayers.equals("SinglePlayer"))
        		{
	        		CheckPlayer2HitNumber(strDrawNo);
	        		CheckGameOver();
        		}
	        }
		}
		else
		{
			// Once all 100 numbers are drawn, further calls only re-check the result.
			CheckGameOver();
		}
	}
	
	/**
	 * A single full grid wins. When both grids fill on the same draw the game ends once, as a tie.
	 */
	public void CheckGameOver()
	{
		// Grid numbers are distinct and each draw is new, so a counter equal to its list size
		// means that grid is full.
		if (intALPlaye1Hit == alPlayer1.size() && intALPlaye2Hit < alPlayer2.size())
        {
			tvPlayer1Status.setText("You Win");
			tvPlayer2Status.setText("You Lose");
            
            GameOver("Player 1");
        }

        else if (intALPlaye2Hit == alPlayer2.size() && intALPlaye1Hit < alPlayer1.size())
        {
        	tvPlayer2Status.setText("You Win");
        	tvPlayer1Status.setText("You Lose");
        	
            GameOver("Player 2");
        }

        else if (intALPlaye1Hit == alPlayer1.size() && intALPlaye1Hit == intALPlaye2Hit)
        {
        	tvPlayer1Status.setText("It's a Tie");
        	tvPlayer2Status.setText("It's a Tie");
        	
            GameOver("Both, It's a Tie");
        }
	}
	
	/**
	 * Grid numbers are unique, so at most one cell matches; its button is found through the same
	 * 100 offset used when the grid was built.
	 */
	public void CheckPlayer1HitNumber(String strNumber)
	{
		for (int i = 0; i < alPlayer1.size(); i++)
        {
            if (alPlayer1.get(i).toString().equals(strNumber))
            {
                intALPlaye1Hit = intALPlaye1Hit + 1;
                tvPlayer1Status.setText("Hits : " + intALPlaye1Hit + " (" + intALPlaye1Hit * 100 / (intRows * intColumns) + "%)");
                Button btnHit = (Button) findViewById(alPlayer1.get(i) + 100);
                btnHit.setBackgroundResource(R.drawable.player1hit_bg);
            }
        }
	}
	
	public void CheckPlayer2HitNumber(String strNumber)
	{
		for (int i = 0; i < alPlayer2.size(); i++)
        {
            if (alPlayer2.get(i).toString().equals(strNumber))
            {
                intALPlaye2Hit = intALPlaye2Hit + 1;
                tvPlayer2Status.setText("Hits : " + intALPlaye2Hit + " (" + intALPlaye2Hit * 100 / (intRows * intColumns) + "%)");                
                Button btnHit = (Button) findViewById(alPlayer2.get(i) + 500);
                btnHit.setBackgroundResource(R.drawable.player1hit_bg);
                // The matched machine cell is also disabled, so a tap cannot count it again.
                btnHit.setEnabled(false);
            }
        }
	}
	
	/**
	 * Ends the round by stopping draws; in single player the result is recorded before the totals
	 * are read back.
	 */
	public void GameOver(String strWinner)
	{
		btnDrawNumber.setEnabled(false);
		stopDraw();
        
        String strStats = null, strPer = null;
        
        if(strGamePlayers.equals("SinglePlayer"))
		{
	        if(strWinner.equals("Player 1"))
	        {
	        	SetStats(true);
	        }
	        else
	        {
	        	SetStats(false);
	        }
	        
	        // SetStats uses commit, which writes synchronously, so these totals include this game
	        // and TotalPlayed is at least 1; for example 3 wins out of 4 gives 75.
	        SharedPreferences mPref = getSharedPreferences("GameSettings", MODE_PRIVATE);
			int intTotalGamesPlayed = mPref.getInt("TotalPlayed", 0);
			int intTotalGamesWon = mPref.getInt("TotalWon", 0);
			strStats = "You have won " + intTotalGamesWon + " game(s) out of " + intTotalGamesPlayed;
			strPer = "Winning % : " + intTotalGamesWon * 100 / intTotalGamesPlayed;
		}
        
        // In two-player mode GAME_STATS and GAME_PERCENT are sent as null.
        Intent mIntent = new Intent(this, GameOver.class);
        mIntent.putExtra("GAME_TYPE", "NORMAL");
        mIntent.putExtra("GAME_PLAYERS", strGamePlayers);
        mIntent.putExtra("GAME_STATS", strStats);
        mIntent.putExtra("GAME_RESULT", "Winner : " + strWinner);        
        mIntent.putExtra("GAME_PERCENT", strPer);
        startActivity(mIntent);  
        // Finishing means Back from the result screen does not return to the ended round.
        this.finish();
	}
	
	/**
	 * A loss or a tie adds one played game only; a win also adds one to TotalWon.
	 */
	private void SetStats(boolean blnWon)
	{
		SharedPreferences mPref = getSharedPreferences("GameSettings", MODE_PRIVATE);
		int intTotalGamesPlayed = mPref.getInt("TotalPlayed", 0);
		int intTotalGamesWon = mPref.getInt("TotalWon", 0);
		
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putInt("TotalPlayed", intTotalGamesPlayed + 1);
		
		if(blnWon)
		{
			intTotalGamesWon++;
			mEditor.putInt("TotalWon", intTotalGamesWon);
		}
		
		mEditor.commit();
	}
	
	/**
	 * The TimerTask runs on the Timer's own thread, so each tick posts StartGame to the main
	 * thread. The first draw comes after 500 ms, then one every intSpeed seconds, for example 3000
	 * ms at speed 3.
	 */
	public void AutoDraw()
    {     	    
	    mTimerTask = new TimerTask()
    	{
	        @Override
	        public void run()
	        {
	            handler.post(new Runnable() 
	            {
	                public void run()
	                {
	                	StartGame();
	                	
	                	if(!blnAutoRunning)
	                	{
	                		stopDraw();
	                	}
	                }
	            });
	        }
    	};
        
    	t.schedule(mTimerTask, 500, intSpeed * 1000);
    }
	
	/**
	 * mTimerTask is null until AutoDraw runs. Cancelling stops further draws but leaves the Timer
	 * itself alive until onDestroy cancels it.
	 */
	public void stopDraw()
	{
		if(mTimerTask!= null)
		{
			mTimerTask.cancel();
		}
	}
	
	public void ShowAds()
    {
    	// The ad objects created here are released in onDestroy.
    	adDisplay = new AdDisplay(this);
    	adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear, R.id.LinearLayoutBottom, 0, R.id.LinearLayoutBottom, 0);
    }
}
