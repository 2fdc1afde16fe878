/*
 * Shows a menu with the signed-in user's name, signature, avatar and two credit counts read from
 * preferences, and sends taps on its entries to other activities. onCreateView binds the views,
 * makes this fragment their click listener and fills them with data(5). A signed-out tap sends the
 * user to LoginActivity with a numeric "from" code for the tapped entry. data accepts the same
 * codes 6 to 10 and, after refreshing the display, opens the matching screen. Launches from
 * onClick go through the host's startActivityForResult, with request code 300 for LoginActivity
 * and 500 for every other target.
 */
package com.galnerex.linda.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CollectionActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MyAttendActivity;
import com.galnerex.linda.activiy.MyCardActivity;
import com.galnerex.linda.activiy.MyCircleActivity;
import com.galnerex.linda.activiy.MyFansActivity;
import com.galnerex.linda.activiy.SetActivity;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.widget.CircleImageView;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private CircleImageView mine_ci_icon;
	private LinearLayout mine_ll_login, mine_ll_fan;
	private LinearLayout mine_ll_circle, mine_ll_card, mine_ll_collect;
	private LinearLayout mine_ll_set;
	private TextView mine_tv_login, mine_tv_sign;
	private TextView mine_tv_gold, mine_tv_respec, mine_tv_shake;
	private LinearLayout mine_ll_attend;
	/**
	 * 显示设置
	 */
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader;

	public MenuFragment() {

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The placeholder avatar covers loading, failure and an empty URI, and
		// resetViewBeforeLoading clears the old image first, so the previous avatar is not left
		// showing while a new one loads.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.showImageOnFail(R.drawable.mine_avatar_icon).showImageForEmptyUri(R.drawable.mine_avatar_icon)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.mine_avatar_icon).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_left, null);
		mine_ci_icon = (CircleImageView) view.findViewById(R.id.mine_ci_icon);
		mine_ll_login = (LinearLayout) view.findViewById(R.id.mine_ll_login);
		mine_tv_login = (TextView) view.findViewById(R.id.mine_tv_login);
		mine_tv_sign = (TextView) view.findViewById(R.id.mine_tv_sign);
		mine_tv_respec = (TextView) view.findViewById(R.id.mine_tv_respec);
		mine_tv_gold = (TextView) view.findViewById(R.id.mine_tv_gold);
		mine_tv_shake = (TextView) view.findViewById(R.id.mine_tv_shake);
		mine_ll_fan = (LinearLayout) view.findViewById(R.id.mine_ll_fan);

		mine_ll_attend = (LinearLayout) view.findViewById(R.id.mine_ll_attend);

		mine_ll_circle = (LinearLayout) view.findViewById(R.id.mine_ll_circle);
		mine_ll_card = (LinearLayout) view.findViewById(R.id.mine_ll_card);
		mine_ll_collect = (LinearLayout) view.findViewById(R.id.mine_ll_collect);

		mine_ll_set = (LinearLayout) view.findViewById(R.id.mine_ll_set);

		mine_ll_set.setOnClickListener(this);
		mine_ll_login.setOnClickListener(this);
		mine_tv_shake.setOnClickListener(this);
		mine_ll_fan.setOnClickListener(this);
		mine_ll_attend.setOnClickListener(this);
		mine_ll_circle.setOnClickListener(this);
		mine_ll_card.setOnClickListener(this);
		mine_ll_collect.setOnClickListener(this);
		// 5 is outside the 6 to 10 range that data acts on, so this call only fills the labels and
		// the avatar.
		data(5);
		return view;
	}

	/**
	 * Repaints the menu from preferences, then, for from 6 to 10, starts the screen that code
	 * names: data(8) refreshes the labels and opens MyCircleActivity, while 5 or 11 only refresh.
	 * Unlike onClick it uses plain startActivity, so no result comes back to the host.
	 */
	public void data(int from) {
		String token = PreferenceUtil.getString("token");
		String sign = PreferenceUtil.getString("sign");
		String name = PreferenceUtil.getString("username");
		// An empty or null token counts as signed out: the prompt texts and the default avatar
		// resource replace the user's details.
		if (TextUtils.isEmpty(token)) {
			mine_tv_login.setText("点击登录");
			mine_tv_sign.setText("登录后可进行更多操作");
			mine_ci_icon.setImageResource(R.drawable.avater_icon);
		} else {
			mine_tv_login.setText(name);
			// The stored signature is parsed as HTML so that its markup renders as styled text.
			mine_tv_sign.setText(TextUtils.isEmpty(sign) ? "暂无签名" : Html.fromHtml(sign));
			String avatar = PreferenceUtil.getString("avatar");
			imageLoader.displayImage(avatar + "?dsadas", mine_ci_icon, options);
		}
		int gold = PreferenceUtil.getInt("extcredits3");
		int extcredits1 = PreferenceUtil.getInt("extcredits1");
		// Appending "" turns the number into text, because setText(int) would read it as a string
		// resource id.
		mine_tv_gold.setText(gold + "");
		mine_tv_respec.setText(extcredits1 + "");
		if (from > 5 && from < 11) {
			Intent intent = new Intent();

			Class<?> c = null;
			switch (from) {
			case 6:
				c = MyFansActivity.class;
				break;
			case 7:
				c = MyAttendActivity.class;
				break;
			case 8:
				c = MyCircleActivity.class;
				break;
			case 9:
				c = MyCardActivity.class;
				break;
			case 10:
				c = CollectionActivity.class;
				break;

			default:
				break;
			}
			if (c != null) {
				intent.setClass(getActivity(), c);
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// from stays 0 for signed-in users, so no extra is added. Example: a signed-out tap on
		// mine_ll_card starts LoginActivity with from 9 and code 300; signed in, the same tap
		// starts MyCardActivity with code 500.
		Intent intent = new Intent();
		Class<?> c = null;
		int requestcode = 300;
		int from = 0;
		switch (view.getId()) {
		// This entry tests the token directly. When signed in it opens UserInfoActivity with the
		// stored uid as "id" and from 11, a code that data ignores.
		case R.id.mine_ll_login:
			String token = PreferenceUtil.getString("token");
			if (TextUtils.isEmpty(token)) {
				c = LoginActivity.class;
				from = 5;
			} else {
				requestcode = 500;
				c = UserInfoActivity.class;
				intent.putExtra("id", PreferenceUtil.getString("uid"));
				from = 11;
			}
			break;
		// The fans, attend, circle, card and collect entries follow one pattern, using signed-out
		// codes 6 to 10 in that order.
		case R.id.mine_ll_fan:
			if (!StringUtil.islogin()) {
				c = LoginActivity.class;
				from = 6;
			} else {
				requestcode = 500;
				c = MyFansActivity.class;
			}
			break;
		case R.id.mine_ll_attend:
			if (!StringUtil.islogin()) {
				c = LoginActivity.class;
				from = 7;
			} else {
				requestcode = 500;
				c = MyAttendActivity.class;
			}
			break;
		case R.id.mine_ll_circle:
			if (!StringUtil.islogin()) {
				c = LoginActivity.class;
				from = 8;
			} else {
				requestcode = 500;
				c = MyCircleActivity.class;
			}
			break;
		case R.id.mine_ll_card:
			if (!StringUtil.islogin()) {
				c = LoginActivity.class;
				from = 9;
			} else {
				requestcode = 500;
				c = MyCardActivity.class;
			}
			break;
		case R.id.mine_ll_collect:
			if (!StringUtil.islogin()) {
				c = LoginActivity.class;
				from = 10;
			} else {
				requestcode = 500;
				c = CollectionActivity.class;
			}
			break;
		case R.id.mine_ll_set:
			c = SetActivity.class;
			requestcode = 500;
			break;
		default:
			break;
		}

		// Views with no case leave c null, so nothing starts.
		if (c != null) {
			intent.setClass(getActivity(), c);
			if (from > 0) {
				intent.putExtra("from", from);
			}
			getActivity().startActivityForResult(intent, requestcode);
		}
	}

}
