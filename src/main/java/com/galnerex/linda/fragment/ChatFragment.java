/*
 * Shows the user's chat history as a paged list of 20 items per page. The list reloads from page 1
 * on a header pull, on any activity result and when the fragment is shown again, and a footer pull
 * appends the next page while the server reports more. page and has_next are shared between the
 * pull handlers and getData's callback. That callback replaces or extends chatHistoryBeans, the
 * list the adapter holds, and stops the pull view's spinners.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.ChatActivity;
import com.galnerex.linda.adapter.ChatListAdapter;
import com.galnerex.linda.bean.ChatHistoryBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment {

	private ChatListAdapter adapter;
	private List<ChatHistoryBean> chatHistoryBeans;
	private Context context;
	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;
	private PullToRefreshView fragment_chat_p2fv;
	private ListView fragment_chat_lv;
	private MyLinearLayout fragment_chat_progress_bar;
	/**
	 * Set from the last response's hasNext, where zero means there is no further page. It starts
	 * at zero, so a footer pull before any load only shows the all-loaded toast.
	 */
	private int has_next = 0;
	private int page = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, null);
		topbar_iv_left = (ImageView) view.findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) view.findViewById(R.id.topbar_tv_title);
		fragment_chat_p2fv = (PullToRefreshView) view.findViewById(R.id.fragment_chat_p2fv);
		fragment_chat_lv = (ListView) view.findViewById(R.id.fragment_chat_lv);
		fragment_chat_progress_bar = (MyLinearLayout) view.findViewById(R.id.fragment_chat_progress_bar);
		topbar_iv_left.setVisibility(View.GONE);
		topbar_tv_title.setText("聊天");
		context = getActivity();
		page = 1;
		fragment_chat_p2fv.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				// The reload runs one second later on the pull view's queue, and getData reads
				// page only then, when it builds the request.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				}, 1000);
			}
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (has_next != 0) {
					// page moves forward before the delayed request, for example from 2 to 3, so
					// the callback takes the append branch.
					page++;
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							getData();
						}
					}, 1000);
				}else {
					ToastUtils.show(context, "你已获取全部数据");
					fragment_chat_p2fv.onFooterRefreshComplete();
				}
			}
		});
		fragment_chat_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("chat", chatHistoryBeans.get(position));
				// Started through the host activity with request code 503. Putting the bean in as
				// an extra requires ChatHistoryBean to be Serializable or Parcelable.
				getActivity().startActivityForResult(intent, 503);
			}
		});
		return view;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the request or result code, a returning activity reloads the list from page 1.
		page = 1;
		getData();
		 super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			page = 1;
			getData();
		}
	}
	private void getData() {
		
		RequestParams params = new RequestParams();
		params.put("accessToken", PreferenceUtil.getString("token"));
		params.put("accessSecret", PreferenceUtil.getString("secret"));
		// Built by string concatenation with unquoted keys, so page 3 sends {page:3,pageSize:20}.
		params.put("json", "{"+
							"page:"+page+
							",pageSize:20}");		
		RestClient.post(UrlUtil.getChatHistoryList(), params, context, new ResponseListener(context,
				fragment_chat_progress_bar) {
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				try {
					// body is itself a JSON string that holds list and hasNext, so it is parsed a
					// second time.
					String body = result.getString("body");
					JSONObject jo =new JSONObject(body);
					String list = jo.getString("list");
					System.out.println(list);
					has_next = jo.getInt("hasNext");
					if (chatHistoryBeans==null) {
						chatHistoryBeans = new ArrayList<ChatHistoryBean>();
					}
					// the first page replaces the list, later pages are appended
					if (page==1) {
						chatHistoryBeans.clear();
						chatHistoryBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(list, ChatHistoryBean.class));
						// The adapter is made once, on the first page-1 result, and is afterwards
						// only notified, because it keeps the same chatHistoryBeans list.
						if (adapter==null) {
							adapter = new ChatListAdapter(context, chatHistoryBeans);
							fragment_chat_lv.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
						fragment_chat_p2fv.onHeaderRefreshComplete();
					}else {
						chatHistoryBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(list, ChatHistoryBean.class));
						adapter.notifyDataSetChanged();
						fragment_chat_p2fv.onFooterRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that cannot be parsed is handled as a failed request, so page steps
					// back and both spinners stop.
					failed(statusCode, headers, e);
				}
			}
			// A failed page is asked for again by the next footer pull.
			public void failed(int statusCode, Header[] headers, Exception e) {
				if (page > 1) {
					page--;
				}
				fragment_chat_p2fv.onHeaderRefreshComplete();
				fragment_chat_p2fv.onFooterRefreshComplete();
				super.failed(statusCode, headers, e);
			}
		});
	}
}
