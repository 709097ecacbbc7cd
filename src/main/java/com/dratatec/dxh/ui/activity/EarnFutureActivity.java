/*
 * Shows a loan's details, passed in as string intent extras, and estimates the earnings for an
 * amount the user types. onCreate reads the extras in initData before initView writes them into
 * the views, and setListener runs last because it needs the button that initView finds. The
 * estimate uses BigDecimal, so amounts are exact decimals rounded only at the daily step.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.StringUtil;

import java.math.BigDecimal;

public class EarnFutureActivity extends AbstractActivity {

	private TextView loanTitle_tv;// 标题 名称,loanTitle
	private TextView surplusAmount_tv;// 项目金额,surplusAmount
	private TextView aunualInterestRate_tv;// 年化收益率,aunualInterestRate
	private TextView unit_tv; // 期限 单位,unit
	private TextView repaytype_tv;// 还款方式,repaytype
	private TextView all_canget_tv;// 预计最后得到本息总计
	private TextView interest_tv;// 预计最后得到利息
	private TextView day_interest_tv;// 预计产生利息每日
	private TextView invest_time_tv;// 预计投资时长
	private EditText wantinvest_edt;// 投资金额输入
	private Button calculate_bt;// 立即计算按钮
	// 返回方式
	private RelativeLayout returntype_layout;
	private String loanTitle, repaytype, unit, surplusAmount, aunualInterestRate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_future);
		initHead();
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		calculate_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empty input is caught here. Text that is not a number makes the BigDecimal
				// constructor throw NumberFormatException, which is not caught here.
				if (StringUtil.isEmpty(wantinvest_edt.getText().toString())) {
					showShortToast("请输入投资金额");
					return;
				}
				// 与项目详情相同：每日利息 = 金额 × 年化(%) / 36500，保留两位；利息 = 每日利息 × 天数
				BigDecimal money = new BigDecimal(wantinvest_edt.getText().toString());
				// Worked example: 10000 at rate 7.2 gives 72000 / 36500 ≈ 1.9726, which rounds
				// half-up to a daily figure of 1.97.
				BigDecimal dayInterest = money.multiply(new BigDecimal(aunualInterestRate)).divide(new BigDecimal(36500), 2, BigDecimal.ROUND_HALF_UP);
				// The term string must end in exactly one unit character that is removed before
				// parsing. For example, "30天" yields 30, so the interest is 1.97 × 30 = 59.10 and
				// the total is 10059.10. A term of one character or less leaves an empty string,
				// and the parse throws.
				BigDecimal interest = dayInterest.multiply(new BigDecimal(unit.substring(0, unit.length() - 1)));
				all_canget_tv.setText(money.add(interest) + "元");
				interest_tv.setText(interest + "元");
				day_interest_tv.setText(dayInterest + "元");
				invest_time_tv.setText(unit);
			}
		});
	}

	private void initView() {
		loanTitle_tv = (TextView) findViewById(R.id.loanTitle_tv);  
		surplusAmount_tv = (TextView) findViewById(R.id.surplusAmount_tv);
		aunualInterestRate_tv = (TextView) findViewById(R.id.aunualInterestRate_tv);
		unit_tv = (TextView) findViewById(R.id.unit_tv);  
		repaytype_tv = (TextView) findViewById(R.id.repaytype_tv);
		all_canget_tv = (TextView) findViewById(R.id.all_canget_tv);
		interest_tv = (TextView) findViewById(R.id.interest_tv);  
		day_interest_tv = (TextView) findViewById(R.id.day_interest_tv);
		invest_time_tv = (TextView) findViewById(R.id.invest_time_tv);
		wantinvest_edt = (EditText) findViewById(R.id.wantinvest_edt);
		calculate_bt = (Button) findViewById(R.id.calculate_bt);
		
		returntype_layout = (RelativeLayout) findViewById(R.id.returntype_layout);
		loanTitle_tv.setText(loanTitle);
		// The amount and rate are shown with "元" and "%" appended; the values are used as given,
		// with no formatting.
		surplusAmount_tv.setText(surplusAmount + "元");
		aunualInterestRate_tv.setText(aunualInterestRate + "%");
		unit_tv.setText(unit);
		repaytype_tv.setText(repaytype);
	}

	private void initData() {
		Intent intent = getIntent();
		loanTitle = intent.getStringExtra("loanTitle");  //标题 名称,loanTitle
		repaytype = intent.getStringExtra("repaytype");  //还款方式,repaytype
		unit = intent.getStringExtra("unit");            //期限 单位
		surplusAmount = intent.getStringExtra("surplusAmount");  //项目金额
		aunualInterestRate = intent.getStringExtra("aunualInterestRate"); //年化收益率
	}

	private void initHead() {
		setTopbarLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("预计收益");
	}
}
