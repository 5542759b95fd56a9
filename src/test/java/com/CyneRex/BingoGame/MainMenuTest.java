package com.CyneRex.BingoGame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void singlePlayerStartsBingoGameViewWithFullGrids() {
		BingoGame menu = Robolectric.buildActivity(BingoGame.class).setup().get();
		menu.findViewById(R.id.btnSinglePlayer).performClick();

		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(BingoGameView.class.getName(), started.getComponent().getClassName());
		assertEquals("SinglePlayer", started.getStringExtra("GAME_PLAYERS"));

		BingoGameView game = Robolectric.buildActivity(BingoGameView.class, started).setup().get();
		for (int grid : new int[] { R.id.tableLayoutPlayer1, R.id.tableLayoutPlayer2 }) {
			TableLayout table = (TableLayout) game.findViewById(grid);
			assertEquals(3, table.getChildCount());
			assertEquals(8, ((TableRow) table.getChildAt(0)).getChildCount());
		}
	}
}
