/*
 * Shows a paged list of followed users from the my-attend URL, with pull-down reloading page 1 and
 * pull-up requesting the next page. page, hasMore and list are shared by getMyAttend, its
 * callbacks and cancle. page is advanced before a request and rolled back when the request fails
 * or no next page exists, while hasMore follows the reply's has_next flag. cancle removes an entry
 * after its request and then reloads page 1 or shows the empty view when the list runs out.
 */
package com.galnerex.linda.activiy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.AttendAdapter;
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

public class MyAttendActivity extends BaseActivity {
	private ListView listview;
	private PullToRefreshView pull_refreash;
	private LinearLayout no_result;
	private List<FansBean> list = new ArrayList<FansBean>();
	private AttendAdapter adapter;
	private int page =1;
	private MyLinearLayout pb;
	/**
	 * False until the first request. A page-1 request never checks it, and every request that is
	 * sent sets it true first.
	 */
	private boolean hasMore;
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_my_attend);
	}

	@Override
	protected void findViewById() {
		no_result = (LinearLayout) this.findViewById(R.id.no_result);
		listview = (ListView) this.findViewById(R.id.listview);
		pull_refreash = (PullToRefreshView) this.findViewById(R.id.pull_refreash);
		pb = (MyLinearLayout) this.findViewById(R.id.pb);
		// The first load starts here, after all views are bound, so its callbacks can already use
		// pull_refreash and no_result.
		getMyAttend();
	}

	@Override
	protected void setListener() {
		pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				getMyAttend();
				
			}
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Incremented before the request; the guard in getMyAttend or the failure paths
				// undo it.
				page ++;
				getMyAttend();
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}
	public void getMyAttend(){
		// Rolls back the pull-up increment when the last reply said there is no next page. For
		// example, after page 2 came back with has_next 0, a pull-up makes page 3 and this returns
		// it to 2 without sending a request.
		if(page > 1 && !hasMore){
			page --;
			ToastUtils.show(context, "无更多数据");
			pull_refreash.onHeaderRefreshComplete();
			pull_refreash.onFooterRefreshComplete();
			return;
		}
		// Set true up front, so a request that fails leaves further pull-ups allowed.
		hasMore= true;
		RestClient.get(UrlUtil.getMyAttend(page +""), context, new ResponseListener(context, pb){
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				try {
					List<FansBean> resultList = JSON.parseArray(result.getString("list"), FansBean.class);
					// Only a has_next of exactly 1 counts as more pages.
					hasMore = result.getInt("has_next") == 1;
					// Page 1 replaces the list, and an empty first page shows the no-result view.
					// Later pages only append.
					if(page == 1){
						if(resultList == null || resultList.isEmpty()){
							pull_refreash.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
						}else{
							no_result.setVisibility(View.GONE);
							pull_refreash.setVisibility(View.VISIBLE);
							list.clear();
							list.addAll(resultList);
							if(adapter == null){
								adapter = new AttendAdapter(MyAttendActivity.this, list);
								listview.setAdapter(adapter);
							}else
								adapter.notifyDataSetChanged();
						}
					}else{
						if(resultList != null && !resultList.isEmpty()){
							list.addAll(resultList);
							// No adapter yet when page 1 failed.
							if(adapter == null){
								adapter = new AttendAdapter(MyAttendActivity.this, list);
								listview.setAdapter(adapter);
							}else
								adapter.notifyDataSetChanged();
						}
					}
					pb.setVisibility(View.GONE);
					pull_refreash.onHeaderRefreshComplete();
					pull_refreash.onFooterRefreshComplete();
				} catch (JSONException e) {
					// Undoing the increment means the next pull-up asks for the same page again;
					// page 1 is never lowered.
					if(page > 1)
						page --;
					pull_refreash.onHeaderRefreshComplete();
					pull_refreash.onFooterRefreshComplete();
					e.printStackTrace();
				}
				
			}
			@Override
			public void failed(int statusCode, Header[] headers,
					Exception e) {
				if(page > 1)
					page --;
				pull_refreash.onHeaderRefreshComplete();
				pull_refreash.onFooterRefreshComplete();
				super.failed(statusCode, headers, e);
			}
		});
	}
	/**
	 * position must still index the entry for uid when the reply arrives, because the entry is
	 * removed by index.
	 */
	public void cancle(String uid, final int position){
		RestClient.get(UrlUtil.getCancleAttend(uid), context, new ResponseListener(context, pb){
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				list.remove(position);
				// When the last visible entry is removed but more pages exist, page 1 is reloaded
				// instead of showing the empty view.
				if(list.isEmpty()){
					if(hasMore){
						page =1;
						getMyAttend();
					}else{
						no_result.setVisibility(View.VISIBLE);
						pull_refreash.setVisibility(View.GONE);
					}
				}else{
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void failed(int statusCode, Header[] headers,
					Exception e) {
				super.failed(statusCode, headers, e);
				// A failure whose message equals this fixed text is handled exactly like success,
				// after the superclass has processed the failure.
				if("取消成功".equals(e.getMessage())){
					list.remove(position);
					if(list.isEmpty()){
						if(hasMore){
							page =1;
							getMyAttend();
						}else{
							no_result.setVisibility(View.VISIBLE);
							pull_refreash.setVisibility(View.GONE);
						}
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}
	@Override
	protected int isLoadTopBar() {
		return R.string.attend_activity_title;
	}
}
