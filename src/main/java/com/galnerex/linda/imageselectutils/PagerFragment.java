/*
 * Shows one page of an emoji panel as a grid of each ChatEmoji's drawable resource. A tap builds
 * the emoji's span through FaceUtil and passes it to the listener. The inner adapter and the click
 * handler both read the emoji list given to the constructor, so a position maps to the same emoji
 * in each.
 */
package com.galnerex.linda.imageselectutils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnerex.linda.R;

import java.util.List;

/**
 * 表情面板的一页；点击表情时把它（SpannableString）交给 listener
 */
public class PagerFragment extends Fragment {

	private List<ChatEmoji> emojis;
	private HelpListener listener;

	public PagerFragment(List<ChatEmoji> emojis, HelpListener listener) {
		this.emojis = emojis;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.face_view_page, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(new FaceAdapter());
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Grid positions match list indices one to one because getCount returns the list
				// size.
				ChatEmoji emoji = emojis.get(position);
				listener.onFaceSelected(FaceUtil.getInstace().addFace(getActivity(), emoji.getId(), emoji.getCharacter()));
			}
		});
		return view;
	}

	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return emojis.size();
		}

		@Override
		public Object getItem(int position) {
			return emojis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; only the image resource is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, parent, false);
			}
			ImageView imv_face = (ImageView) convertView.findViewById(R.id.imv_face);
			// getId is used here as a drawable resource id, and the same value is passed to
			// addFace in the click handler.
			imv_face.setImageResource(emojis.get(position).getId());
			return convertView;
		}
	}
}
