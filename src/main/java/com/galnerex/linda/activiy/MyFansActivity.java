/*
 * Lists the user's fans in a pull-to-refresh list, fetched one page at a time. getMyFans runs once
 * from findViewById and again on each header pull, which resets to page 1, or each footer pull,
 * which asks for the next page. Its callback replaces or appends to list, which the adapter
 * shares, and ends both refresh indicators. page and hasMore together decide whether a footer pull
 * sends a request.
 */
package com.galnerex.linda.activiy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.FansAdapter;
import com.galnerex.linda.bean.FansBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends BaseActivity{

	private ListView listview;
	/**
	 * Handed to FansAdapter by reference, then mutated in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<FansBean> list = new ArrayList<FansBean>();
	private FansAdapter adapter;
	private PullToRefreshView pull_refreash;
	private LinearLayout no_result;
	private MyLinearLayout pb;
	/**
	 * Starts false, but page 1 requests skip the check, so only the server's has_next governs
	 * later pages.
	 */
	private boolean hasMore;
	
	private int page = 1;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_my_attend);
	}

	@Override
	protected void findViewById() {
		no_result = (LinearLayout) findViewById(R.id.no_result);
		listview = (ListView) findViewById(R.id.listview);
		pull_refreash = (PullToRefreshView) findViewById(R.id.pull_refreash);
		pb = (MyLinearLayout) findViewById(R.id.pb);
		
		// Initial load comes after the view lookups because the callbacks use pull_refreash,
		// no_result and pb.
		getMyFans();
	}

	@Override
	protected void setListener() {
		pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				getMyFans();
			}

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				page++;
				getMyFans();
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	public void getMyFans() {
		
		// A footer pull past the last page undoes its increment so page still names the last
		// loaded page. For example, if page 2 returned has_next 0, the next pull makes page 3 and
		// this branch sets it back to 2.
		if(page>1&&!hasMore){
			page--;
			ToastUtils.show(context, "无更多数据");
			pull_refreash.onHeaderRefreshComplete();
			pull_refreash.onFooterRefreshComplete();
		}else{
			// Set before the request, so a second footer pull while this one is pending is not
			// refused; the response then overwrites it.
			hasMore = true;
			RestClient.get(UrlUtil.getMyFans(page+""), context, new ResponseListener(context, pb) {
				@Override
				public void success(int statusCode, Header[] headers,JSONObject result) {
					try {
						List<FansBean> resultList = JSON.parseArray(result.getString("list"), FansBean.class);
						hasMore = (result.getInt("has_next") == 1);
						// Page 1 replaces the list. An empty first page swaps the list for the
						// no_result view.
						if (page == 1) {
							if (resultList == null || resultList.isEmpty()) {
								pull_refreash.setVisibility(View.GONE);
								no_result.setVisibility(View.VISIBLE);
							} else {
								no_result.setVisibility(View.GONE);
								pull_refreash.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(resultList);
								if (adapter == null) {
									adapter = new FansAdapter(context,list,pb);
									listview.setAdapter(adapter);
								} else
									adapter.notifyDataSetChanged();
							}
						} else {
							if (resultList != null && !resultList.isEmpty()) {
								list.addAll(resultList);
								// No adapter yet when page 1 failed.
								if (adapter == null) {
									adapter = new FansAdapter(context,list,pb);
									listview.setAdapter(adapter);
								} else
									adapter.notifyDataSetChanged();
							}
						}

						pb.setVisibility(View.GONE);

						pull_refreash.onHeaderRefreshComplete();
						pull_refreash.onFooterRefreshComplete();
					} catch (JSONException e) {
						if(page>1){
							page--;
						}
						pull_refreash.onHeaderRefreshComplete();
						pull_refreash.onFooterRefreshComplete();
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void failed(int statusCode, Header[] headers,Exception e) {
					// As with a parse error, a failed footer request gives back its page number,
					// so the next pull retries the same page.
					if(page>1){
						page--;
					}
					pull_refreash.onHeaderRefreshComplete();
					pull_refreash.onFooterRefreshComplete();
					super.failed(statusCode, headers, e);
					
				}
			});
		}
		
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.fans_activity_title;
	}

}
