/*
 * Feeds the edition list to a list view, showing each edition's cover image in a row as wide as
 * the screen and half as tall. Items come from the shared edition list.
 */
package com.apps.puzzlepic.utils;

import android.content.Context;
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

import java.util.ArrayList;

public class ImageEditionAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<Edition> listEditions;

	public ImageEditionAdapter(Context _context) {
		// Keeps a reference to the shared list rather than a copy. AppGlobal must have loaded it
		// before this constructor runs, or getCount fails on null.
		listEditions = AppGlobal.getEditions();
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Edition getItem(int position) {
		return listEditions.get(position);
	}

	@Override
	public int getCount() {
		return listEditions.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers should use the position and getItem rather than the
		// id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.listview_edition_item, null);

		ImageView iv = convertView.findViewById(R.id.ivBackground);
		iv.setImageDrawable(listEditions.get(position).getImage());
		RelativeLayout rlLevel = convertView.findViewById(R.id.rlLevel);
		// Row size comes from the static screen width. A width of 1080 gives rows of 1080 by 540,
		// but before the first focus change both values are 0.
		rlLevel.setLayoutParams(new AbsListView.LayoutParams(PuzzleMainActivity.width, PuzzleMainActivity.width / 2));

		return convertView;
	}

}
