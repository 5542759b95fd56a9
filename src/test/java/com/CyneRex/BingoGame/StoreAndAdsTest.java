/*
 * Covers the store dialogs and links, the remove-ads purchase flow, the banners and exit paths,
 * the analytics hits and the offer button. The tests work through AdDisplay and GPBilling. The
 * "ShowAds" flag in the BG_Ads preferences, "Yes" or "No", decides whether screens add an AdView,
 * and GPBilling updates it from purchases. BillingClient keeps a static ownedPurchases list that
 * tests fill, and clearStore empties it after each test.
 */
package com.CyneRex.BingoGame;

import static com.CyneRex.BingoGame.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {
	@After
	public void clearStore() {
		// The list is static, so clearing it keeps one test's purchase out of the next test.
		BillingClient.ownedPurchases.clear();
	}

	private static AlertDialog dialog() {
		// Returns the latest dialog even if it was dismissed, which lets tests check that it
		// closed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	private static Intent pressOk(Activity activity, String linkType) {
		// Opens the link dialog, checks its title is the link type, presses the positive button
		// and returns the Intent that was started.
		new AdDisplay(activity).OpenMarketLink(linkType);
		assertEquals(linkType, shadowOf(dialog()).getTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void installPlayMarket(Activity activity) {
		ResolveInfo play = new ResolveInfo();
		play.activityInfo = new ActivityInfo();
		play.activityInfo.packageName = "com.android.vending";
		play.activityInfo.name = "Store";
		// Registers an app for market: view Intents, so AdDisplay finds the Play store installed.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), play);
	}

	private static boolean hasBanner(View view) {
		if (view instanceof AdView)
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (hasBanner(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	private static GameOver bingoResult() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GameOver.class);
		intent.putExtra("GAME_TYPE", "NORMAL").putExtra("GAME_PLAYERS", "TwoPlayer").putExtra("GAME_RESULT", "Winner : Player 1");
		return open(GameOver.class, intent);
	}

	@Test
	public void aboutShowsTitleMessageIconAndLeadsToTheStore() {
		BingoGame menu = open(BingoGame.class);
		tap(menu, R.id.btnAbout);
		AlertDialog about = dialog();
		assertEquals("About Bingo Game", shadowOf(about).getTitle());
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Bingo Game 4.1"));
		assertEquals(R.drawable.icon, shadowOf(about).getIconId());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Rate", shadowOf(dialog()).getTitle());
		tap(menu, R.id.btnAbout);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("More", shadowOf(dialog()).getTitle());
		tap(menu, R.id.btnAbout);
		about = dialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(about.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void storeLinksGoToPlayThenSlideMeThenTheWeb() {
		BingoGame menu = open(BingoGame.class);
		// With no store app installed, both links open web pages. The negative button starts
		// nothing.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.CyneRex.BingoGame"), pressOk(menu, "Rate").getData());
		assertEquals(Uri.parse("http://slideme.org/application/ooo"), pressOk(menu, "More").getData());
		new AdDisplay(menu).OpenMarketLink("Rate");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(menu).getNextStartedActivity());

		PackageInfo slideMe = new PackageInfo();
		slideMe.packageName = "com.slideme.sam.manager";
		shadowOf(menu.getPackageManager()).installPackage(slideMe);
		assertEquals(Uri.parse("sam://details?id=com.CyneRex.BingoGame"), pressOk(menu, "Rate").getData());
		assertEquals(Uri.parse("sam://search?q=pub:samplepublisher"), pressOk(menu, "More").getData());

		installPlayMarket(menu);
		assertEquals(Uri.parse("market://details?id=com.CyneRex.BingoGame"), pressOk(menu, "Rate").getData());
		GameOver over = bingoResult();
		// Try New Game on a bingo result leads, through a dialog, to a search of the publisher's
		// apps.
		tap(over, R.id.btnTryNewGame);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://search?q=pub:Sample Publisher"), shadowOf(over).getNextStartedActivity().getData());
	}

	@Test
	public void removeAdsIsCanceledByTheStoreAndAdsStayOn() {
		GameOver over = bingoResult();
		// With ads on, the button carries the tag "RemoveAds".
		assertEquals("RemoveAds", over.findViewById(R.id.btnRemoveAds).getTag());
		tap(over, R.id.btnRemoveAds);
		assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
		// A canceled purchase leaves the flag at "Yes", so banners still appear.
		assertEquals("Yes", prefs("BG_Ads").getString("ShowAds", ""));
		assertTrue(hasBanner(open(Options.class).getWindow().getDecorView()));
	}

	@Test
	public void anOwnedPurchaseIsRestoredAndTurnsAdsOff() {
		// With an owned purchase, opening the menu restores it. After idle the flag is "No", and
		// Remove Ads answers with the restored toast.
		BillingClient.ownedPurchases.add(new Purchase(GPBilling.InAppItem_RemoveAds, Purchase.PurchaseState.PURCHASED, true, "token"));
		BingoGame menu = open(BingoGame.class);
		idle();
		assertEquals("No", prefs("BG_Ads").getString("ShowAds", ""));
		tap(menu, R.id.btnRemoveAds);
		assertEquals("You have already purchased, Purchase has been restored", ShadowToast.getTextOfLatestToast());

		// None of these screens adds a banner while the flag is "No".
		for (Class<? extends Activity> screen : new Class[] { BingoGame.class, Options.class, Stats.class, ChallengerGame.class })
			assertFalse(hasBanner(open(screen).getWindow().getDecorView()));
		GameOver over = bingoResult();
		assertFalse(hasBanner(over.getWindow().getDecorView()));
		// With ads off, the same button reads "Rate Me!" and opens the Rate dialog.
		assertEquals("Rate Me!", ((Button) over.findViewById(R.id.btnRemoveAds)).getText());
		tap(over, R.id.btnRemoveAds);
		assertEquals("Rate", shadowOf(dialog()).getTitle());

		// Once the purchase is gone, the next menu open turns ads back on.
		BillingClient.ownedPurchases.clear();
		open(BingoGame.class);
		idle();
		assertEquals("Yes", prefs("BG_Ads").getString("ShowAds", ""));
	}

	@Test
	public void purchaseUpdatesAreAcknowledgedOrAnsweredWithTheirToasts() {
		GPBilling billing = new GPBilling(open(BingoGame.class));
		billing.initialize();
		idle();
		// A pending purchase leaves ads on. A purchased one that is not yet acknowledged turns
		// them off only after idle, with a success toast.
		billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
				Collections.singletonList(new Purchase(GPBilling.InAppItem_RemoveAds, Purchase.PurchaseState.PENDING, false, "t1")));
		idle();
		assertEquals("Yes", prefs("BG_Ads").getString("ShowAds", ""));
		billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
				Collections.singletonList(new Purchase(GPBilling.InAppItem_RemoveAds, Purchase.PurchaseState.PURCHASED, false, "t2")));
		assertEquals("Yes", prefs("BG_Ads").getString("ShowAds", ""));
		idle();
		assertEquals("Purchase Successful", ShadowToast.getTextOfLatestToast());
		assertEquals("No", prefs("BG_Ads").getString("ShowAds", ""));

		// An error shows a failure toast. Item already owned restores the purchase even after the
		// flag was set back to "Yes".
		billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR), null);
		assertEquals("Error - Purchase Failed", ShadowToast.getTextOfLatestToast());
		billing.UpdateAds("Yes");
		billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
		assertEquals("You have already purchased, Purchase has been restored", ShadowToast.getTextOfLatestToast());
		assertEquals("No", prefs("BG_Ads").getString("ShowAds", ""));
	}

	@Test
	public void bannersAndExitPathsFollowTheAdFlag() {
		ChallengerGame picker = open(ChallengerGame.class);
		// The picker puts its banner as the second child of the top layout. Menu, Options and
		// Stats put theirs first in the bottom layout.
		assertTrue(((LinearLayout) picker.findViewById(R.id.LinearLayoutTop)).getChildAt(1) instanceof AdView);
		for (Class<? extends Activity> screen : new Class[] { BingoGame.class, Options.class, Stats.class })
			assertTrue(((LinearLayout) open(screen).findViewById(R.id.LinearLayoutBottom)).getChildAt(0) instanceof AdView);

		Stats stats = open(Stats.class);
		// Three exit paths are checked. The full-screen exit only finishes, while the AdMob exit
		// and the exit options both finish and open GameExit.
		new AdDisplay(stats).ShowExitFullScreenAd();
		assertTrue(stats.isFinishing());
		assertNull(shadowOf(stats).getNextStartedActivity());
		stats = open(Stats.class);
		new AdDisplay(stats).ShowAdMobFullscreenExitAd();
		assertTrue(stats.isFinishing());
		next(stats, GameExit.class);
		stats = open(Stats.class);
		new AdDisplay(stats).ShowExitOptions();
		assertTrue(stats.isFinishing());
		GameExit exit = next(stats, GameExit.class);
		AdView banner = (AdView) ((LinearLayout) exit.findViewById(R.id.LinearLayoutBottom)).getChildAt(0);
		// The exit banner is 250 dp high, converted to pixels with the display density.
		assertEquals((int) (250 * exit.getResources().getDisplayMetrics().density), banner.getMeasuredHeight());
		tap(exit, R.id.btnOk);
		assertTrue(exit.isFinishing());

		// With ads off, Stats adds no banner and the AdMob exit does nothing. The exit options
		// still finish the screen but open no GameExit.
		prefs("BG_Ads").edit().putString("ShowAds", "No").commit();
		stats = open(Stats.class);
		assertEquals(0, ((LinearLayout) stats.findViewById(R.id.LinearLayoutBottom)).getChildCount());
		new AdDisplay(stats).ShowAdMobFullscreenExitAd();
		assertFalse(stats.isFinishing());
		new AdDisplay(stats).ShowExitOptions();
		assertTrue(stats.isFinishing());
		assertNull(shadowOf(stats).getNextStartedActivity());
	}

	@Test
	public void fullscreenAdStoresItsOption() {
		BingoGame menu = open(BingoGame.class);
		new AdDisplay(menu).ShowFullscreenAd();
		// The option is stored as 1 without the Play store and 2 once it is installed.
		assertEquals(1, prefs("AppSettings").getInt("FullScreenOption", 0));
		installPlayMarket(menu);
		new AdDisplay(menu).ShowFullscreenAd();
		assertEquals(2, prefs("AppSettings").getInt("FullScreenOption", 0));
	}

	@Test
	public void eachScreenSendsItsScreenViewAndEventsAreSent() {
		ShadowLog.clear();
		BingoGame menu = open(BingoGame.class);
		open(Stats.class);
		new AdDisplay(menu).TrackEvent("Game", "Start");
		StringBuilder hits = new StringBuilder();
		// Hits are logged under the "Analytics" tag. Opening a screen sends a screenview named by
		// its class, and TrackEvent sends an event.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			hits.append(item.msg).append('\n');
		assertTrue(hits.toString(), hits.toString().contains("type=screenview, screen=com.CyneRex.BingoGame.BingoGame}"));
		assertTrue(hits.toString(), hits.toString().contains("type=screenview, screen=com.CyneRex.BingoGame.Stats}"));
		assertTrue(hits.toString(), hits.toString().contains("type=event, category=Game, action=Start"));
	}

	@Test
	public void theOfferButtonCyclesOnATimerThatStops() throws InterruptedException {
		BingoGame menu = open(BingoGame.class);
		AdDisplay ads = new AdDisplay(menu);
		// Five calls cycle through four texts with alternating tags, and the fifth wraps back to
		// the first.
		String[] texts = { "Today's Offer", "Top Games", "Offer of the Day", "More Free Apps", "Today's Offer" };
		String[] tags = { "Frame", "Wall", "Frame", "Wall", "Frame" };
		Button button = (Button) menu.findViewById(R.id.btnRate);
		for (int i = 0; i < texts.length; i++) {
			ads.ShowOfferButtonText(R.id.btnRate);
			assertEquals(texts[i], button.getText());
			assertEquals(tags[i], button.getTag());
		}

		// After the wait, the running timer has changed btnMoreApps. The timer stopped at once
		// leaves btnStats with its own text.
		ads.ShowOfferButton(R.id.btnMoreApps);
		AdDisplay stopped = new AdDisplay(menu);
		stopped.ShowOfferButton(R.id.btnStats);
		stopped.StopOfferButtonTimer();
		Thread.sleep(2300);
		idle();
		ads.StopOfferButtonTimer();
		assertEquals("Top Games", ((Button) menu.findViewById(R.id.btnMoreApps)).getText());
		assertEquals("Stats", ((Button) menu.findViewById(R.id.btnStats)).getText());
	}
}
