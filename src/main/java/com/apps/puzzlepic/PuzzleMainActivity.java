/*
 * Hosts the main screen: one image button starts the game activity and the other opens a share
 * chooser. Pressing back shows a confirmation dialog before the activity finishes. Each time the
 * window gains or loses focus, the content view's size is stored in the static width and height.
 * The list and grid adapters read those values to size their cells, so they stay zero until the
 * first focus change.
 */
package com.apps.puzzlepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Punto de entrada de la app: muestra la pantalla principal con los botones de
 * jugar y compartir
 */
public class PuzzleMainActivity extends Activity implements OnClickListener {

	private static final String SCREEN_LABEL = "PuzzleMainActivity";
	/**
	 * Content-area size in pixels, shared statically with the adapters and written only by
	 * getDisplayMetrics.
	 */
	public static int width;
	public static int height;

	// final request for start activity for results
	private final int REQUEST_PLAY = 0;
	private final int REQUEST_SOCIAL_MEDIA = 1;
	private final int REQUEST_SIMILAR_APP = 2;
	private final int REQUEST_WALLPAPER = 3;
	private final int REQUEST_RATEAPP = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_main);

		setUI();
	}

	private void setUI() {
		ImageButton btGame = findViewById(R.id.btGame);
		ImageButton btSocialMedia = findViewById(R.id.btSocialMedia);

		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		btGame.setOnClickListener(this);
		btSocialMedia.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {

		// A plain Dialog with a custom layout replaces the default back behaviour, so the activity
		// only finishes when the yes button is tapped.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the dialog_exit layout draw its own shape instead
		// of sitting on the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_exit);
		dialog.setCancelable(true);

		TextView tv = dialog.findViewById(R.id.tv_exit);
		// The question string is a format pattern whose placeholder is filled with the app name.
		tv.setText(String.format(getString(R.string.pregunta_salir_juego), getString(R.string.app_name)));

		View saleyes = dialog.findViewById(R.id.btnSiExit);
		saleyes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first takes the dialog window down before the activity that owns it
				// finishes.
				dialog.dismiss();
				finish();
			}
		});
		View saleno = dialog.findViewById(R.id.btnNoExit);
		saleno.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelable, so tapping outside it or pressing back closes it the
				// same way this button does.
				dialog.cancel();
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btGame:
			// Launched for a result under REQUEST_PLAY.
			startActivityForResult(new Intent(this, GameActivity.class), REQUEST_PLAY);
			break;
		case R.id.btSocialMedia:
			shareSocialMedia();
			break;
		default:
			break;
		}
	}

	private void setWallpaper() {
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		startActivityForResult(intent, REQUEST_WALLPAPER);
	}

	private void shareSocialMedia() {
		try {
			Intent intentShared = new Intent(Intent.ACTION_SEND);
			intentShared.setType("text/plain");

			// The shared text is the market prefix resource followed by the application id, which
			// forms a store link to this app.
			intentShared.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.google_play_market) + this.getPackageName());
			// Any exception while building or launching the chooser is swallowed, so a failed
			// share leaves the main screen unchanged.
			startActivityForResult(Intent.createChooser(intentShared, getString(R.string.share_link)),
					REQUEST_SOCIAL_MEDIA);
		} catch (Exception ex) {
			// Error al compartir...
		}
	}

	private void rateApp() {
		// Builds the same store link that shareSocialMedia shares, but opens it with ACTION_VIEW.
		Uri uri = Uri.parse(this.getString(R.string.google_play_market) + this.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivityForResult(intent, REQUEST_RATEAPP);
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app can handle the link, so the user gets a message
			// instead of a crash.
			Toast.makeText(this, this.getString(R.string.error_open_market), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so the null check
		// comes first and this returns false in that case.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// By the time focus changes the layout has been measured, whereas in onCreate the content
		// view would still report 0 by 0.
		getDisplayMetrics();
	}

	/**
	 * Obtener el ancho y alto de la pantalla actual, para los adapters
	 */
	private void getDisplayMetrics() {
		View view = this.getWindow().findViewById(android.R.id.content);
		// The content view excludes the status bar, so height is the drawable area rather than the
		// full screen.
		height = view.getHeight();
		width = view.getWidth();
	}

}
