/*
 * Shows the user's collected cards as a paged, pull-to-refresh list and opens the topic of a
 * tapped card. Every load goes through getCardInfo, which shares the page counter and hasMore flag
 * with the refresh callbacks. A header pull resets page to 1 and replaces the rows. A footer pull
 * bumps page and appends. The server's has_next field sets hasMore, and failed loads step page
 * back so the counter names the last page actually shown.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.CollectionAdapter;
import com.galnerex.linda.bean.MyCardbean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectionActivity extends BaseActivity{
	/**
	 * Rows behind the adapter: refilled on page 1, appended to on later pages, and indexed
	 * directly by item position on click.
	 */
	private List<MyCardbean>list = new ArrayList<MyCardbean>();
	/**
	 * 1-based number of the page last requested; rolled back on failure so the next footer pull
	 * asks for the same page again.
	 */
	private int page = 1;
	private CollectionAdapter adapter;
	private ListView listview;
	private PullToRefreshView pull_refreash;
	private LinearLayout no_result;
	/**
	 * Starts false, so a footer pull before any response is refused; set from has_next after each
	 * successful load.
	 */
	private boolean hasMore ;//有无更多

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void loadViewLayout() {//加载布局文件
		setContentView(R.layout.activity_collection);
	}

	@Override
	protected void findViewById() {//绑定组件
		no_result = (LinearLayout) findViewById(R.id.no_result);
		listview = (ListView) findViewById(R.id.listview);
		pull_refreash = (PullToRefreshView) findViewById(R.id.pull_refreash);
		// Loads the first page as soon as the views are bound.
		getCardInfo();
	}

	@Override
	protected void setListener() {//绑定事件
		pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				getCardInfo();
			}
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				page +=1;
				getCardInfo();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, InvitationActivity.class);
				// position indexes list directly, so list must hold exactly the rows the adapter
				// shows.
				intent.putExtra("id", list.get(position).getTopic_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {//业务处理
	
	}

    private void getCardInfo() {
        // Example: page 1 returned has_next 0 and the footer pull made page 2; this branch
        // restores page to 1, tells the user there is no more data and stops both refresh
        // animations.
        if (page > 1 && !hasMore) {
            page--;
            ToastUtils.show(context, "无更多数据");
            pull_refreash.onHeaderRefreshComplete();
            pull_refreash.onFooterRefreshComplete();
        } else {
            // Set true before the request so a failed load does not block the next footer pull; a
            // success overwrites it from has_next.
            hasMore = true;
            String url = UrlUtil.getCardMycollectInfo(page + "");
            RestClient.get(url, context, new ResponseListener(context, pb) {

                @Override
                public void success(int statusCode, Header[] headers, JSONObject obj) {
                    try {
                        List<MyCardbean> result = JSON
                                .parseArray(obj.getString("list"),
                                        MyCardbean.class);
                        hasMore = obj.getInt("has_next") == 1;
                        // An empty first page swaps the list for the no_result view; a non-empty
                        // one replaces every row.
                        if (page == 1) {
                            if (result == null
                                    || result.isEmpty()) {
                                pull_refreash.setVisibility(View.GONE);
                                no_result.setVisibility(View.VISIBLE);
                            } else {
                                no_result.setVisibility(View.GONE);
                                pull_refreash.setVisibility(View.VISIBLE);
                                list.clear();
                                list.addAll(result);
                                if (adapter == null) {
                                    adapter = new CollectionAdapter(CollectionActivity.this, list);
                                    listview.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // On later pages an empty result leaves the rows untouched.
                            if (result != null
                                    && !result.isEmpty()) {
                                list.addAll(result);
                                // No adapter yet when the first page failed.
                                if (adapter == null) {
                                    adapter = new CollectionAdapter(CollectionActivity.this, list);
                                    listview.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        pb.setVisibility(View.GONE);
                        pull_refreash.onHeaderRefreshComplete();
                        pull_refreash.onFooterRefreshComplete();
                    } catch (JSONException e) {
                        // A body lacking list or has_next is handled like a failed request: the
                        // page bump is undone and both refresh animations stop.
                        if (page > 1) {
                            page--;
                        }
                        pull_refreash.onHeaderRefreshComplete();
                        pull_refreash.onFooterRefreshComplete();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(int code, Header[] headers,
                                   Exception exception) {
                    // Undoes the footer pull's increment; page 1 is not decremented, so page stays
                    // at least 1.
                    if (page > 1) {
                        page--;
                    }
                    pull_refreash.onHeaderRefreshComplete();
                    pull_refreash.onFooterRefreshComplete();
                    super.failed(code, headers, exception);
                }

            });
        }
    }

	@Override
	protected int isLoadTopBar() {
		// String resource id of this screen's title.
		return R.string.collection_activity_title;
	}
}
