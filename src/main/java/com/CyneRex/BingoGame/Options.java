/*
 * Settings screen for the game: onCreate attaches listeners to three number spinners, two
 * auto/manual radio groups and a sort checkbox, then loads the saved values from the private
 * GameSettings preferences and sets the controls to match. Each listener writes its change
 * straight back through one of the Set* helpers, so there is no save step and Done only closes the
 * screen. Because the listeners are attached before the saved values are applied, restoring the
 * controls can trigger them and rewrite the same values. A banner ad is created on entry and
 * released in onDestroy.
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

public class Options extends Activity {

	/**
	 * Last value chosen or loaded for each spinner; written by the listeners and by the restore
	 * code in onCreate.
	 */
	private int intSpeed;
	private int intRows;
	private int intColumns;
	/**
	 * Created in ShowAds, which onCreate calls, so onDestroy can release it.
	 */
	private AdDisplay adDisplay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		ShowAds();

		Spinner Speed = (Spinner) findViewById(R.id.speed);
		final Spinner Rows = (Spinner) findViewById(R.id.Rows);
		final Spinner Columns = (Spinner) findViewById(R.id.Columns);
	    CheckBox chkSortGridNumbers = (CheckBox) findViewById(R.id.chkSortGridNumbers);

	    // A click listener, not a change listener, so the setChecked calls at the end of onCreate
	    // do not write the preference; only a user tap does.
	    chkSortGridNumbers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    CheckBox chkSortGridNumbers = (CheckBox) v;
				if(chkSortGridNumbers.isChecked()) // It is checked
				{
				SetSortGridNumbers(true);
				}
				else
			        // It is not checked
				{
					SetSortGridNumbers(false);
				}
				}
			});
		Speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
				// Spinner entries must be integer text; a non-numeric item would make parseInt
				// throw here.
				intSpeed = Integer.parseInt(parent.getItemAtPosition(position)
				        .toString());
				SetSpeed(intSpeed);
			}

			// Nothing to store when the selection is cleared; the saved value stays as it was.
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		Rows.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
				intRows = Integer.parseInt(parent.getItemAtPosition(position)
				        .toString());
				SetRows(intRows);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		Columns.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
				intColumns = Integer.parseInt(parent.getItemAtPosition(position)
				        .toString());
				SetColumns(intColumns);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		RadioGroup rdgGameTickType = (RadioGroup) findViewById(R.id.rdgGameTickType);
		final RadioButton rdoAutoTick = (RadioButton) findViewById(R.id.rdoAutoTick);
		RadioButton rdoManualTick = (RadioButton) findViewById(R.id.rdoManualTick);

		rdgGameTickType
		        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			        // rId is ignored; the stored type comes from whether the auto button is
			        // checked, so any other checked state saves MANUAL.
			        public void onCheckedChanged(RadioGroup rGroep, int rId) {
				        if (rdoAutoTick.isChecked()) {
					        SetTickType("AUTO");
				        } else {
					        SetTickType("MANUAL");
				        }
			        }
		        });

		RadioGroup rdgGameDrawType = (RadioGroup) findViewById(R.id.rdgGameDrawType);
		final RadioButton rdoAutoDraw = (RadioButton) findViewById(R.id.rdoAutoDraw);
		RadioButton rdoManualDraw = (RadioButton) findViewById(R.id.rdoManualDraw);

		rdgGameDrawType
		        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			        public void onCheckedChanged(RadioGroup rGroep, int rId) {
				        if (rdoAutoDraw.isChecked()) {
					        SetDrawType("AUTO");
				        } else {
					        SetDrawType("MANUAL");
				        }
			        }
		        });

		Button btnDone = (Button) findViewById(R.id.btnDone);

		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every change is already committed by its listener, so closing the activity is
				// all that is left.
				finish();
			}
		});
		
		

		// Defaults used when a key was never written: tick MANUAL, draw AUTO, sorting off, 3 rows,
		// 8 columns, speed 3.
		SharedPreferences sharedPreferences = getSharedPreferences(
		        "GameSettings", MODE_PRIVATE);
		String strTickType = sharedPreferences.getString("TickType", "MANUAL");
		String strDrawType = sharedPreferences.getString("DrawType", "AUTO");
		boolean doSortGridNumbers = sharedPreferences.getBoolean("SortGridNumbers", false);
		intRows = sharedPreferences.getInt("Rows", 3);
		intColumns = sharedPreferences.getInt("Columns", 8);
		intSpeed = sharedPreferences.getInt("Speed", 3);
		
		// Finds the entry whose number equals the saved value, e.g. saved speed 3 selects the item
		// reading 3; if no item matches, the spinner keeps its current selection.
		for (int i = 0; i < Speed.getCount(); i++) {
			if (Integer.parseInt(Speed.getItemAtPosition(i).toString()) == intSpeed) {
				Speed.setSelection(i);
				break;
			}
		}
		
		for (int i = 0; i < Rows.getCount(); i++) {
			if (Integer.parseInt(Rows.getItemAtPosition(i).toString()) == intRows) {
				Rows.setSelection(i);
				break;
			}
		}

		for (int i = 0; i < Columns.getCount(); i++) {
			if (Integer.parseInt(Columns.getItemAtPosition(i).toString()) == intColumns) {
				Columns.setSelection(i);
				break;
			}
		}

		// Only the exact string MANUAL selects the manual button; any other stored value selects
		// auto.
		if (strTickType.equals("MANUAL")) {
			rdoAutoTick.setChecked(false);
			rdoManualTick.setChecked(true);
		} else {
			rdoAutoTick.setChecked(true);
			rdoManualTick.setChecked(false);
		}

		if (strDrawType.equals("MANUAL")) {
			rdoAutoDraw.setChecked(false);
			rdoManualDraw.setChecked(true);
		} else {
			rdoAutoDraw.setChecked(true);
			rdoManualDraw.setChecked(false);
		}
		
		if(doSortGridNumbers)
        {
            chkSortGridNumbers.setChecked(true);
        }else
        {
            chkSortGridNumbers.setChecked(false);
        }

	}

	/**
	 * Each Set* helper opens the same GameSettings file that Stats reads its counters from and
	 * uses commit(), which writes synchronously before returning, so the value is stored before
	 * the next control event is handled.
	 */
	private void SetTickType(String TickType) {
		SharedPreferences sharedPreferences = getSharedPreferences(
		        "GameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("TickType", TickType);
		editor.commit();
	}

	private void SetDrawType(String DrawType) {
		SharedPreferences sharedPreferences = getSharedPreferences(
		        "GameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("DrawType", DrawType);
		editor.commit();
	}
	
	private void SetSpeed(int Speed) {
		SharedPreferences sharedPreferences = getSharedPreferences(
		        "GameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("Speed", Speed);
		editor.commit();
	}

	private void SetRows(int Rows) {
		SharedPreferences sharedPreferences = getSharedPreferences(
		        "GameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("Rows", Rows);
		editor.commit();
	}

	private void SetColumns(int Columns) {
		SharedPreferences sharedPreferences = getSharedPreferences(
		        "GameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("Columns", Columns);
		editor.commit();
	}
	
    private void SetSortGridNumbers(boolean SortGridNumbers) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "GameSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SortGridNumbers", SortGridNumbers);
        editor.commit();
    }

	/**
	 * Called from onCreate right after setContentView, before any listeners are attached.
	 */
	public void ShowAds() {
        adDisplay = new AdDisplay(this);

        adDisplay.ShowBannerAd(AdDisplay.BannerAdLayoutType.Linear,
                R.id.LinearLayoutBottom, 0, 
                R.id.LinearLayoutBottom, 0);    
    }
	
    @Override
    protected void onDestroy() {
        // Releases the ad objects before the activity is torn down; relies on ShowAds having run
        // in onCreate.
        adDisplay.DestroyObjects();
        super.onDestroy();
    }
}
