/*
 * Builds the exit dialog that MainActivity shows. Its OK label finishes the hosting activity. A
 * pager shows one page per entry in MainActivity.list_app, each page built by
 * ScreenSlidePageFragment.create from its position.
 */
package com.syteto.slowmotionfx;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Collections;

public class DialogFragmentWindow extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.dialog_exit, container);

		ViewPager view_pager = (ViewPager) view.findViewById(R.id.view_pager);
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_okay);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getActivity().finish();
			}
		});

		txt_ok.setTextColor(getResources().getColor(R.color.purple));
		// Pages come from the child fragment manager, so they belong to this dialog and not to the
		// activity.
		AdDialogAdapter adapter = new AdDialogAdapter(getChildFragmentManager());
		view_pager.setAdapter(adapter);

		// Window features can only be requested before the window gets content, so this runs in
		// onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// Shuffles the shared static list in place, so its order changes for every other reader
		// too.
		Collections.shuffle(MainActivity.list_app);
		
		return view;
	}

	public class AdDialogAdapter extends FragmentPagerAdapter {

		public AdDialogAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return MainActivity.list_app.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Fragment getItem(int position) {
			 
			return ScreenSlidePageFragment.create(position);
		}

	}

}
