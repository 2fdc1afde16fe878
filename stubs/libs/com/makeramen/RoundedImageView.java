/*
 * Stand-in for makeramen RoundedImageView 1.x (com.makeramen.RoundedImageView), served only as an
 * AAR. The app's layouts set none of its corner, border or oval attributes, so it shows the image
 * as ImageView does (android:scaleType is ImageView's own); written from the app's use.
 */
package com.makeramen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
