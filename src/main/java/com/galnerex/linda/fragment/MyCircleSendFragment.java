/*
 * Fetches a numbered list of circle entries from the send URL that UrlUtil builds and shows it in
 * a pull-to-refresh list, with a separate layout when the first page is empty. Creating the view
 * wires the gestures and item clicks and fires the first getMyCircle. That method's callback
 * chooses between replacing the rows (page 1) and appending them (later pages). page, list and
 * adapter are shared by the gesture handlers, the click handler and the callback, and each gesture
 * sets page before calling getMyCircle.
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

public class MyCircleSendFragment extends Fragment{

    private Context context;
    private LinearLayout no_result;
    private ListView listview;
    /**
     * Stays null until a page-1 response with items arrives. Since page only goes above 1 after
     * the list has items, and only that branch fills it first, the append branch never sees null.
     */
    private MyCircleAdapter adapter;
    /**
     * Given to the adapter by reference. Every update edits it in place and then notifies the
     * adapter, and row clicks index into it.
     */
    private List<LinDaCircleBean> list = new ArrayList<>();
    private PullToRefreshView pull_refreash;
    /**
     * 1-based page number sent in the URL. Pull-down sets it to 1 and pull-up adds one once a page
     * is shown. Any later-page response that is empty, fails or can't be parsed takes that one back
     * off.
     */
    private int page = 1;
    /**
     * Passed to each ResponseListener and hidden after a response that parses.
     */
    private MyLinearLayout pb;
    
    public static MyCircleSendFragment newInstance(int position) {  
    
        MyCircleSendFragment f = new MyCircleSendFragment();   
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
        // Set first, since the request and the adapter both need it.
        context=getActivity();
        no_result=(LinearLayout) view.findViewById(R.id.no_result);
        listview=(ListView) view.findViewById(R.id.listview);
        pull_refreash = (PullToRefreshView) view.findViewById(R.id.pull_refreash);
        pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down always restarts at page 1, so the callback replaces rows rather than
				// adding them.
				page = 1;
				getMyCircle();
			}
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Must change before getMyCircle, which builds the URL from the current page. Until a
				// page is shown it stays, so a pull-up asks for page 1 again.
				if(!list.isEmpty()){
					page++;
				}
				getMyCircle();
			}
		});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
                Intent intent = new Intent(context,InvitationActivity.class);
                // The tapped row's topic id is sent to InvitationActivity as the "id" extra.
                intent.putExtra("id", list.get(position).getTopic_id());
                startActivity(intent);

            }
        });
        // Found before getMyCircle, whose listener receives pb.
        pb = (MyLinearLayout) view.findViewById(R.id.pb);
        getMyCircle();
        return view;  
    }  
    
    //获取我的圈子
    public void getMyCircle(){
        
        // page is turned into a string for the URL, e.g. 1 becomes "1".
        RestClient.get(UrlUtil.getMyCircleSend(page+""), context,new ResponseListener(context,pb){

            @Override
            public void success(int arg0, Header[] arg1, org.json.JSONObject arg2) {
            
                try {
                    // A missing list field makes getString throw JSONException. The catch then
                    // rolls back page and stops the refresh indicators without touching the rows.
                    List<LinDaCircleBean> listbean= JSON.parseArray(arg2.getString("list"), LinDaCircleBean.class);
                    // Page 1 with items: clear and refill the list, then build the adapter on
                    // first use or notify it. Page 1 without items: hide the pull container and
                    // show no_result.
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
                        
                        // Example: two pages shown, so page is now 3. Items are appended below the
                        // existing rows. No items sets page back to 2 and shows a toast, so the
                        // next pull-up tries 3 again.
                        if(listbean!=null&&!listbean.isEmpty()){
                        
                            list.addAll(listbean);
                            adapter.notifyDataSetChanged();
                        }else{
                        
                            page-=1;
                            ToastUtils.show(getActivity(), "无更多数据");
                        }
                    }
                    // The callback cannot tell which gesture triggered it, so it ends both the
                    // header and the footer refresh.
                    pb.setVisibility(View.GONE);
                    pull_refreash.onHeaderRefreshComplete();
                    pull_refreash.onFooterRefreshComplete();
                } catch (JSONException e) {
                    // Only pages above 1 are lowered, so page 1 stays as it is.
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
                // A request failure rolls back like a parse failure, then the base listener runs
                // its own handling.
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
