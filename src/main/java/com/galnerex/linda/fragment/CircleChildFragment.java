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
	 * The text is kept in the fragment's arguments, so that a fragment the system recreates
	 * through the no-argument constructor shows it again.
	 */
	public CircleChildFragment(String t) {
		Bundle args=new Bundle();
		args.putString("text", t);
		setArguments(args);
	}
	public CircleChildFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_circle_child, container,
				false);
		tvTest=(TextView)rootView.findViewById(R.id.tv_test);
		text=getArguments().getString("text");
		tvTest.setText(text);
		return rootView;
	}

}
