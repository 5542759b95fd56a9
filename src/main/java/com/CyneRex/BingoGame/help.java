/*
 * Shows the help screen: loads the HelpMsg string resource, renders its HTML markup into the text
 * view through Html.fromHtml, and closes the activity when OK is tapped.
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		TextView tvHelp = (TextView) findViewById(R.id.tvhelp);

		tvHelp.setText(Html.fromHtml(getResources().getString(R.string.HelpMsg)));
		Button ok = (Button) findViewById(R.id.btnOk);

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

}
