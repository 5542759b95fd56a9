/*
 * Checks that the main menu starts each screen with the right Intent, opens its dialogs and toast,
 * builds full default grids, and finishes on Back without starting anything else.
 */
package com.CyneRex.BingoGame;

import static com.CyneRex.BingoGame.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void singlePlayerStartsBingoGameViewWithFullGrids() {
		BingoGame menu = open(BingoGame.class);
		tap(menu, R.id.btnSinglePlayer);
		BingoGameView game = next(menu, BingoGameView.class);

		assertEquals("SinglePlayer", game.getIntent().getStringExtra("GAME_PLAYERS"));
		// The default grid has 24 cells in 3 rows, so 8 cells per row.
		assertEquals(24, cells(game, R.id.tableLayoutPlayer1).size());
		assertEquals(24, cells(game, R.id.tableLayoutPlayer2).size());
		assertEquals(3, ((android.widget.TableLayout) game.findViewById(R.id.tableLayoutPlayer1)).getChildCount());
	}

	@Test
	public void everyButtonReachesItsScreenDialogOrPurchaseAndBackLeaves() {
		BingoGame menu = open(BingoGame.class);
		tap(menu, R.id.btnTwoPlayer);
		assertEquals("TwoPlayer", next(menu, BingoGameView.class).getIntent().getStringExtra("GAME_PLAYERS"));
		tap(menu, R.id.btnChallenger);
		next(menu, ChallengerGame.class);
		tap(menu, R.id.btnOptions);
		next(menu, Options.class);
		tap(menu, R.id.btnStats);
		next(menu, Stats.class);
		tap(menu, R.id.btnHowToPlay);
		next(menu, help.class);

		// About, More Apps and Rate open dialogs, which are told apart by their titles. Remove Ads
		// ends in a canceled-purchase toast.
		tap(menu, R.id.btnAbout);
		assertEquals("About Bingo Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tap(menu, R.id.btnMoreApps);
		assertEquals("More", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tap(menu, R.id.btnRate);
		assertEquals("Rate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tap(menu, R.id.btnRemoveAds);
		assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());

		// Back, sent as key down and key up, must finish the menu and start nothing.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
