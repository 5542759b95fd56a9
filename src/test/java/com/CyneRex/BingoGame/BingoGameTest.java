/*
 * Drives the two-grid bingo game through Robolectric as a player would. Each test writes
 * GameSettings preferences, opens the main menu, taps its buttons and follows the Intents it
 * starts into the game and result screens. The assertions cover status texts, grid contents and
 * the stored totals. startGame and drawToTheEnd set up and finish a game. drawn and statusForDrawn
 * work out the expected "Hits" line from the numbers shown in tvDrawNo, so the checks do not
 * depend on which numbers were drawn.
 */
package com.CyneRex.BingoGame;

import static com.CyneRex.BingoGame.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BingoGameTest {
	/**
	 * The tick and draw types are committed before the menu opens, so the game screen started from
	 * it reads them. Any button name other than "SinglePlayer" taps the two-player button.
	 */
	private static BingoGameView startGame(String button, String tick, String draw) {
		prefs("GameSettings").edit().putString("TickType", tick).putString("DrawType", draw).commit();
		BingoGame menu = open(BingoGame.class);
		tap(menu, button.equals("SinglePlayer") ? R.id.btnSinglePlayer : R.id.btnTwoPlayer);
		return next(menu, BingoGameView.class);
	}

	/** Draws (manual draw) until the game ends, and returns the result screen's Intent. */
	private static Intent drawToTheEnd(BingoGameView game) {
		// The cap of 100 taps keeps the loop from running forever if the game never ends. In that
		// case the assertion below fails instead.
		for (int i = 0; i < 100 && !game.isFinishing(); i++)
			tap(game, R.id.btnDrawNumber);
		assertTrue(game.isFinishing());
		// Reading the started Intent consumes it, so the null on the second read proves the game
		// opened exactly one result screen.
		Intent result = shadowOf(game).getNextStartedActivity();
		assertNull("one result screen", shadowOf(game).getNextStartedActivity());
		return result;
	}

	private static boolean drawn(BingoGameView game, Button cell) {
		// Both strings are padded with spaces so only whole numbers match. For example, cell "5"
		// does not match "3 15 40", because " 5 " is not in " 3 15 40 ".
		return (" " + text(game, R.id.tvDrawNo) + " ").contains(" " + cell.getText() + " ");
	}

	/** The status a 24-cell grid shows for its numbers drawn so far (auto tick, or the machine). */
	private static String statusForDrawn(BingoGameView game, int grid) {
		int hits = 0;
		for (Button cell : cells(game, grid))
			if (drawn(game, cell))
				hits++;
		// Integer division truncates the percentage. Six hits give 6*100/24 = 25, shown as "Hits :
		// 6 (25%)", and one hit gives 4%. Zero hits show no percentage at all.
		return hits == 0 ? "Hits : 0" : "Hits : " + hits + " (" + hits * 100 / 24 + "%)";
	}

	@Test
	public void optionsSaveAtOnceShowWhenReopenedAndTheGameUsesThem() {
		BingoGame menu = open(BingoGame.class);
		tap(menu, R.id.btnOptions);
		Options options = next(menu, Options.class);
		((Spinner) options.findViewById(R.id.Rows)).setSelection(2);
		((Spinner) options.findViewById(R.id.Columns)).setSelection(1);
		((Spinner) options.findViewById(R.id.speed)).setSelection(0);
		// The looper is advanced so the spinner selections are delivered before the values are
		// read. The assertions below show that positions 2, 1 and 0 store 4, 5 and 1.
		shadowOf(options.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		tap(options, R.id.chkSortGridNumbers);
		tap(options, R.id.rdoAutoTick);
		tap(options, R.id.rdoManualDraw);
		// The preferences are read before Done is tapped, so each change must be saved as it is
		// made.
		assertEquals(4, prefs("GameSettings").getInt("Rows", 0));
		assertEquals(5, prefs("GameSettings").getInt("Columns", 0));
		assertEquals(1, prefs("GameSettings").getInt("Speed", 0));
		assertTrue(prefs("GameSettings").getBoolean("SortGridNumbers", false));
		assertEquals("AUTO", prefs("GameSettings").getString("TickType", ""));
		assertEquals("MANUAL", prefs("GameSettings").getString("DrawType", ""));
		tap(options, R.id.btnDone);
		assertTrue(options.isFinishing());

		tap(menu, R.id.btnOptions);
		Options again = next(menu, Options.class);
		assertEquals("4", ((Spinner) again.findViewById(R.id.Rows)).getSelectedItem());
		assertEquals("5", ((Spinner) again.findViewById(R.id.Columns)).getSelectedItem());
		assertEquals("1", ((Spinner) again.findViewById(R.id.speed)).getSelectedItem());
		assertTrue(((CheckBox) again.findViewById(R.id.chkSortGridNumbers)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.rdoAutoTick)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.rdoManualDraw)).isChecked());

		tap(menu, R.id.btnSinglePlayer);
		BingoGameView game = next(menu, BingoGameView.class);
		List<Button> cells = cells(game, R.id.tableLayoutPlayer1);
		// The saved 4 rows and 5 columns give 20 cells. The sort option makes them ascending.
		assertEquals(20, cells.size());
		assertAscending(cells);
		tap(game, R.id.btnDrawNumber);
		// With manual draw, one tap draws exactly one number.
		assertEquals(1, text(game, R.id.tvDrawNo).split(" ").length);
	}

	@Test
	public void autoDrawIsTimedAndAutoTickMarksBothGrids() throws InterruptedException {
		// Speed is set to 1 before the game starts. Right after the tap, the draw button is off
		// and nothing is drawn yet, so the first number waits for the timer.
		prefs("GameSettings").edit().putInt("Speed", 1).commit();
		BingoGameView game = startGame("SinglePlayer", "AUTO", "AUTO");
		tap(game, R.id.btnDrawNumber);
		assertFalse(game.findViewById(R.id.btnDrawNumber).isEnabled());
		assertEquals("", text(game, R.id.tvDrawNo));
		// This waits in real time, then idle() runs what is due on the main looper. By then one or
		// two numbers should be drawn.
		Thread.sleep(1800);
		idle();
		assertFalse(text(game, R.id.tvDrawNo).isEmpty());
		assertTrue(text(game, R.id.tvDrawNo).split(" ").length <= 2);
		// With auto tick, both grids' statuses must match a count of their drawn cells.
		assertEquals(statusForDrawn(game, R.id.tableLayoutPlayer1), text(game, R.id.tvPlayer1Status));
		assertEquals(statusForDrawn(game, R.id.tableLayoutPlayer2), text(game, R.id.tvPlayer2Status));
	}

	@Test
	public void manualTickCountsOnlyDrawnNumbersWhileTheMachineTicksOnEachDraw() {
		BingoGameView game = startGame("SinglePlayer", "MANUAL", "MANUAL");
		List<Button> mine = cells(game, R.id.tableLayoutPlayer1);
		// Tapping a cell before any draw must leave the count at zero.
		mine.get(0).performClick();
		assertEquals("Hits : 0", text(game, R.id.tvPlayer1Status));

		Button hit = null;
		// Draws continue until at least one of the player's cells was drawn and the machine shows
		// a hit.
		while (hit == null || text(game, R.id.tvPlayer2Status).equals("Hits : 0")) {
			tap(game, R.id.btnDrawNumber);
			for (Button cell : mine)
				if (drawn(game, cell))
					hit = cell;
		}
		// Tapping cells whose numbers were not drawn counts nothing.
		for (Button cell : mine)
			if (!drawn(game, cell))
				cell.performClick();
		assertEquals("Hits : 0", text(game, R.id.tvPlayer1Status));
		hit.performClick();
		// One hit out of 24 is 1*100/24 = 4, so the status shows "(4%)". The hit cell is then
		// disabled, so it cannot count twice.
		assertEquals("Hits : 1 (4%)", text(game, R.id.tvPlayer1Status));
		assertFalse(hit.isEnabled());

		// The machine's hits are counted on the draw; tapping its grid counts none again.
		for (Button cell : cells(game, R.id.tableLayoutPlayer2))
			if (cell.isEnabled())
				cell.performClick();
		assertEquals(statusForDrawn(game, R.id.tableLayoutPlayer2), text(game, R.id.tvPlayer2Status));
	}

	@Test
	public void aSinglePlayerGameEndsOnTheResultScreenWithTheTotals() {
		// The totals are seeded at 2 played and 1 won. After the loss below, they become 1 won out
		// of 3, and 1*100/3 = 33.
		prefs("GameSettings").edit().putInt("TotalPlayed", 2).putInt("TotalWon", 1).commit();
		BingoGameView game = startGame("SinglePlayer", "MANUAL", "MANUAL");
		Intent result = drawToTheEnd(game);
		assertEquals("You Lose", text(game, R.id.tvPlayer1Status));
		assertEquals("You Win", text(game, R.id.tvPlayer2Status));
		GameOver over = open(GameOver.class, result);
		assertEquals("Winner : Player 2", text(over, R.id.tvWinner));
		assertEquals("You have won 1 game(s) out of 3", text(over, R.id.tvStats));
		assertEquals("Winning % : 33", text(over, R.id.tvWinningPercent));

		// A full Back press, key down then up, must leave the result screen open.
		over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(over.isFinishing());
		// A fresh result screen is built from the same Intent. Main Menu finishes it without
		// starting anything.
		GameOver other = open(GameOver.class, result);
		tap(other, R.id.btnMainMenu);
		assertTrue(other.isFinishing());
		assertNull(shadowOf(other).getNextStartedActivity());

		// Play Again until the player, ticking each drawn number, fills the grid first.
		int games = 3;
		// Play Again is tapped until player 1 wins, capped at 40 games. games starts at 3 because
		// the first game already made the total 3.
		while (!text(over, R.id.tvWinner).equals("Winner : Player 1") && games < 40) {
			tap(over, R.id.btnPlayAgain);
			assertTrue(over.isFinishing());
			game = next(over, BingoGameView.class);
			assertEquals("SinglePlayer", game.getIntent().getStringExtra("GAME_PLAYERS"));
			while (!game.isFinishing()) {
				tap(game, R.id.btnDrawNumber);
				for (Button cell : cells(game, R.id.tableLayoutPlayer1))
					if (!game.isFinishing() && cell.isEnabled() && drawn(game, cell))
						cell.performClick();
			}
			over = next(game, GameOver.class);
			games++;
		}
		assertEquals("You Win", text(game, R.id.tvPlayer1Status));
		// The player has 2 wins out of games played. For example, games = 6 gives 200/6 = 33.
		assertEquals("You have won 2 game(s) out of " + games, text(over, R.id.tvStats));
		assertEquals("Winning % : " + 200 / games, text(over, R.id.tvWinningPercent));
	}

	@Test
	public void aTieEndsTheGameOnceAndCountsOneGameNotWon() {
		// A 10 by 10 grid with auto tick is set up. The test expects both grids to be completed by
		// the same draw, so the game ends in a tie.
		prefs("GameSettings").edit().putInt("Rows", 10).putInt("Columns", 10).commit();
		BingoGameView game = startGame("SinglePlayer", "AUTO", "MANUAL");
		Intent result = drawToTheEnd(game);
		assertEquals("Winner : Both, It's a Tie", result.getStringExtra("GAME_RESULT"));
		assertEquals("It's a Tie", text(game, R.id.tvPlayer1Status));
		assertEquals("It's a Tie", text(game, R.id.tvPlayer2Status));
		// The tie is counted as played but not won.
		assertEquals(1, prefs("GameSettings").getInt("TotalPlayed", 0));
		assertEquals(0, prefs("GameSettings").getInt("TotalWon", 0));
	}

	@Test
	public void twoPlayersTapTheirOwnGridsAndTheResultShowsNoStats() {
		BingoGameView game = startGame("TwoPlayer", "MANUAL", "MANUAL");
		// With manual tick in two-player mode, nothing is marked, so 100 draws do not end the
		// game.
		for (int i = 0; i < 100; i++)
			tap(game, R.id.btnDrawNumber);
		assertFalse(game.isFinishing());
		cells(game, R.id.tableLayoutPlayer1).get(0).performClick();
		// In two-player mode, each player taps their own grid. One tap on a drawn number gives 1
		// of 24, which is 4%.
		assertEquals("Hits : 1 (4%)", text(game, R.id.tvPlayer1Status));
		// Tapping every cell of player 2's grid completes it, which ends the game with player 2
		// winning.
		for (Button cell : cells(game, R.id.tableLayoutPlayer2))
			cell.performClick();
		assertEquals("You Win", text(game, R.id.tvPlayer2Status));

		GameOver over = next(game, GameOver.class);
		assertEquals("Winner : Player 2", text(over, R.id.tvWinner));
		// Two-player results show no stats and leave TotalPlayed unchanged.
		assertEquals("", text(over, R.id.tvStats));
		assertEquals("", text(over, R.id.tvWinningPercent));
		assertEquals(0, prefs("GameSettings").getInt("TotalPlayed", 0));
		tap(over, R.id.btnPlayAgain);
		// Play Again keeps the two-player mode.
		assertEquals("TwoPlayer", next(over, BingoGameView.class).getIntent().getStringExtra("GAME_PLAYERS"));
	}

	@Test
	public void statsShowTheTotalsAndEachLevelsBest() {
		Stats stats = open(Stats.class);
		// With no games played, the percentage line is empty.
		assertEquals("You have won 0 game(s) out of 0", text(stats, R.id.tvStats));
		assertEquals("", text(stats, R.id.tvWinningPercent));

		prefs("GameSettings").edit().putInt("TotalPlayed", 3).putInt("TotalWon", 2).putInt("Hard", 7).putInt("InfinityThree", 40).commit();
		stats = open(Stats.class);
		// 2*100/3 = 66 after truncation. Each level shows its stored best over its grid size, with
		// an unset level shown as 0.
		assertEquals("Winning % : 66", text(stats, R.id.tvWinningPercent));
		assertEquals("0 / 8", text(stats, R.id.tvKids));
		assertEquals("7 / 20", text(stats, R.id.tvHard));
		assertEquals("40 / 48", text(stats, R.id.tvInfiniteDeath));
		tap(stats, R.id.btnOk);
		assertTrue(stats.isFinishing());
	}

	@Test
	public void helpShowsStyledTextAndOkCloses() {
		help help = open(help.class);
		CharSequence shown = ((android.widget.TextView) help.findViewById(R.id.tvhelp)).getText();
		// The help text is rendered from markup. No tag characters remain, and at least one style
		// span is applied.
		assertFalse(shown.toString().contains("<"));
		assertTrue(shown.toString().contains("The Challenger"));
		assertTrue(((Spanned) shown).getSpans(0, shown.length(), StyleSpan.class).length > 0);
		tap(help, R.id.btnOk);
		assertTrue(help.isFinishing());
	}
}
