/*
 * Loads a paged list of topics for one board id, taken from the fragment arguments, and shows it
 * in a pull-to-refresh list. onCreateView binds the views, marks the fragment prepared and calls
 * lazyLoad, which only loads when the inherited isVisible flag is set; getData then posts page 1.
 * Pull-down waits one second and reloads page 1 with a fresh adapter. Pull-up checks has_next from
 * the last response and, when it is 1, waits one second, posts the next page and appends it. The
 * bean list, page and has_next are shared by all three request paths.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.adapter.ActiveListviewAdapter;
import com.galnerex.linda.bean.ActiveListBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.LazyFragment;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own PullToRefreshView listener, registered in onCreateView.
 */
public class SecondFragment extends LazyFragment implements PullToRefreshView.OnRefreshListener {
	private ActiveListviewAdapter adapter;
	private Context context;
	private PullToRefreshView second_p2rv;
	private ListView second_lv;
	private MyLinearLayout second_progress_bar;
	/**
	 * Set only once the views are bound, so lazyLoad cannot reach getData, which uses the list and
	 * the progress view, before onCreateView.
	 */
	private boolean isPrepared;
	/**
	 * lazyLoad reads the arguments while name equals "0", ignoring case. After that it keeps the
	 * stored id and does not read them again.
	 */
	private String name = "0";
	/**
	 * Sent as boardId on every request. It is "0" when the fragment has no arguments.
	 */
	private String id;
	/**
	 * Copied from each response that parses, and onFooterRefresh loads more only when it is 1. It
	 * starts at 0, so a pull-up before any response just shows a toast.
	 */
	private int has_next;
	/**
	 * Page last sent. Page-1 requests reset it, and pull-up raises it in its delayed task.
	 */
	private int page = 1;
	/**
	 * The adapter wraps this same list, so the rows change through clear and addAll on it.
	 */
	private ArrayList<ActiveListBean> activeListBeans = new ArrayList<ActiveListBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_second, null);
		second_progress_bar = (MyLinearLayout) rootView
				.findViewById(R.id.second_progress_bar);
		second_p2rv = (PullToRefreshView) rootView
				.findViewById(R.id.second_p2rv);
		second_lv = (ListView) rootView.findViewById(R.id.second_lv);
		context = getActivity();
		// Marked before lazyLoad so a visible fragment loads at once. The refresh listener is
		// attached after that.
		isPrepared = true;
		lazyLoad();
		second_p2rv.setOnRefreshListener(this);
        second_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
                Intent intent = new Intent(context,InvitationActivity.class);
                // Row position indexes straight into activeListBeans.
                intent.putExtra("id", activeListBeans.get(position).getTopic_id());
                getActivity().startActivity(intent);
            }
        });
		return rootView;
		
	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from LazyFragment. While it is false, nothing is read or requested.
		if (!isVisible) {
			return;
		}
		if ("0".equalsIgnoreCase(name)) {
			Bundle b = getArguments();
			// With no arguments, id and name both fall back to "0".
			id = b != null ? b.getString("id") : "0";
			name = b != null ? b.getString("name") : "0";
		}
		if (isPrepared) {
			getData();
		}
	}

	private void getData() {
		// Reset so a later pull-up asks for page 2.
		page = 1;
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("boardId", id);
		RestClient.post(UrlUtil.topiclist(), params,
				context, new ResponseListener(getActivity(),
						second_progress_bar) {

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Cleared before parsing, so if list or has_next is missing and
							// JSONException is thrown, the list stays empty and no new adapter is
							// set.
							activeListBeans.clear();
							String list = response.getString("list");
							has_next = response.getInt("has_next");
							activeListBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(list,
									ActiveListBean.class));
							// A fresh adapter is set on each page-1 load rather than notifying the
							// old one.
							adapter = new ActiveListviewAdapter(
									context, activeListBeans);
							second_lv.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload runs one second after the gesture, posted to the view's thread.
		second_p2rv.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				RequestParams params = new RequestParams();
				params.put("page", page + "");
				params.put("boardId", id);
				RestClient.post(UrlUtil.topiclist(), params,
						context, new ResponseListener(getActivity(),
								second_progress_bar) {

							@Override
							public void success(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									activeListBeans.clear();
									String list = response.getString("list");
									has_next = response.getInt("has_next");
									activeListBeans.addAll(com.alibaba.fastjson.JSONObject
											.parseArray(list,
													ActiveListBean.class));
									adapter = new ActiveListviewAdapter(
											context, activeListBeans);
									second_lv.setAdapter(adapter);
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// In finally so the header indicator stops for both parsed and
									// unparsable responses. The failed override stops it for
									// request failures.
									second_p2rv.onHeaderRefreshComplete();
								}
							}

							@Override
							public void failed(int statusCode,
									Header[] headers, Exception e) {
								second_p2rv.onHeaderRefreshComplete();
								super.failed(statusCode, headers, e);
							}
						});

			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Any value other than 1, including the initial 0, ends the gesture at once without a
		// request.
		if (has_next != 1) {
			ToastUtils.show(context, "已获取全部数据");
			second_p2rv.onFooterRefreshComplete();
		} else {
			second_p2rv.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Raised inside the delayed task, so page changes only when the request is
					// actually sent. A failed or unparsable answer takes it back.
					page++;
					RequestParams params = new RequestParams();
					params.put("page", page + "");
					params.put("boardId", id);
					RestClient.post(UrlUtil.topiclist(), params,
							context, new ResponseListener(getActivity()) {

								@Override
								public void success(int statusCode,
										Header[] headers, JSONObject response) {
									try {
										String list = response.getString("list");
										has_next = response.getInt("has_next");
										activeListBeans.addAll(com.alibaba.fastjson.JSONObject
												.parseArray(list,
														ActiveListBean.class));
										// Appends into the list the current adapter already wraps,
										// so a notify is enough instead of a new adapter.
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										// E.g. page 3 fails to parse: page goes back to 2, so the
										// next pull-up asks for 3 again.
										page--;
										e.printStackTrace();
									} finally {
										second_p2rv.onFooterRefreshComplete();
									}
								}

								@Override
								public void failed(int statusCode,
										Header[] headers, Exception e) {
									// Failed requests roll back the same way before the base
									// listener handles the error.
									page--;
									second_p2rv.onFooterRefreshComplete();
									super.failed(statusCode, headers, e);
								}
							});
				}
			}, 1000);

		}
	}
}
