/*
 * Shows a paged list of circle entries loaded from the reply URL that UrlUtil builds, in a
 * pull-to-refresh list with a separate layout for an empty first page. onCreateView binds the
 * views, wires pull-down and pull-up to getMyCircle and starts the first request. getMyCircle
 * sends the current page, and its callback either replaces the list (page 1) or appends to it
 * (later pages). The list, the adapter built on it and the page counter are shared by the refresh
 * listener, the item-click handler and the response callback, so page must be set before
 * getMyCircle is called.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.adapter.MyCircleAdapter;
import com.galnerex.linda.bean.LinDaCircleBean;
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

public class MyCircleReplayFragment extends Fragment{

    private Context context;
    private LinearLayout no_result;
    private ListView listview;
    /**
     * Created on the first page-1 response that has items. Pull-up only raises page once the list
     * holds items, and items first arrive in the branch that creates the adapter, so the
     * later-page branch always finds it set.
     */
    private MyCircleAdapter adapter;
    /**
     * Backing list handed to the adapter, so it is changed in place with clear and addAll and then
     * notifyDataSetChanged. The item-click handler reads from it by position.
     */
    private List<LinDaCircleBean> list = new ArrayList<>();
    private PullToRefreshView pull_refreash;
    /**
     * 1-based page of the last request. Pull-up raises it before sending once a page is shown, and
     * an empty, failed or unparsable later page lowers it again, so the next pull-up asks for the
     * same page.
     */
    private int page = 1;
    /**
     * Progress view handed to each ResponseListener and hidden again after a response that parses.
     */
    private MyLinearLayout pb;
    
    public static MyCircleReplayFragment newInstance(int position) {  
    	
        MyCircleReplayFragment f = new MyCircleReplayFragment();   
        Bundle b = new Bundle();  
        f.setArguments(b);  
      
        return f;  
    }  
      
    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
    }  
      
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        
        View view = inflater.inflate(R.layout.fragment_mycard, null);
        // Stored before any request, since getMyCircle and the adapter both take it.
        context=getActivity();
        no_result=(LinearLayout) view.findViewById(R.id.no_result);
        listview=(ListView) view.findViewById(R.id.listview);
        pull_refreash = (PullToRefreshView) view.findViewById(R.id.pull_refreash);
        pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Back to the first page, so the response takes the replace branch instead of
				// appending.
				page = 1;
				getMyCircle();
			}
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
			// Raised before the request because getMyCircle reads page when it builds the URL, once
			// a page is shown; until then a pull-up asks for page 1 again.
			if(!list.isEmpty()){
				page++;
			}
			getMyCircle();
			}
		});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
                // Opens the topic of the tapped row, passing its topic id under the key "id".
                Intent intent = new Intent(context,InvitationActivity.class);
                intent.putExtra("id", list.get(position).getTopic_id());
                startActivity(intent);

            }
        });
        // Bound before the first getMyCircle call, which passes pb into its ResponseListener.
        pb = (MyLinearLayout) view.findViewById(R.id.pb);
        getMyCircle();
        return view;  
    }  
    
    //获取我的圈子
   public void getMyCircle(){
    
    // The page number goes into the URL as a string, e.g. page 3 becomes "3".
    RestClient.get(UrlUtil.getMyCirclereply(page+""), context,new ResponseListener(context,pb){

        @Override
        public void success(int arg0, Header[] arg1, org.json.JSONObject arg2) {
        
            try {
                // getString throws JSONException when the response has no list field. The catch
                // below handles that and leaves the shown rows as they were.
                List<LinDaCircleBean> listbean= JSON.parseArray(arg2.getString("list"), LinDaCircleBean.class);
                // First page: replace. With items, the list is cleared and refilled. With none,
                // the pull container is hidden and the no-result layout is shown, and the list
                // keeps whatever it held before.
                if(page==1){
                    if(listbean!=null&&!listbean.isEmpty()){
                        
                        no_result.setVisibility(View.GONE);
                        pull_refreash.setVisibility(View.VISIBLE);
                        list.clear();
                        list.addAll(listbean);
                        if(adapter==null){
                        
                            adapter = new MyCircleAdapter(context,list);
                            listview.setAdapter(adapter);
                        }else{
                        
                            adapter.notifyDataSetChanged();
                        }
                        
                    }else{
                        
                        pull_refreash.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                     }
                 }else{
                    
                        // Later page: append. E.g. with pages 1 and 2 shown, pull-up sends 3. Its
                        // items go after the current rows, while an empty answer sets page back to
                        // 2 and shows a toast.
                        if(listbean!=null&&!listbean.isEmpty()){
                        
                            list.addAll(listbean);
                            adapter.notifyDataSetChanged();
                        }else{
                        
                            page-=1;
                            ToastUtils.show(getActivity(), "无更多数据");
                        }
                     }
                 // Both completion calls are made because one callback serves pull-down and
                 // pull-up, and the response does not say which gesture started it.
                 pb.setVisibility(View.GONE);
                 pull_refreash.onHeaderRefreshComplete();
                 pull_refreash.onFooterRefreshComplete();
             } catch (JSONException e) {
                 // Page 1 is never lowered, so page stays at least 1.
                 if(page>1){
                     page-=1;
                 }
                 pull_refreash.onHeaderRefreshComplete();
                 pull_refreash.onFooterRefreshComplete();
                 e.printStackTrace();
             }
        }
        @Override
        public void failed(int arg0, Header[] arg1, Exception arg2) {
            // Same rollback as the parse failure, then the base listener handles the failure.
            if(page>1){
                page-=1;
            }
            pull_refreash.onHeaderRefreshComplete();
            pull_refreash.onFooterRefreshComplete();
            super.failed(arg0, arg1, arg2);
        }
        
    });
    }
}
