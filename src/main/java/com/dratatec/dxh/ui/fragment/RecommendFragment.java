/*
 * Shows the recommend tab: a top bar with a link to the full project list, and a pull-to-refresh
 * list of recommended loans. The loans come from one POST with no body parameters, whose encrypted
 * response is decoded into a RecommendModel. Views are looked up through getView() in
 * onActivityCreated, so initHeadView and initView must run after onCreateView has returned the
 * inflated layout. loanIndex runs once at start and again on every pull. Each successful load
 * replaces all rows rather than paging, and tapping a row opens the project detail screen for that
 * row's loan.
 */
package com.dratatec.dxh.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.CirclePageIndicator;
import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.RecommendListAdapter;
import com.dratatec.dxh.adapter.TopADAdapter;
import com.dratatec.dxh.data.RecommendItemModel;
import com.dratatec.dxh.data.RecommendModel;
import com.dratatec.dxh.ui.activity.ProjectDetailActivity;
import com.dratatec.dxh.ui.activity.TotalProjecActivity;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.view.LoopViewPager;

import java.util.ArrayList;

public class RecommendFragment extends AbstractFragment {
    private PullToRefreshListView listLv;
    private RecommendListAdapter madapter;
    /**
     * This list is both the source the adapter shows and the list that click positions are looked
     * up in. It is reassigned to the server's list on every successful load.
     */
    private ArrayList<RecommendItemModel> investData;
    private RecommendModel projectModel;
    private LoopViewPager mviewPager;
    private CirclePageIndicator mViewPoints;
    private TopADAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Loger.d("QYQ", "recommend____onCreateView");
        return View.inflate(getActivity(), R.layout.tab_recommend, null);
    }

    /**
     * Setup runs here rather than in onCreateView because getView() returns the inflated root only
     * after onCreateView has returned it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeadView();
        initView();
        loanIndex();
    }

    public void initHeadView() {
        // Sets the top-bar title, and makes the right-side text show a toast and open the full
        // project list screen.
        setTopbarTitle(getView(), "东西汇");
        setTopbarTextRight(getView(), "全部项目", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortToast("全部项目");
                switchActivity(getActivity(),
                        TotalProjecActivity.class);

            }
        });
    }

    private void initView() {
        listLv = (PullToRefreshListView) getView().findViewById(R.id.recommend_list);
        investData = new ArrayList<RecommendItemModel>();
        madapter = new RecommendListAdapter(getActivity(), investData);
        listLv.setAdapter(madapter);
        listLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one for the pull-to-refresh header
                Intent it = new Intent(getActivity(), ProjectDetailActivity.class);
                // The loan id is converted with Integer.valueOf and passed under the extra key
                // "dettailsloanId".
                it.putExtra("dettailsloanId", Integer.valueOf(investData.get(position - 1).getLoanId()));
                startActivity(it);
            }
        });
        // A pull from either end reloads the whole list; there is no page number here.
        listLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loanIndex();
            }
        });
    }

    private void loanIndex() {
        // The params are left empty, so this request carries no sign or credentials.
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://interface.service.example:8080/service/pu/loanIndex.action", params, new
                RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        String s = responseInfo.result;
                        Loger.i("RecommendFragment------------", s);
                        // The body is first parsed as a plain JSONObject only to detect an
                        // undecryptable or unparseable response. On that path the pull indicator
                        // is stopped and a busy message is shown before returning.
                        JSONObject obj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s,
                                "CHANGE_ME_KEY_02"));
                        if (obj == null) {
                            listLv.onRefreshComplete();
                            showShortToast("服务器繁忙，请稍后重试");
                            return;
                        }
                        // After the check passes, the same body is decrypted and parsed a second
                        // time, this time straight into RecommendModel.
                        projectModel = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s,
                                "CHANGE_ME_KEY_02"), RecommendModel.class);

                        String loanSize = projectModel.getLoanSize();
                        String timestorm = projectModel.getTimesTemp();
                        // The field is pointed at the new list before updateListView gets it, so
                        // click positions index the same rows the adapter displays.
                        investData = projectModel.getIndexloans();
                        madapter.updateListView(investData);
                        Loger.i("projectModel-------------", loanSize + investData.toString());
                        // onRefreshComplete runs on every exit path, which keeps the pull header
                        // from staying in its loading state.
                        listLv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the existing rows are kept and only the progress and pull
                        // indicators are dismissed.
                        dismissProgressDialog();
                        listLv.onRefreshComplete();
                    }
                });
    }

}
