/*
 * Loads the home page's recommended loan list once the activity exists and reloads it whenever the
 * list is pulled. onActivityCreated runs the setup in a fixed order: the top bar, then init
 * (views, list and adapter), then the refresh listener that needs lv, then the first request.
 * getListData posts an unsigned request, decrypts the reply and replaces the whole list rather
 * than paging, so every refresh shows the server's current set.
 */
package com.dratatec.dxh.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.RecommendListAdapter;
import com.dratatec.dxh.data.RecommendItemModel;
import com.dratatec.dxh.data.RecommendModel;
import com.dratatec.dxh.ui.activity.TotalProjecActivity;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;

import java.util.ArrayList;

public class HomeRecomendFragment extends AbstractFragment {
    private RecommendModel projectModel;
    private PullToRefreshListView lv;
    private RecommendListAdapter adapter;
    private ArrayList<RecommendItemModel> list;

    public HomeRecomendFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up later in onActivityCreated through getView(), which is only non-null
        // after this method returns.
        return inflater.inflate(R.layout.tab_recommend, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: addListener and getListData both use lv and adapter, which exist only
        // after init.
        initHeadView();
        init();
        addListener();
        getListData();

    }

    public void initHeadView() {
        setTopbarTitle(getView(), "示例理财平台");
        // The right-hand top-bar text opens the full project list activity.
        setTopbarTextRight(getView(), "全部项目", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(getActivity(), TotalProjecActivity.class);
            }
        });

    }

    public void init() {
        projectModel = new RecommendModel();
        lv = (PullToRefreshListView) getView().findViewById(R.id.recommend_list);
        list = new ArrayList<RecommendItemModel>();
        // The adapter wraps this list instance; updates change it in place and notify instead of
        // reassigning it.
        adapter = new RecommendListAdapter(getActivity(), list);
        lv.setAdapter(adapter);

    }

    public void addListener() {
        // There is no paging here: every pull reloads the full recommended set through the same
        // request as the first load.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
    }

    public void getListData() {
        // The request carries no body parameters, unlike the signed record queries.
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.example:8080/service/pu/loanIndex.action", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed before parsing, so the dialog closes on every success path,
                        // including the null case below.
                        dismissProgressDialog();
                        JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY"));
                        if (jsobj == null) {
                            lv.onRefreshComplete();
                            showShortToast("服务器繁忙，请稍后重试");
                            return;
                        }

                        Loger.i("RecommendFragment------------", jsobj.toString());

                        String loanSizes = jsobj.getString("loanSize");
                        // loanSize is compared as a string. "0" empties the list, and any other
                        // value, including a missing one, falls through to reading indexloans.
                        if ("0".equals(loanSizes)) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                        	
                            JSONArray jsonarray= jsobj.getJSONArray("indexloans");
                            // The list is cleared only inside this check, so a reply without
                            // indexloans keeps the previously shown items instead of blanking
                            // them.
                            if(jsonarray!=null){
                            	ArrayList<RecommendItemModel> newlist=new ArrayList<RecommendItemModel>(JSONArray.parseArray(jsonarray.toString(), RecommendItemModel.class));
                            	list.clear();
                                list.addAll(newlist);
                            }
                           
                            
                            adapter.notifyDataSetChanged();

                            projectModel.getLoanSize();
                            projectModel.getTimesTemp();
                            
                           
                        }
                        // Reached on both branches, so the pull animation always stops after a
                        // parsed reply.
                        lv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure stops the spinner and the refresh animation without a message
                        // and leaves the current list untouched.
                        dismissProgressDialog();
                        lv.onRefreshComplete();
                    }
                });
    }

}
