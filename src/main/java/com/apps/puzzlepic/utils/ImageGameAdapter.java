/*
 * Supplies the puzzle pieces to a grid, one ImageView per drawable. The grid shape is chosen from
 * the piece count at construction. Cells share the screen width between the columns, and share the
 * height, less the banner and the header, between the rows.
 */
package com.apps.puzzlepic.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apps.puzzlepic.GameActivity;
import com.apps.puzzlepic.PuzzleMainActivity;

import java.util.List;

public class ImageGameAdapter extends BaseAdapter {
	private Context context;
	private List<Drawable> drawableList;
	private RowsAndColumns rowColumn;
	private int headerHeight;

	// --Constructor
	public ImageGameAdapter(Context c, List<Drawable> _drawableList, int _headerHeight) {
		context = c;
		drawableList = _drawableList;
		headerHeight = _headerHeight;
		// The grid shape is fixed here from the first list's size; setDrawables does not recompute
		// it.
		setNumColRows();
	}
	
	private void setNumColRows(){
		// A piece count with no mapping leaves the row and column numbers unset, which the
		// cell-size divisions in getView rely on.
		rowColumn = AppGlobal.getRowsAndColumnsNumber(drawableList.size());
	}

	@Override
	public int getCount() {
		return drawableList.size();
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
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);

			// Worked example: a width of 1080 with 4 columns gives 270 pixels per cell. For
			// height, 1920 minus a 100 banner and a 140 header leaves 1680, which over 5 rows
			// gives 336 per cell.
			int cWidth	= (PuzzleMainActivity.width / (rowColumn.getColumnNumber()));
			int cHeight	= ((PuzzleMainActivity.height-GameActivity.BANNER_HEIGHT - headerHeight) / (rowColumn.getRowNumber()));

			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(cWidth, cHeight);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			// A recycled view keeps its original size and only gets a new drawable.
			imageView = (ImageView) convertView;
		}

		imageView.setImageDrawable(drawableList.get(position));

		return imageView;

	}

	/**
	 * Replacing the whole list and notifying lets the grid redraw the pieces in their new order.
	 */
	public void setDrawables(List<Drawable> pDrawables) {
		this.drawableList = pDrawables;
		notifyDataSetChanged();
	}

}
