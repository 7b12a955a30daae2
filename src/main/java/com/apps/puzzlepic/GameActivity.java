/*
 * Runs the game flow inside llActivityGame. It goes from the edition list to a level list, then a
 * GameFragment, and after a pass to a NextLevelFragment, each step driven by listener callbacks
 * from those fragments. currentLevel is the index into edition.getPuzzles(). It advances on a
 * pass, steps back on a repeat, and feeds both the per-edition progress and the global
 * lastPassedLevel stored in preferences. After a pass or a failure an interstitial is requested,
 * and the next screen loads only when that ad closes or fails to load. The animations,
 * lastPassedLevel and BANNER_HEIGHT are public statics set here.
 */
package com.apps.puzzlepic;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.apps.puzzlepic.interfaces.GameListener;
import com.apps.puzzlepic.interfaces.LevelListener;
import com.apps.puzzlepic.interfaces.NextLevelListener;
import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.utils.AppGlobal;
import com.galderia.generadorapp.activities.CustomFragmentActivity;
import com.galderia.generadorapp.interfaces.CustomAdListener;
import com.galderia.generadorapp.utils.Compartir;
import com.galderia.generadorapp.utils.Debug;
import com.galderia.generadorapp.utils.admob.AdsSingleton;
import com.galderia.generadorapp.utils.analytics.AnalyticsSingleton;

public class GameActivity extends CustomFragmentActivity implements GameListener, NextLevelListener, LevelListener {
	@SuppressWarnings("unused")
	private static final String SCREEN_LABEL = "GameActivity";
	
	/**
	 * These are null until onCreate loads them in setAnimations.
	 */
	public static Animation fadeIn, fadeOut, move_up, move_down;
	
	public static final int REQUEST_SHARE_APP = 1;
	/**
	 * Read from preferences in onCreate and raised in onPassGameLevel. It is the highest level
	 * index reached in any edition.
	 */
	public static int lastPassedLevel;
	/**
	 * Stays 0 until a banner loads and is laid out.
	 */
	public static int BANNER_HEIGHT;
	
	private GameFragment gameFragment;
	private boolean levelFragmentVisible = false;
	private boolean nextLevelFragmentVisible;
	/**
	 * A 0-based puzzle index. onLevelSelected sets it, onPassGameLevel increments it and
	 * repeatLevel decrements it.
	 */
	private int currentLevel;
	private CloseDialogListener closeDialogListener;
	
	private int counter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored: their edition and puzzle live only in fields, and the flow
		// starts over at the edition list below.
		super.onCreate(null);
		setContentView(R.layout.activity_game);
		
		if(savedInstanceState != null) {
			currentLevel = savedInstanceState.getInt("currentLevel");
		}
		
		setAnimations();
		setLastPassedLevel();
		initializeInstanceVariables();
		
		// Every creation starts the flow at the edition list.
		newEditionFragment();
	}
	
	private void setAnimations() {
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		move_up = AnimationUtils.loadAnimation(this, R.anim.move_up);
		move_down = AnimationUtils.loadAnimation(this, R.anim.move_down);
	}
	
	private void setLastPassedLevel(){
		lastPassedLevel = getSharedPreferences(AppGlobal.PREF_NAME, MODE_PRIVATE).getInt("lastPassedLevel", 0);
	}
	
	private void initializeInstanceVariables() {
		final RelativeLayout bannerView = findViewById(R.id.bannerAdView);
	
		AdsSingleton.getInstance(contexto).getBanner(getString(R.string.admob_banner_id), bannerView, new CustomAdListener() {
			@Override
			public void onAdOpened() {}
			
			@Override
			public void onAdLoaded() {
				// The measured height is only known after a layout pass. The listener removes
				// itself, so it runs once per loaded ad.
				bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
			            // Below API 16 only the older removeGlobalOnLayoutListener exists.
			            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			            	bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            } 
			            else {
			            	bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			            }
			            
						BANNER_HEIGHT = bannerView.getMeasuredHeight();
					}
				});
			}
			
			@Override
			public void onAdLeftApplication() {}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {}
			
			@Override
			public void onAdClosed() {}
			
			@Override
			public void onAdClicked() {}
		});
	}
	
	private void newEditionFragment() {
		levelFragmentVisible = false;
		nextLevelFragmentVisible = false;
		
		EditionFragment editionFragment = EditionFragment.newInstance();
    	cargarFragment(R.id.llActivityGame, editionFragment, "");
	}
	
	/**
	 * Used after a failure to reopen the level list for the same edition and mode.
	 */
	private LevelFragment newLevelFragment(Edition edition, int mode) {
		levelFragmentVisible = true;
		nextLevelFragmentVisible = false;
		
		LevelFragment levelFragment = LevelFragment.newInstance(mode);
		levelFragment.setExtra(edition);
		return levelFragment;
    }
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
		
	@Override
	public void onPassGameLevel(final Edition edition, final int mode) {
		// Incremented before the checks below, so those checks see the index of the next puzzle.
		currentLevel++;
		counter++;
		
		// currentLevel is now the index of the next puzzle. With 10 puzzles, passing index 3
		// stores 4 for this edition and mode, but passing index 9 gives 10 == length: the edition
		// is finished and nothing is stored for it.
		if(currentLevel > edition.getLastPassedLevel(contexto, mode) && currentLevel != edition.getPuzzles().length) {
			edition.setLastPassedLevel(contexto, mode, currentLevel);
		}
		// lastPassedLevel is the furthest level reached in any edition and mode: the download
		// screen lists one image per level up to it.
		if(currentLevel > lastPassedLevel) {
			lastPassedLevel = currentLevel;
			// commit writes synchronously, so the new value is on disk before the ad request.
			getSharedPreferences(AppGlobal.PREF_NAME, MODE_PRIVATE).edit().putInt("lastPassedLevel", lastPassedLevel).commit();
		}
		
		// Nothing happens when the ad loads or is opened. The next-level screen appears only when
		// the ad is closed, or at once if it fails to load.
		AdsSingleton.getInstance(contexto).getInterstitial(getString(R.string.admob_interstitial_id), new CustomAdListener() {
			@Override
			public void onAdOpened() {}
			
			@Override
			public void onAdLoaded() {}
			
			@Override
			public void onAdLeftApplication() {}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				cargarFragment(R.id.llActivityGame, getNextLevelFragment(edition, mode));
			}
			
			@Override
			public void onAdClosed() {
				cargarFragment(R.id.llActivityGame, getNextLevelFragment(edition, mode));
			}
			
			@Override
			public void onAdClicked() {}
		});
	}
	
	@Override
	public void onFailedGameLevel(final Edition edition, final int mode) {
		AdsSingleton.getInstance(contexto).getInterstitial(getString(R.string.admob_interstitial_id), new CustomAdListener() {
			@Override
			public void onAdOpened() {}
			
			@Override
			public void onAdLoaded() {}
			
			@Override
			public void onAdLeftApplication() {}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failure goes back to the level list rather than straight to the same puzzle.
				cargarFragment(R.id.llActivityGame, newLevelFragment(edition, mode));
			}
			
			@Override
			public void onAdClosed() {
				cargarFragment(R.id.llActivityGame, newLevelFragment(edition, mode));
			}
			
			@Override
			public void onAdClicked() {}
		});
	}
			
	@Override
	public void returnHome() {
		AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Clic", "Click", "Botón Home");
		
		// Pops only the top back stack entry and goes back one screen.
		fragmentManager.popBackStackImmediate();
	}
		
	private NextLevelFragment getNextLevelFragment(final Edition edition, final int mode) {
		// The finished flag is true when the incremented index equals the puzzle count, for
		// example after passing index 9 of 10.
		NextLevelFragment nextLevelFragment = NextLevelFragment.newInstance(currentLevel == edition.getPuzzles().length, currentLevel, mode);
		nextLevelFragment.setExtra(edition);
		// The NextLevelFragment shown is kept as the CloseDialogListener.
		closeDialogListener = nextLevelFragment;
		nextLevelFragmentVisible = true;
		
		return nextLevelFragment;
	}
	
	@Override
	public void nextLevel(final Edition edition, final int mode) {
		AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Clic", "Click", "Siguiente nivel");
		
		nextLevelFragmentVisible = false;
		
		// currentLevel was already advanced on the pass, so this loads the puzzle after the one
		// just played.
		gameFragment = GameFragment.newInstance(edition.getPuzzles()[currentLevel], mode);
		gameFragment.setExtra(edition);		
		cargarFragment(R.id.llActivityGame, gameFragment);
	}
		
	@Override
	public void repeatLevel() {
		AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Clic", "Click", "Repetir nivel");
		
		// Reloads the same GameFragment instance that was last played. currentLevel goes back to
		// its index, since passing it again advances currentLevel once more.
		currentLevel--;
		// Reuses the same GameFragment instance rather than creating a new one.
		cargarFragment(R.id.llActivityGame, gameFragment);		
	}
		
	@Override
	public void share(final Edition edition) {
		AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Info", "Click", "Compartir app");
		
		String sharedLink = getString(R.string.share_link);
    	// After a pass, currentLevel is the 1-based number of the level just cleared, so passing
    	// index 3 shares "4".
    	String appDescription = getString(R.string.google_play_market) + getPackageName()+ "\n\n" + getString(R.string.just_passed_level) + " " + currentLevel + " " + String.format(getString(R.string.in_the_edition), edition.getNombre()) + "!!!";
    	
    	Compartir.intent(contexto, sharedLink, appDescription);
	}
	
	@Override
	public void onLevelSelected(final Edition edition, final int level, final int mode) {
		AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Info", "Click", "Nivel seleccionado " + level);
		
		// level is a 0-based index into getPuzzles(), and it also becomes the base that later
		// passes advance.
		currentLevel = level;
		levelFragmentVisible = false;
		gameFragment = GameFragment.newInstance(edition.getPuzzles()[level], mode);
		gameFragment.setExtra(edition);
		cargarFragment(R.id.llActivityGame, gameFragment);
	}	
	
	@Override
	public void onBackPressed() {
		// Back pops a fragment while one is on the back stack. Only with an empty stack does the
		// activity handle back itself.
		if(fragmentManager.getBackStackEntryCount() > 0) {
			Debug.mostrar("Hay " + fragmentManager.getBackStackEntryCount() + " fragments en BackStack, extrayendo");
			fragmentManager.popBackStackImmediate();
		}
		else {
			Debug.mostrar("No hay fragments en BackStack");
			super.onBackPressed();
		}
	}
	
	/**
	 * Implemented by NextLevelFragment, which getNextLevelFragment stores in closeDialogListener.
	 */
	public interface CloseDialogListener {		
		void closeDialog();
	}
}
