/*
 * Shows a grid of puzzle images that can be downloaded and saves a tapped one as a PNG named by
 * its grid position. onCreate loads the fade animations, builds the grid in setUI, then
 * checkDialog shows an info panel unless a stored flag hides it. A tap on an id that is not in
 * listDownloadedImages starts DownloadImageTask. That task shows a progress dialog, streams the
 * file on a background thread and, on success, rebuilds the adapter's list from the storage
 * folder. The volatile cancelled flag is how the dialog's cancel listener on the UI thread stops
 * the download loop on the worker thread.
 */
package com.apps.puzzlepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.puzzlepic.utils.AppGlobal;
import com.apps.puzzlepic.utils.ImageDownloadAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends Activity implements View.OnClickListener {
    @SuppressWarnings("unused")
	private static final String SCREEN_LABEL = "DownloadActivity";

	private RelativeLayout rlDialogDownloads;
	private GridView gvImages;
	private CheckBox cbShowAgain;
	
	private int lastPassedLevel;
	private ImageDownloadAdapter adapter;	
	private Animation fadeIn, fadeOut;
	/**
	 * Holds the ids of images already on disk and is read by the grid click listener.
	 * getDownloadedImagesList replaces it with a new list, and it also does so from the download
	 * thread.
	 */
	private List<Integer> listDownloadedImages;
	
	/**
	 * Written on the UI thread by the dialog's cancel listener and read in the download loop on
	 * the worker thread, so it must be volatile. Only onPostExecute resets it to false, and only
	 * after a cancelled run.
	 */
	private volatile boolean cancelled = false;
	private Dialog dialogDownloading;
	private ProgressBar pbDownloadingProccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
	
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		
		setUI();
		checkDialog();
	}
	
	private void setUI() {
		gvImages = findViewById(R.id.gvImages);
		rlDialogDownloads = findViewById(R.id.rlDialogDownloads);
		cbShowAgain = findViewById(R.id.cbShowAgain);
		
		Button btContinue = findViewById(R.id.btContinue);
		btContinue.setOnClickListener(this);
		
		// Same preference key that GameActivity writes when a level is passed. It reads 0 if no
		// level has been passed yet.
		lastPassedLevel = getSharedPreferences(AppGlobal.PREF_NAME, MODE_PRIVATE).getInt("lastPassedLevel", 0);
		adapter = new ImageDownloadAdapter(this, lastPassedLevel, getDownloadedImagesList());
		
		// The ContextThemeWrapper applies the TextEmpty style to a view built in code.
		TextView tvEmpty = new TextView(new ContextThemeWrapper(this, R.style.TextEmpty));
		tvEmpty.setText(getString(R.string.no_images));
        
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.ivHeader);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvEmpty.setLayoutParams(params);
   	
		gvImages.setAdapter(adapter);
		// setEmptyView only switches visibility between the grid and this view. The view still has
		// to be added to the layout, which the next lines do.
		gvImages.setEmptyView(tvEmpty);
     
		ViewGroup parentViewGroup = (ViewGroup) gvImages.getParent();
		// The BELOW and CENTER_HORIZONTAL rules only take effect if this parent is the
		// RelativeLayout that contains ivHeader.
		parentViewGroup.addView(tvEmpty);
		
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
				// The grid position is used as the image id. Position 5 requests images_server_url
				// + "5.png" and passes "5" as the file name.
				int imageId = position;
		
				// imageId is boxed to an Integer, so contains compares values and does not treat
				// the number as an index.
				if(listDownloadedImages.contains(imageId))
					Toast.makeText(DownloadActivity.this, getString(R.string.already_downloaded), Toast.LENGTH_SHORT).show();
				else
					new DownloadImageTask().execute(getString(R.string.images_server_url) + imageId + ".png", String.valueOf(imageId));
		 	}
		});
	}
	
	private void checkDialog() {
		SharedPreferences prefs = getSharedPreferences(AppGlobal.PREF_NAME, MODE_PRIVATE);
		// A stored true means the user asked to hide the panel. The default false shows it.
		boolean dialogHidden = prefs.getBoolean("show_dialog_again", false);
		
		if(!dialogHidden) {
			rlDialogDownloads.setVisibility(View.VISIBLE);
			rlDialogDownloads.startAnimation(fadeIn);
		}
	}
	
	private void showProgressDialog(){
		// A new dialog is built for each download and replaces the field. onPostExecute dismisses
		// whichever dialog is current.
		dialogDownloading = new Dialog(DownloadActivity.this);
		  
		// Cancelling only sets the flag. The loop in doInBackground stops at its next check, and
		// the task still ends through onPostExecute.
		dialogDownloading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
				dialog.dismiss();
		    }
		});
		  
		dialogDownloading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDownloading.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		       
		dialogDownloading.setContentView(R.layout.dialog_downloading);
		pbDownloadingProccess = dialogDownloading.findViewById(R.id.pbDownloadingProccess);
		// The maximum of 100 matches the percentages that doInBackground publishes.
		pbDownloadingProccess.setMax(100);
	     
		dialogDownloading.show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btContinue:
				// A checked box stores the flag that checkDialog reads, so the panel stays hidden
				// on later visits.
				if(cbShowAgain.isChecked()) {
					SharedPreferences.Editor prefsEditor = getSharedPreferences(AppGlobal.PREF_NAME, MODE_PRIVATE).edit();
					prefsEditor.putBoolean("show_dialog_again", true);
					prefsEditor.commit();
				}
				
				rlDialogDownloads.setVisibility(View.GONE);
				rlDialogDownloads.startAnimation(fadeOut);
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Only files named "<number>.png" count: "12.png" adds 12. Other names fail parseInt and are
	 * skipped. Each call fills a new list, so the one that the adapter holds is never changed from
	 * the download thread and no image is listed twice.
	 */
	private List<Integer> getDownloadedImagesList() {
		// The folder is public Pictures when external storage is mounted and internal files
		// otherwise.
		String dir = getStoragePath();
		listDownloadedImages = new ArrayList<Integer>();
		
		File directory = new File(dir);
		// listFiles returns null when the folder does not exist, which gives an empty list.
		File[] files = directory.listFiles();
		
		if(files != null) {
			for(File file : files) {
				try{
					listDownloadedImages.add(Integer.parseInt(file.getName().replace(".png", "")));
				}catch(Exception e){}
			}
		}
		
		return listDownloadedImages;
	}
	
	private String getStoragePath() {
		boolean sdCardExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Both branches append the app_name string as a subfolder: the public Pictures directory
		// if media is mounted, else getFilesDir().
		return sdCardExists ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name)).getAbsolutePath() : new File(getFilesDir(), getString(R.string.app_name)).getAbsolutePath();
	}
	
	/**
	 * The params are the image URL at [0] and the image id, used as the file name, at [1]. The
	 * Boolean result is true only for a finished, uncancelled download.
	 */
	public class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the dialog exists before any progress is
			// published.
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			File imageFile = null;
			try {
				URL url = new URL(params[0]);
		   
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// The connect timeout is 10 seconds.
				urlConnection.setConnectTimeout(10000);
				urlConnection.setDoInput(true);
				urlConnection.connect();
		   
				// This is -1 when the server sends no length, and the progress update below then
				// never runs.
				int length = urlConnection.getContentLength();
		   
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				
				// The target file comes from AppGlobal.getOutputMediaFile, named by the image id
				// with a png extension.
				imageFile = AppGlobal.getOutputMediaFile(params[1], "png");
				OutputStream output = new FileOutputStream(imageFile.getAbsolutePath());
		   
				byte data[] = new byte[1024];
		   
				long total = 0;
				int count;
				
				// The flag is checked after each read, so a cancel can still let one more chunk be
				// read but never written.
				while((count = input.read(data)) != -1 && !cancelled) {
					total += count;
					// Progress is only known when the server reports a content length
					if(length > 0)
						publishProgress((int) ((total * 100)/length));
					output.write(data, 0, count);
				}
		   
				output.flush();
		   
				output.close();
				input.close();
		   
				// A cancelled run falls through to the delete below and returns false.
				if(!cancelled) {
					AppGlobal.updateGallery(imageFile);
					// Refreshes the field here so that later taps see the new image. The adapter
					// itself is updated on the UI thread in onPostExecute.
					getDownloadedImagesList();
					return true;
				}
		   } 
		   catch (MalformedURLException e) {
			   e.printStackTrace();
		   } 
		   catch (IOException e) {
			   e.printStackTrace();
		   }  
		   // A cancelled or broken-off download leaves no partial file to be counted as downloaded.
		   if(imageFile != null)
			   imageFile.delete();
		   return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the UI thread, so dismissing the dialog and touching the
			// adapter is allowed here.
			dialogDownloading.dismiss();
		    
			if(result) {
		    	Toast.makeText(getApplicationContext(), getString((R.string.image_saved)), Toast.LENGTH_LONG).show();
		    	adapter.setAlreadyDownloadedImages(getDownloadedImagesList());
		    }
		    else {
		    	// A cancel shows no error toast. Clearing the flag keeps the next download from
		    	// stopping at once.
		    	if(!cancelled)
		    		Toast.makeText(getApplicationContext(), getString(R.string.download_error), Toast.LENGTH_LONG).show();
		    	else {
		    		cancelled = false;
		    	}
		    }
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		    // values[0] is a percentage from 0 to 100.
		    pbDownloadingProccess.setProgress(values[0]);
		}
	}
}
