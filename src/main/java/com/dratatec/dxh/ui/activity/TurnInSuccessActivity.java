/*
 * Shows the result of a successful turn-in. onCreate reads three message texts and three date
 * texts from the extras that TurnInActivity sets after a code-200 reply. init binds them pairwise
 * to the name and time rows, and the bottom button simply closes the screen. The extras must be
 * read before init, which copies them into the views.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatec.dxh.R;

public class TurnInSuccessActivity extends AbstractActivity {
	private Button turninsu_btn_outmoney;
	private ImageView turninsu_im;
	private TextView turninsu_tvname1;
	private TextView turninsu_tvname2;
	private TextView turninsu_tvname3;
	private TextView turninsu_tvtime1;
	private TextView turninsu_tvtime2;
	private TextView turninsu_tvtime3;
	private String sucmsg1;
	private String sucmsg2;
	private String sucmsg3;
	private String sucdate1;
	private String sucdate2;
	private String sucdate3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turninsuccess);
		// getStringExtra returns null for any pair the server reply lacked, because TurnInActivity
		// copies the fields without checking them.
		sucmsg1 = this.getIntent().getStringExtra("sucmsg1");
		sucmsg2 = this.getIntent().getStringExtra("sucmsg2");
		sucmsg3 = this.getIntent().getStringExtra("sucmsg3");
		sucdate1 = this.getIntent().getStringExtra("sucdate1");
		sucdate2 = this.getIntent().getStringExtra("sucdate2");
		sucdate3 = this.getIntent().getStringExtra("sucdate3");
		initHeadView();
		init();
	}

	private void init() {

		turninsu_im = (ImageView) findViewById(R.id.turninsu_im);
		turninsu_tvname1 = (TextView) findViewById(R.id.turninsu_tvname1);
		turninsu_tvname2 = (TextView) findViewById(R.id.turninsu_tvname2);
		turninsu_tvname3 = (TextView) findViewById(R.id.turninsu_tvname3);
		turninsu_tvtime1 = (TextView) findViewById(R.id.turninsu_tvtime1);
		turninsu_tvtime2 = (TextView) findViewById(R.id.turninsu_tvtime2);
		turninsu_tvtime3 = (TextView) findViewById(R.id.turninsu_tvtime3);
		turninsu_btn_outmoney = (Button) findViewById(R.id.turninsu_btn_outmoney);

		turninsu_tvname1.setText(sucmsg1);
		turninsu_tvname2.setText(sucmsg2);
		turninsu_tvname3.setText(sucmsg3);
		turninsu_tvtime1.setText(sucdate1);
		turninsu_tvtime2.setText(sucdate2);
		turninsu_tvtime3.setText(sucdate3);
		// The button only closes this screen. TurnInActivity finished itself before starting this
		// one, so back navigation skips the turn-in form.
		turninsu_btn_outmoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only the title is set here; this screen attaches no left or right topbar listeners of its
	 * own.
	 */
	private void initHeadView() {
		setTopbarTitle("转入");
	}
}
