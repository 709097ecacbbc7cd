/*
 * Shows the system settings menu. onCreate sets the title bar, whose left button finishes the
 * activity, binds the row views, and routes row clicks to one onClick switch keyed on view id.
 * Help opens a web view activity with a url and title, feedback and about open their own screens,
 * and service phone opens the dialer. initView must run before addListener, because the listeners
 * attach to fields that initView assigns.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dratatec.dxh.R;

import java.util.HashMap;
import java.util.Map;

public class SystemSetActivity extends AbstractActivity implements View.OnClickListener
{
	private View mLayout_use_help;
	private View mLayout_system_notify;
	private View mLayout_feedback;
	private View mLayout_service_phone;
	private View mLayout_system_about;
	private CheckBox cb_open_or_close_tuisong;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set);
		initHeadView();
		initView();
		addListener();
	}

	private void addListener()
	{
		mLayout_use_help.setOnClickListener(this);
		mLayout_system_notify.setOnClickListener(this);
		mLayout_feedback.setOnClickListener(this);
		mLayout_service_phone.setOnClickListener(this);
		mLayout_system_about.setOnClickListener(this);
	}

	private void initView()
	{
		mLayout_use_help = findViewById(R.id.layout_use_help);
		mLayout_system_notify = findViewById(R.id.layout_system_notify);
		mLayout_feedback = findViewById(R.id.layout_feedback);
		mLayout_service_phone = findViewById(R.id.layout_service_phone);
		mLayout_system_about = findViewById(R.id.layout_system_about);
		//开启关闭推送
		cb_open_or_close_tuisong = (CheckBox)findViewById(R.id.cb_open_or_close_tuisong);
		
	}

	private void initHeadView()
	{
		setTopbarTitle("系统设置");
		setTopbarLeft(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_use_help:
			// Sent to AdWebViewCanEnterActivity as parameters under the keys "url" and "title".
			Map<String,String> params = new HashMap<String, String>();
			params.put("url", "https://interface.app.example:8080/service/pu/msysHelp.action");
			params.put("title", "使用帮助");
			switchActivityWithParams(getApplicationContext(), AdWebViewCanEnterActivity.class, params);
			break;
		case R.id.layout_feedback:
			switchActivity(getApplicationContext(), FeedbackActivity.class);
			break;
		case R.id.layout_service_phone:
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + "4000000000");
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.layout_system_about:
			switchActivity(getApplicationContext(), AboutDxhActivity.class);
			break;
		default:
			break;
		}
	}
}
