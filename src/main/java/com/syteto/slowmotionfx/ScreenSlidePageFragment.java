/*
 * Each page carries only its position, stored in its arguments so a recreated fragment keeps it,
 * and looks its app up in the static MainActivity.list_app when its view is built.
 */
package com.syteto.slowmotionfx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteto.network.JSONObjectApp;

/**
 * One page of the exit dialog: the name of MainActivity.list_app's app at its position. A tap
 * opens that app's store page.
 */
public class ScreenSlidePageFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	public static ScreenSlidePageFragment create(int position) {
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// list_app must hold more than position entries by now, or get throws
		// IndexOutOfBoundsException.
		final JSONObjectApp app = MainActivity.list_app.get(getArguments().getInt(ARG_POSITION));
		TextView view = (TextView) inflater.inflate(R.layout.page_app, container, false);
		view.setText(app.getAppName());
		// The click uses the entry captured when the view was built, even if list_app changes
		// later.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ app.getAppPackage())));
			}
		});
		return view;
	}
}
