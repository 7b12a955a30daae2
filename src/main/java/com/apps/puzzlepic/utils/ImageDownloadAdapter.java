package com.apps.puzzlepic.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of the downloadable images, one per passed level. The position is the image number, and
 * images already downloaded are marked in green.
 */
public class ImageDownloadAdapter extends BaseAdapter {

	private Context context;
	private int lastPassedLevel;
	private List<Integer> alreadyDownloadedImages;

	public ImageDownloadAdapter(Context c, int _lastPassedLevel, List<Integer> _alreadyDownloadedImages) {
		context = c;
		lastPassedLevel = _lastPassedLevel;
		alreadyDownloadedImages = _alreadyDownloadedImages;
	}

	@Override
	public int getCount() {
		return lastPassedLevel;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (convertView == null) ? new TextView(context) : (TextView) convertView;
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 48, 0, 48);
		cell.setTextColor(Color.WHITE);
		cell.setText(String.valueOf(position));
		cell.setBackgroundColor(alreadyDownloadedImages.contains(position) ? 0xFF2E7D32 : 0xFF757575);

		return cell;
	}

	/**
	 * Call after a download so the marks are redrawn.
	 */
	public void setAlreadyDownloadedImages(List<Integer> alreadyDownloadedImages) {
		this.alreadyDownloadedImages = alreadyDownloadedImages;
		notifyDataSetChanged();
	}

}
