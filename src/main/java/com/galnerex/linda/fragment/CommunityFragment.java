/*
 * Builds a two-pane community screen: a left ListView of board categories topped by a myfocus
 * header row, and a right area that shows the chosen category's boards, followed boards with
 * recommendations, a login prompt, or a no-follows prompt. onCreateView inflates the views, starts
 * getData and installs listeners through setListener. getData loads the categories, highlights the
 * header row and calls getMyData, which checks login, fetches followed boards, flags the matching
 * boards in the category lists and loads recommendations. Category picks arrive through the
 * ShowBoardListListener given to the category adapter, and getDataFromLogin reloads categories and
 * restores one of the two views.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.SearchActivity;
import com.galnerex.linda.adapter.BoardCategoryNameAdapter;
import com.galnerex.linda.adapter.BoardListAdapter;
import com.galnerex.linda.adapter.MyBoardListAdapter;
import com.galnerex.linda.adapter.TuijianGuanzhuAdapter;
import com.galnerex.linda.bean.BoardCategoryBean;
import com.galnerex.linda.bean.BoardListBean;
import com.galnerex.linda.bean.MyBoardBean;
import com.galnerex.linda.bean.TuijianGuanzhuBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.FocusListListener;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ShowBoardListListener;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends Fragment {
    /**
     * Index and id of the category last delivered to listener.show. getDataFromLogin reuses both
     * to rebuild the board list, and before any pick both are 0.
     */
    private int boardCategoryPosition;
    private ListView lv_board_category_name, lv_board_name_myfocus, lv_board_name_mylike;
    private LinearLayout ll_board_name_mylike;
    private ListView lv_board_name;
    private List<BoardCategoryBean> boardCategoryBeans;
    private List<BoardListBean> boardListBeans;
    private BoardCategoryNameAdapter boardCategoryNameAdapter;
    private BoardListAdapter boardListAdapter;
    private MyBoardListAdapter myBoardListAdapter;
    private List<MyBoardBean> myBoardBeans;
    private List<TuijianGuanzhuBean> tuijianGuanzhuBeans;
    private Context context;
    private TuijianGuanzhuAdapter tuijianGuanzhuAdapter;
    private FocusListListener focuslistener;
    private ShowBoardListListener listener;
    private Button topbar_iv_right;
    private LinearLayout ll_haventlog, ll_haventfocus;
    private MyLinearLayout pb;
    private ScrollView sv_board_name_myfocus;
    private View headerview_community_myfocus;

    private LinearLayout ll_community_myfocus;

    /**
     * Re-read from preferences on every getMyData call; token and secret go into the
     * followed-boards URL.
     */
    private String uid;
    private String token;
    private String secret;

    private TextView huanyihuan;
    private TextView tv_community_myfocus;
    private View line_community_myfocus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_community, null);
        context = getActivity();
        topbar_iv_right= (Button) view.findViewById(R.id.topbar_iv_right);
        topbar_iv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });

        lv_board_category_name = (ListView) view
                .findViewById(R.id.lv_board_category_name);
        lv_board_name_myfocus = (ListView) view
                .findViewById(R.id.lv_board_name_myfocus);
        lv_board_name_mylike = (ListView) view
                .findViewById(R.id.lv_board_name_mylike);
        ll_board_name_mylike = (LinearLayout) view
                .findViewById(R.id.ll_board_name_mylike);
        lv_board_name = (ListView) view.findViewById(R.id.lv_board_name);
        ll_haventlog = (LinearLayout) view.findViewById(R.id.ll_haventlog);
        ll_haventfocus = (LinearLayout) view.findViewById(R.id.ll_haventfocus);
        sv_board_name_myfocus = (ScrollView) view
                .findViewById(R.id.sv_board_name_myfocus);
        pb = (MyLinearLayout) view.findViewById(R.id.pb);
        huanyihuan = (TextView) view.findViewById(R.id.huanyihuan);
        // Inflated with no parent and attached as a list header, so ListView item positions count
        // it: the first category row is position 1.
        headerview_community_myfocus = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.headerview_community_myfocus, null, false);
        ll_community_myfocus = (LinearLayout) headerview_community_myfocus
                .findViewById(R.id.ll_community_myfocus);
        line_community_myfocus = headerview_community_myfocus
                .findViewById(R.id.line_community_myfocus);
        tv_community_myfocus = (TextView) headerview_community_myfocus
                .findViewById(R.id.tv_community_myfocus);
        // Added here, before getData's callback sets an adapter; older platform releases only
        // accept header views before setAdapter.
        lv_board_category_name.addHeaderView(headerview_community_myfocus);


        // These start as empty lists so the fields are non-null before the first response; getData
        // and getMyData replace them with parsed lists.
        boardCategoryBeans = new ArrayList<>();
        boardListBeans = new ArrayList<>();
        myBoardBeans = new ArrayList<>();
        tuijianGuanzhuBeans = new ArrayList<>();
        // The category adapter is built in getData's response callback and receives listener, so
        // setListener below must have assigned it by the time that response is handled.
        getData();


        setListener();
        return view;
    }

    private int boardCategoryId;

    private void setListener() {

        // Each tap refetches recommendations without touching the rest of the view.
        huanyihuan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getTuijianGuanzhu();
            }
        });
        // Passed to every BoardListAdapter built here. Its show is empty, so whatever the adapter
        // reports through it has no effect in this fragment.
        focuslistener = new FocusListListener() {

            @Override
            public void show(BoardListBean boardListBean) {

            }

        };

        listener = new ShowBoardListListener() {

            @Override
            public void show(List<BoardListBean> mboardListBeans, int position,
                             int mboardCategoryId) {
                // Un-highlights the myfocus header by hand, because it is a header view outside
                // the category adapter's selection.
                tv_community_myfocus.setBackgroundResource(R.color.bg_board_category_name);
                tv_community_myfocus.setTextColor(Color.BLACK);
                line_community_myfocus.setVisibility(View.GONE);
                boardCategoryId = mboardCategoryId;
                boardCategoryPosition = position;
                boardListBeans = new ArrayList<>();
                // Takes the chosen category's board list from boardCategoryBeans, the same bean
                // objects getMyData flags with is_focus, and wraps it in a fresh adapter.
                boardListBeans = boardCategoryBeans.get(position).getBoard_list();
                boardListAdapter = new BoardListAdapter(context, boardListBeans,
                        focuslistener, boardCategoryId);
                lv_board_name.setAdapter(boardListAdapter);

                // Moves the highlight to the chosen category and hides every prompt and the
                // followed-board scroll area, so only lv_board_name remains.
                boardCategoryNameAdapter.setSelectedPosition(boardCategoryPosition);
                boardCategoryNameAdapter.notifyDataSetInvalidated();
                ll_haventlog.setVisibility(View.GONE);
                ll_haventfocus.setVisibility(View.GONE);
                lv_board_name.setVisibility(View.VISIBLE);
                sv_board_name_myfocus.setVisibility(View.GONE);
            }

        };
        lv_board_category_name
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Highlights the tapped row by its ListView position, which includes the
                        // header view at 0.
                        boardCategoryNameAdapter.setSelectedPosition(position);
                        boardCategoryNameAdapter.notifyDataSetChanged();

                    }

                });

        ll_community_myfocus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switching to myfocus first hides all right-pane views and clears the category
                // highlight with -1; getMyData then decides which of them to show.
                lv_board_name.setVisibility(View.GONE);
                ll_haventlog.setVisibility(View.GONE);
                ll_haventfocus.setVisibility(View.GONE);
                sv_board_name_myfocus.setVisibility(View.GONE);
                boardCategoryNameAdapter.setSelectedPosition(-1);
                boardCategoryNameAdapter.notifyDataSetInvalidated();
                tv_community_myfocus.setBackgroundResource(R.color.white);
                // Opaque ARGB colour literal for the highlighted header text; getData uses the
                // same value.
                tv_community_myfocus.setTextColor(0xFF20ADFD);
                line_community_myfocus.setVisibility(View.VISIBLE);
                getMyData();
            }
        });

        ll_haventlog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent is built on the application context. startActivityForResult is called
                // on the Activity, so request code 300 is answered in the Activity's
                // onActivityResult, not in this fragment.
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(),
                        LoginActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("isfrommyfocus", 1);
                getActivity().startActivityForResult(intent, 300);

            }
        });

    }

    public void getData() {

        // Fetches all categories with their board lists; pb is handed to the listener as its
        // progress view.
        RestClient.get(
                UrlUtil.getCommunityUrl(),
                context,
                new ResponseListener(context, pb) {

                    @Override
                    public void success(int arg0, Header[] arg1,
                                        JSONObject result) {
                        String listString;
                        try {
                            listString = result.getString("list");
                            boardCategoryBeans = JSON.parseArray(listString,
                                    BoardCategoryBean.class);
                            // An empty category list only shows a toast. No adapter is set and
                            // getMyData is not called, so the right pane keeps its current state.
                            if (boardCategoryBeans.size() == 0) {
                                ToastUtils.show(context, "没有更多数据！");
                            } else {
                                boardCategoryNameAdapter = new BoardCategoryNameAdapter(
                                        context, boardCategoryBeans, listener);
                                lv_board_category_name
                                        .setAdapter(boardCategoryNameAdapter);
                                // -1 selects no category, which matches the header row highlighted
                                // just below as the starting view.
                                boardCategoryNameAdapter
                                        .setSelectedPosition(-1);
                                boardCategoryNameAdapter.notifyDataSetInvalidated();

                                tv_community_myfocus.setBackgroundResource(R.color.white);
                                tv_community_myfocus.setTextColor(0xFF20ADFD);
                                line_community_myfocus.setVisibility(View.VISIBLE);
                                // Called only after boardCategoryBeans holds the new categories,
                                // because getMyData's flagging loop walks them.
                                getMyData();
                            }

                        } catch (JSONException e) {
                            // A missing "list" key leaves the categories and adapters as they
                            // were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          byte[] arg2, Throwable arg3) {
                        try {
                            // Exceptions thrown by the base failure handling are caught and
                            // printed, so they do not propagate out of this callback.
                            super.onFailure(arg0, arg1, arg2, arg3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    public void getMyData() {

        uid = PreferenceUtil.getString("uid");
        token = PreferenceUtil.getString("token");
        secret = PreferenceUtil.getString("secret");
        // Logged-out users get the login prompt with both board lists hidden and the scroll area
        // shown. Recommendations load in either branch.
        if (!StringUtil.islogin()) {
            ll_haventlog.setVisibility(View.VISIBLE);
            lv_board_name_myfocus.setVisibility(View.GONE);
            sv_board_name_myfocus.setVisibility(View.VISIBLE);
            lv_board_name.setVisibility(View.GONE);
            ll_haventfocus.setVisibility(View.GONE);

            getTuijianGuanzhu();

        } else {
            // Recommendations and followed boards are two independent requests, so their responses
            // may arrive in either order.
            getTuijianGuanzhu();
            RestClient.get(UrlUtil.getMyfocustUrl(token, secret), this.context,
                    new ResponseListener(context, pb) {

                        @Override
                        public void success(int arg0, Header[] arg1,
                                            JSONObject result) {
                            // Visibility is set before parsing, so even if "myfavoriteforum" is
                            // missing, the followed-board area is shown with whatever adapter it
                            // already had.
                            ll_haventlog.setVisibility(View.GONE);
                            lv_board_name.setVisibility(View.GONE);
                            ll_haventfocus.setVisibility(View.GONE);
                            lv_board_name_myfocus.setVisibility(View.VISIBLE);
                            sv_board_name_myfocus.setVisibility(View.VISIBLE);
                            String myBoardString;
                            try {
                                myBoardString = result.getString("myfavoriteforum");
                                myBoardBeans = JSON.parseArray(myBoardString,
                                        MyBoardBean.class);
                                myBoardListAdapter = new MyBoardListAdapter(
                                        context, myBoardBeans);
                                // mark every board the user already follows
                                for (int i = 0; i < myBoardBeans.size(); i++) {
                                    for (int j = 0; j < boardCategoryBeans
                                            .size(); j++) {
                                        for (int k = 0; k < boardCategoryBeans
                                                .get(j).getBoard_list().size(); k++) {
                                            // Matching costs followed × categories × boards
                                            // comparisons: 5 followed boards against 3 categories
                                            // of 10 boards each is 150 checks. Flags are only ever
                                            // set to 1 here, never cleared, and board adapters
                                            // built from these lists hold the same bean objects.
                                            if (myBoardBeans.get(i).getId() == boardCategoryBeans
                                                    .get(j).getBoard_list()
                                                    .get(k).getBoard_id()) {
                                                boardCategoryBeans.get(j)
                                                        .getBoard_list()
                                                        .get(k).setIs_focus(1);

                                            }
                                        }
                                    }
                                }

                                // With no follows, the no-follows prompt is shown and the list
                                // hidden; the adapter built above is not attached in this case.
                                if (myBoardBeans.size() == 0) {
                                    ll_haventlog.setVisibility(View.GONE);
                                    ll_haventfocus.setVisibility(View.VISIBLE);
                                    lv_board_name.setVisibility(View.GONE);
                                    lv_board_name_myfocus
                                            .setVisibility(View.GONE);
                                    sv_board_name_myfocus
                                            .setVisibility(View.VISIBLE);

                                } else {
                                    lv_board_name_myfocus
                                            .setAdapter(myBoardListAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

    /**
     * Reloads categories after a login round trip. A from value of 1 rebuilds the myfocus view
     * through getMyData. Any other value reopens the category at boardCategoryPosition with
     * boardCategoryId, which is the first category if none was picked. No progress view is passed
     * to this listener.
     */
    public void getDataFromLogin(final int from) {

        RestClient.get(
                UrlUtil.getCommunityUrl(),
                context,
                new ResponseListener(context) {

                    @Override
                    public void success(int arg0, Header[] arg1,
                                        JSONObject result) {
                        String listString;
                        try {
                            listString = result.getString("list");
                            boardCategoryBeans = JSON.parseArray(listString,
                                    BoardCategoryBean.class);
                            if (boardCategoryBeans.size() == 0) {
                                ToastUtils.show(context, "没有更多数据！");
                            } else {
                                if (from != 1) {
                                    ll_haventlog.setVisibility(View.GONE);
                                    lv_board_name.setVisibility(View.VISIBLE);
                                    ll_haventfocus.setVisibility(View.GONE);
                                    sv_board_name_myfocus
                                            .setVisibility(View.GONE);
                                    boardListBeans = new ArrayList<>();
                                    // boardCategoryNameAdapter is not rebuilt here, so the left
                                    // list keeps the category list it was built with, while
                                    // boardCategoryBeans, which listener.show reads, now points to
                                    // the new one.
                                    boardListBeans = boardCategoryBeans.get(boardCategoryPosition).getBoard_list();
                                    boardListAdapter = new BoardListAdapter(context, boardListBeans, focuslistener, boardCategoryId);
                                    lv_board_name.setAdapter(boardListAdapter);
                                } else {
                                    getMyData();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Loads the recommendation list, also refetched by each huanyihuan tap. An empty result hides
     * its section, but an adapter is still set on the list; a later non-empty one shows it again.
     */
    public void getTuijianGuanzhu() {

        // Called without a progress view, unlike getData and the followed-board request.
        RestClient.get(
                UrlUtil.getTuijianGuanzhu(),
                context,
                new ResponseListener(context) {

                    @Override
                    public void success(int arg0, Header[] arg1,
                                        JSONObject result) {

                        String listString;
                        try {
                            listString = result.getString("list");

                            // The list is replaced, not appended to, so each tap of huanyihuan
                            // shows only the newest response.
                            tuijianGuanzhuBeans = JSON.parseArray(listString,
                                    TuijianGuanzhuBean.class);

                            if (tuijianGuanzhuBeans.size() == 0) {
                                ll_board_name_mylike.setVisibility(View.GONE);
                            } else {
                                ll_board_name_mylike.setVisibility(View.VISIBLE);
                            }

                            tuijianGuanzhuAdapter = new TuijianGuanzhuAdapter(
                                    context, tuijianGuanzhuBeans);
                            lv_board_name_mylike
                                    .setAdapter(tuijianGuanzhuAdapter);
                        } catch (JSONException e) {
                            // A missing "list" key leaves the section and its adapter unchanged.
                            e.printStackTrace();
                        }

                    }

                });

    }

}
