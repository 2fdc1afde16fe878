package com.galnerex.linda.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnerex.linda.R;

/**
 * Shows the text given to the constructor in a single TextView.
 */
public class CircleChildFragment extends Fragment {
	private View rootView;
	private String text;
	private TextView tvTest;

	/**
	 * The text lives only in this field and is not put into the fragment's arguments.
	 */
	public CircleChildFragment(String t) {
		text=t;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_circle_child, container,
				false);
		tvTest=(TextView)rootView.findViewById(R.id.tv_test);
		tvTest.setText(text);
		return rootView;
	}

}
