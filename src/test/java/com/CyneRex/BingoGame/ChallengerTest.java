/*
 * Plays each Challenger level through the picker screen and checks titles, grid sizes, hit and
 * miss rules, the loss conditions and the best scores kept in GameSettings. Tests call StartGame
 * directly to draw one number at a time instead of waiting for the timer. drawnCell finds the grid
 * cell for that number, and play taps drawn cells after skipping a set number of misses. A tap
 * counts only while its number is the one just drawn. Once the next draw comes, the skipped cell
 * becomes a miss.
 */
package com.CyneRex.BingoGame;

import static com.CyneRex.BingoGame.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChallengerTest {
	/**
	 * BUTTONS and LEVELS are parallel arrays: index i of one matches index i of the other.
	 * startLevel looks a level up by its position in LEVELS, so an unknown name gives index -1 and
	 * an array index error.
	 */
	private static final int[] BUTTONS = { R.id.btnKid, R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnUltimateOne,
			R.id.btnUltimateTwo, R.id.btnUltimateLife, R.id.btnUltimateThree, R.id.btnInfinityOne, R.id.btnInfinityTwo,
			R.id.btnInfinityLife, R.id.btnInfinityThree };
	private static final String[] LEVELS = { "Kid", "Easy", "Medium", "Hard", "UltimateOne", "UltimateTwo", "UltimateLife",
			"UltimateThree", "InfinityOne", "InfinityTwo", "InfinityLife", "InfinityThree" };

	private static ChallengerGameView startLevel(String level) {
		BingoGame menu = open(BingoGame.class);
		tap(menu, R.id.btnChallenger);
		ChallengerGame picker = next(menu, ChallengerGame.class);
		tap(picker, BUTTONS[java.util.Arrays.asList(LEVELS).indexOf(level)]);
		return next(picker, ChallengerGameView.class);
	}

	/** The grid's cell for the number just drawn, or null. */
	private static Button drawnCell(ChallengerGameView game) {
		// The draw button shows the number just drawn, as the timed-draw test asserts, so its text
		// identifies the cell.
		for (Button cell : cells(game, R.id.tableGameLayout))
			if (cell.getText().equals(text(game, R.id.btnDrawNumber)))
				return cell;
		return null;
	}

	/** Draws as the timer does; taps each grid number drawn until `misses` numbers were left. */
	private static int play(ChallengerGameView game, int misses) {
		int draws = 0;
		// Play is capped at 101 draws in case the game never finishes. The return value counts the
		// draws attempted.
		while (!game.isFinishing() && draws++ < 101) {
			game.StartGame();
			Button cell = drawnCell(game);
			// The first `misses` drawn grid numbers are skipped, and each becomes a miss once the
			// next draw comes. For example, misses = 2 skips two numbers and taps every later one.
			if (cell != null && misses-- <= 0)
				cell.performClick();
		}
		return draws;
	}

	@Test
	public void eachPickerButtonOpensItsLevelAndThePickerCloses() {
		for (int i = 0; i < BUTTONS.length; i++) {
			ChallengerGame picker = open(ChallengerGame.class);
			tap(picker, BUTTONS[i]);
			assertTrue(picker.isFinishing());
			ChallengerGameView game = next(picker, ChallengerGameView.class);
			assertEquals(LEVELS[i], game.getIntent().getStringExtra("GAME_LEVEL"));
		}
	}

	@Test
	public void aLevelTakesItsTitleGridSortAndTimedDraw() throws InterruptedException {
		ChallengerGameView game = startLevel("Kid");
		// The Kid level has 8 sorted cells, while UltimateOne has 30.
		assertEquals("The Challenger - Kids", text(game, R.id.tvTitle));
		List<Button> cells = cells(game, R.id.tableGameLayout);
		assertEquals(8, cells.size());
		assertAscending(cells);
		assertEquals(30, cells(startLevel("UltimateOne"), R.id.tableGameLayout).size());

		tap(game, R.id.btnDrawNumber);
		assertFalse(game.findViewById(R.id.btnDrawNumber).isEnabled());
		// This waits in real time for the timed draw. After it, one number is drawn and it also
		// shows on the draw button.
		Thread.sleep(900);
		idle();
		assertEquals(1, text(game, R.id.tvDrawNo).split(" ").length);
		assertEquals(text(game, R.id.tvDrawNo), text(game, R.id.btnDrawNumber));
	}

	@Test
	public void aTapCountsOnlyOnTheNumberJustDrawnAndAnUntappedOneBecomesAMiss() {
		ChallengerGameView game = startLevel("Medium");
		List<Button> cells = cells(game, R.id.tableGameLayout);
		// A tap before any draw counts nothing.
		cells.get(0).performClick();
		assertEquals("0", text(game, R.id.tvHits));

		while (drawnCell(game) == null)
			game.StartGame();
		Button hit = drawnCell(game);
		for (Button cell : cells)
			if (cell != hit)
				cell.performClick();
		assertEquals("0", text(game, R.id.tvHits));
		hit.performClick();
		assertEquals("1", text(game, R.id.tvHits));
		assertEquals("Hit", hit.getTag());

		// This draw moves past the hit number. Draws then continue until a grid number comes up,
		// and one more draw passes it by, so the late tap below counts as a miss.
		game.StartGame();
		while (drawnCell(game) == null)
			game.StartGame();
		Button missed = drawnCell(game);
		game.StartGame();
		missed.performClick();
		assertEquals("1", text(game, R.id.tvHits));
		assertEquals("1", text(game, R.id.tvMiss));
		assertEquals("Miss", missed.getTag());
		assertFalse(missed.isEnabled());
	}

	@Test
	public void deathLevelsLoseOnTheFirstMissLifeLevelsOnMissLivesPlusOne() {
		// On these two levels, a single skipped number loses the game.
		for (String level : new String[] { "UltimateThree", "InfinityThree" }) {
			ChallengerGameView game = startLevel(level);
			play(game, 1);
			assertEquals("1", text(game, R.id.tvMiss));
			assertEquals("You Lose", shadowOf(game).getNextStartedActivity().getStringExtra("GAME_RESULT"));
		}
		// Tapping stops once 29 hits are in, so the remaining drawn grid numbers become misses.
		// Even when the last number is the miss, exactly one result screen must be started.
		ChallengerGameView last = startLevel("UltimateThree");
		while (!last.isFinishing()) {
			last.StartGame();
			Button cell = drawnCell(last);
			if (cell != null && !text(last, R.id.tvHits).equals("29"))
				cell.performClick();
		}
		assertNotNull(shadowOf(last).getNextStartedActivity());
		assertNull("one result screen when the last number is the miss", shadowOf(last).getNextStartedActivity());
		// Here three skipped numbers lose the game, with tvMiss at 3.
		ChallengerGameView life = startLevel("UltimateLife");
		play(life, 3);
		assertEquals("3", text(life, R.id.tvMiss));
		assertEquals("You Lose", shadowOf(life).getNextStartedActivity().getStringExtra("GAME_RESULT"));
	}

	@Test
	public void otherLevelsLoseOnceEverythingIsSettledAndAFullGridWins() {
		ChallengerGameView game = startLevel("Hard");
		// Hard has 20 cells, so 2 misses leave 18 hits. That score is stored as the level's best.
		play(game, 2);
		assertEquals("2", text(game, R.id.tvMiss));
		assertEquals("18", text(game, R.id.tvHits));
		Intent lost = shadowOf(game).getNextStartedActivity();
		assertEquals("You Lose", lost.getStringExtra("GAME_RESULT"));
		assertEquals(18, prefs("GameSettings").getInt("Hard", 0));

		game = startLevel("Hard");
		play(game, 0);
		assertEquals("You Win", shadowOf(game).getNextStartedActivity().getStringExtra("GAME_RESULT"));
		// A full grid wins and raises the best to 20. A later game with 5 misses leaves it at 20,
		// so only a higher score replaces the best.
		assertEquals(20, prefs("GameSettings").getInt("Hard", 0));
		play(startLevel("Hard"), 5);
		assertEquals(20, prefs("GameSettings").getInt("Hard", 0));
	}

	@Test
	public void theResultScreenShowsTheScoreAndLeadsOn() {
		ChallengerGameView game = startLevel("Easy");
		play(game, 1);
		GameOver over = next(game, GameOver.class);
		assertEquals("You Lose", text(over, R.id.tvWinner));
		// Easy has 12 cells, so one miss leaves 11 points, which is also the new best.
		assertEquals("You have got 11 points in this game. \n\nYour highest points for Easy game is 11 out of 12", text(over, R.id.tvStats));
		tap(over, R.id.btnPlayAgain);
		assertEquals("Easy", next(over, ChallengerGameView.class).getIntent().getStringExtra("GAME_LEVEL"));
		assertTrue(over.isFinishing());

		// The result screen is reopened from the same Intent to try each of its other buttons.
		over = open(GameOver.class, over.getIntent());
		tap(over, R.id.btnChallengerMenu);
		next(over, ChallengerGame.class);
		assertTrue(over.isFinishing());

		over = open(GameOver.class, over.getIntent());
		tap(over, R.id.btnMainMenu);
		assertTrue(over.isFinishing());
		assertNull(shadowOf(over).getNextStartedActivity());
	}
}
