/*
 * Shows an edition's level thumbnails in a grid of square cells, each a third of the screen width.
 * A lock icon covers every level past the last one passed in the chosen mode. The passed level is
 * read from preferences once at construction, and can be changed later through setLastPassedLevel.
 */
package com.apps.puzzlepic.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apps.puzzlepic.PuzzleMainActivity;
import com.apps.puzzlepic.R;
import com.apps.puzzlepic.objects.Edition;

public class ImageLevelAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Drawable[] listLevelThumbs;
	private int lastPassedLevel;

	public ImageLevelAdapter(Edition edition, int modoJuego, Context _context) {
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once here, so progress saved later only shows after setLastPassedLevel is called.
		lastPassedLevel = edition.getLastPassedLevel(_context, modoJuego);
		listLevelThumbs = edition.getThumbs();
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
	public int getCount() {
		// The grid size follows the thumbnail count, not the puzzle count.
		return listLevelThumbs.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.gridview_item, null);

		ImageView iv = convertView.findViewById(R.id.ivBackground);
		iv.setImageDrawable(listLevelThumbs[position]);
		ImageView ivLock = convertView.findViewById(R.id.ivLock);
		// Position is zero-based. With a lastPassedLevel of 2, positions 0 to 2 are open and
		// position 3 onwards is locked. The else branch clears the icon a recycled view might
		// still carry.
		if (lastPassedLevel < position) {
			ivLock.setImageResource(R.drawable.ic_lock);
		}
		else {
			ivLock.setImageDrawable(null);
		}
		RelativeLayout rlLevel = convertView.findViewById(R.id.rlLevel);
		// Cells are square, a third of the screen width each: a width of 1080 gives 360 by 360.
		rlLevel.setLayoutParams(new AbsListView.LayoutParams(
		        PuzzleMainActivity.width / 3,
		        PuzzleMainActivity.width / 3));

		return convertView;
	}

	/**
	 * Updates the lock threshold and redraws the grid without rebuilding the adapter.
	 */
	public void setLastPassedLevel(int lastPassedLevel) {
		this.lastPassedLevel = lastPassedLevel;
		notifyDataSetChanged();
	}

}
