/*
 * Lists the editions and, on a tap, opens a dialog of game modes. Choosing a mode replaces the
 * content of llActivityGame with a LevelFragment for that edition, with the row position as the
 * mode. onAttach stores the host activity, and setUI uses it to build ImageEditionAdapter.
 */
package com.apps.puzzlepic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.objects.GameMode;
import com.apps.puzzlepic.utils.ImageEditionAdapter;
import com.galderia.generadorapp.fragments.CustomFragment;
import com.galderia.generadorapp.utils.analytics.AnalyticsSingleton;

public class EditionFragment extends CustomFragment implements AdapterView.OnItemClickListener {
	public static final String FRAGMENT_TAG = "EditionFragment";
	
	private ImageEditionAdapter adapter;
	/**
	 * Set in onAttach, which runs before onCreateView, so setUI always has it when it builds the
	 * adapter.
	 */
	private Activity myActivity;
	
	public static EditionFragment newInstance() {
        return new EditionFragment();
    }
    
    @Override
    public void onAttach(Activity myActivity) {
        super.onAttach(myActivity);
        
        try {
        	this.myActivity = myActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(myActivity.toString() + " must implement LevelListener");
        }
    }
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The root is inflated with no parent, so layout parameters from the container are not
		// applied to it.
		final View rootView = inflater.inflate(R.layout.fragment_editions, null);
		
		setUI(rootView);     
		
		return rootView;
	}
	
	private void setUI(final View rootView) {
		// The ListView is looked up by the id gvLevels.
		ListView lvEditions = rootView.findViewById(R.id.gvLevels);
		lvEditions.setOnItemClickListener(this);
		adapter = new ImageEditionAdapter(myActivity);
		lvEditions.setAdapter(adapter);
	}
	
	@Override
    public void onItemClick(final AdapterView<?> parentView, final View childView, final int position, final long id) {
    	// The tapped row's Edition comes from the adapter by position. It is then logged by name
    	// and passed on to the mode dialog.
    	final Edition edition = adapter.getItem(position);
    	
    	AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Info", "Nivel", "Edición seleccionada " + edition.getNombre());
    	
		showGameModeDialog(edition);
	}	
	
	public void showGameModeDialog(final Edition edition) {
		// No title bar and a transparent window background, so only the dialog_edition layout is
		// drawn. A back press closes it without choosing a mode.
		final Dialog dialog = new Dialog(contexto);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(true);
		
		dialog.setContentView(R.layout.dialog_edition);
		
		final ListView listview = dialog.findViewById(R.id.listview);
		// The row order of GameMode.getModes sets the mode numbers, because the tapped position is
		// used as the mode below.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(contexto, R.layout.list_item, R.id.tv_list_item, GameMode.getModes(contexto));		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					                final int position, final long id) {
				// The position becomes the mode, so the second row gives mode 1. The fragment
				// receives the edition through setExtra.
				final LevelFragment levelFragment = LevelFragment.newInstance(position);
				levelFragment.setExtra(edition);
				
				cargarFragment(R.id.llActivityGame, levelFragment);
				
				// The dialog is dismissed after the level list is loaded, so each choice opens
				// exactly one LevelFragment.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
