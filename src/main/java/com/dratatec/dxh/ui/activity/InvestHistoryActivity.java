/*
 * Shows a paged list of investment records for one loan in a pull-to-refresh list. onCreate reads
 * the loan id, loads page 1 and registers a listener: pulling down restarts from page 1 and
 * pulling up asks for the next page. getData sends an encrypted POST, decrypts and parses the
 * reply, and appends the records to the shared list, which InvestAdapter renders. The pagenum
 * field holds the page last requested; a failed request steps it back so the same page is asked
 * for again.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.dratatec.dxh.data.InvestHistoryBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;

import java.util.ArrayList;

public class InvestHistoryActivity extends AbstractActivity {

	private PullToRefreshListView lv;
	private ArrayList<InvestHistoryBean> list;
	private InvestAdapter adapter;
	/**
	 * Loan id from the "history_id" extra, 0 if absent; it is sent as loanId with every page
	 * request.
	 */
	private int id;
	/**
	 * 1-based page last requested; pagesize stays at 20 records per request.
	 */
	private int pagenum = 1;
	private int pagesize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investhistory);
		id = getIntent().getIntExtra("history_id", 0);

		initHeadView();

		lv = (PullToRefreshListView) findViewById(R.id.investhistory_lv);
		list = new ArrayList<InvestHistoryBean>();
		adapter = new InvestAdapter();
		lv.setAdapter(adapter);
		// BOTH enables pull-down to refresh and pull-up to load more, which onRefresh tells apart
		// with getCurrentMode.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		getData(id, pagenum);

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Refresh empties the list first, so page 1 replaces the records rather than
					// adding to them.
					list.clear();
					adapter.notifyDataSetChanged();
					pagenum = 1;
					InvestHistoryActivity.this.getData(id, pagenum);
				} else {
					pagenum = pagenum + 1;
					InvestHistoryActivity.this.getData(id, pagenum);
					// The request is asynchronous, so this only redraws the current rows; new rows
					// appear when onSuccess calls notifyDataSetChanged.
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Builds the query text and encrypts it with AESUtils_ramdom into the single sign body
	 * parameter before posting; for example, id 12 and page 2 give loanId=12&pageNo=2&pageSize=20.
	 * Results are appended to list and never replace it.
	 */
	private void getData(int id, int pagenum) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String sign = AESUtils_ramdom.encrypt("loanId=" + id + "&pageNo="
				+ pagenum + "&pageSize=" + pagesize, "YOUR_AES_KEY");
		params.addBodyParameter("sign", sign);
		Loger.i("info", "sign=" + sign);
		http.send(HttpRequest.HttpMethod.POST, "https://api.lending.example:8080/service/pu/mqInvestList.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						JSONObject jsonobj = JSONObject
								.parseObject(AESUtils_ramdom.CBCDecode(
										responseInfo.result,
										"YOUR_AES_KEY"));
						// A reply that decrypts or parses to null goes through onFailure, which
						// also steps the page back.
						if (jsonobj == null) {
							onFailure(null, "服务器繁忙，请稍后重试");
							return;
						}
						Loger.i("info", "result==" + jsonobj.toString());
						String investsize = jsonobj.getString("investHisSize")
								.toString();
						// Records are added only when investHisSize is above 0; onRefreshComplete
						// still runs either way to stop the pull indicator.
						if (Integer.valueOf(investsize) > 0) {
							JSONArray jsonarray = jsonobj
									.getJSONArray("investHisList");
							if (jsonarray != null) {
								ArrayList<InvestHistoryBean> newlist = new ArrayList<InvestHistoryBean>(
										JSONArray.parseArray(
												jsonarray.toString(),
												InvestHistoryBean.class));
								list.addAll(newlist);
							}
							adapter.notifyDataSetChanged();
						}
						lv.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Loger.i("info", "msg==" + msg);
						dismissProgressDialog();
						// The right-hand pagenum is this method's parameter, not the field. A
						// failed request for page 3 sets the field to 2, so the next pull-up asks
						// for page 3 again; a failed first load leaves it at 0, and the next
						// pull-up asks for page 1.
						InvestHistoryActivity.this.pagenum = pagenum - 1;// 失败的页下次重新加载
						showShortToast(msg);
						lv.onRefreshComplete();

					}
				});
	}

	public void initHeadView() {
		setTopbarTitle("投标记录");
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvestHistoryActivity.this.finish();
			}
		});
	}

	/**
	 * Renders list directly, so rows change only after notifyDataSetChanged; item ids are simply
	 * positions.
	 */
	class InvestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its TextViews are cached in a ViewHolder stored as the
			// view's tag, so recycled rows reuse them without findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(InvestHistoryActivity.this)
						.inflate(R.layout.item_investhistry, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.history_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.history_time);
				holder.money = (TextView) convertView
						.findViewById(R.id.history_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				holder.name.setText(list.get(position).getUserName());
				holder.time.setText(list.get(position).getInvestTime());
				holder.money.setText(list.get(position).getInvestAmount());
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's name, time and amount views.
	 */
	class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView money;
	}

}
