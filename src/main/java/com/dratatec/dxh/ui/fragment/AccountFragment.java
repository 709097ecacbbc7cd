/*
 * Shows the logged-in user's account summary, or a login/register panel when nobody is logged in,
 * and sends taps on its action rows to other screens. onCreateView builds the header and binds the
 * views. onResume picks between the two panels each time the fragment comes back and, when logged
 * in, loads the figures through getAccount; pull-to-refresh is wired to the same request. Every
 * request builds a single sign body parameter from stored credentials, posts it, and runs the
 * reply through AESUtils_ramdom.CBCDecode before reading its JSON code. getAccount stores identity
 * flags in fields and preferences that the header button, the click handler and the withdraw path
 * read later, so until a successful reply those act as not yet loaded.
 */
package com.dratatec.dxh.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.data.AccountBean;
import com.dratatec.dxh.data.UserStatu;
import com.dratatec.dxh.ui.activity.BankActivity;
import com.dratatec.dxh.ui.activity.BidRecordActivity;
import com.dratatec.dxh.ui.activity.DayEarnsActivity;
import com.dratatec.dxh.ui.activity.InvitcodeActivity;
import com.dratatec.dxh.ui.activity.LoginActivity;
import com.dratatec.dxh.ui.activity.Modify_tradepwd_Activity;
import com.dratatec.dxh.ui.activity.PaymentRecordsActivity;
import com.dratatec.dxh.ui.activity.RechargeActivity;
import com.dratatec.dxh.ui.activity.RedenvelopeActivity;
import com.dratatec.dxh.ui.activity.RegisterActivity;
import com.dratatec.dxh.ui.activity.SafeSetActivity;
import com.dratatec.dxh.ui.activity.SystemSetActivity;
import com.dratatec.dxh.ui.activity.WithdrawActivity;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;

/**
 * Helpers such as setTopbarTitle, switchActivity, showProgress, dismissProgressDialog,
 * showShortToast and IsLogin are not defined here, so they come through AbstractFragment; this
 * class also acts as the shared click listener for its rows and buttons.
 */
public class AccountFragment extends AbstractFragment implements View.OnClickListener {
    private ImageView mImg_Login, mImg_Regist;
    private RelativeLayout mLayout_NotLogin;
    private PullToRefreshScrollView mLayout_IsLogin;
    /**
     * These seven amount views are set to "0" when logged out and filled from the server by
     * setView when logged in.
     */
    private TextView mTv_total_amount, mTv_yesterday_yields, mTv_accumulated_yields, mTv_available_balance, mTv_everyday_earn, mTv_freezing_amount, mTv_received_amount;

    private View mActionsView;
    private LinearLayout mAccount_action1, mAccount_action2, mAccount_action3, mAccount_action4, mAccount_action5, mAccount_action6, mAccount_action7, mAccount_action8;

    /**
     * These flags hold the server's strings, such as "false", and stay null until the first
     * successful getAccount. Callers compare with "false".equals(...), so a null flag takes the
     * same branch as any non-"false" value.
     */
    private String hasBank;
    private String realAuth;
    private String hasPaypwd;
    /**
     * Passed to SafeSetActivity under the "fmobile" extra; it is still null if settings are opened
     * before the account has loaded.
     */
    private String fmobile;
    /**
     * Copy of the usable balance, written only in setView.
     */
    private String can_use_money;

    private int[] action_id = {R.id.my_account_action1, R.id.my_account_action2, R.id.my_account_action3, R.id.my_account_action4, R.id.my_account_action5, R.id.my_account_action6,
            R.id.my_account_action7};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without the container, and the fragment attaches the returned view.
        // initHeadView and initView only look up views and set listeners, so either can run first.
        View mRootView = View.inflate(getActivity(), R.layout.tab_account, null);
        initHeadView(mRootView);
        initView(mRootView);

        return mRootView;
    }

    /**
     * All eight action rows share this fragment as their listener, and onClick tells them apart by
     * view id. The login and register images get their listeners in onResume instead, and only
     * while logged out.
     */
    private void initView(View mRootView) {
        mLayout_NotLogin = (RelativeLayout) mRootView.findViewById(R.id.frame_not_login);
        mImg_Login = (ImageView) mRootView.findViewById(R.id.login);
        mImg_Regist = (ImageView) mRootView.findViewById(R.id.registered);
        mTv_total_amount = (TextView) mRootView.findViewById(R.id.tv_total_amount);
        mTv_yesterday_yields = (TextView) mRootView.findViewById(R.id.tv_yesterday_yields);
        mTv_accumulated_yields = (TextView) mRootView.findViewById(R.id.tv_accumulated_yields);
        mTv_available_balance = (TextView) mRootView.findViewById(R.id.tv_available_balance);

        mTv_everyday_earn = (TextView) mRootView.findViewById(R.id.tv_everyday_earn);
        mTv_freezing_amount = (TextView) mRootView.findViewById(R.id.tv_freezing_amount);
        mTv_received_amount = (TextView) mRootView.findViewById(R.id.tv_received_amount);

        mActionsView = mRootView.findViewById(R.id.part_3);
        mAccount_action1 = (LinearLayout) mRootView.findViewById(R.id.my_account_action1);
        mAccount_action2 = (LinearLayout) mRootView.findViewById(R.id.my_account_action2);
        mAccount_action3 = (LinearLayout) mRootView.findViewById(R.id.my_account_action3);
        mAccount_action4 = (LinearLayout) mRootView.findViewById(R.id.my_account_action4);
        mAccount_action5 = (LinearLayout) mRootView.findViewById(R.id.my_account_action5);
        mAccount_action6 = (LinearLayout) mRootView.findViewById(R.id.my_account_action6);
        mAccount_action7 = (LinearLayout) mRootView.findViewById(R.id.my_account_action7);
        mAccount_action8 = (LinearLayout) mRootView.findViewById(R.id.my_account_action8);
        mAccount_action1.setOnClickListener(this);
        mAccount_action2.setOnClickListener(this);
        mAccount_action3.setOnClickListener(this);
        mAccount_action4.setOnClickListener(this);
        mAccount_action5.setOnClickListener(this);
        mAccount_action6.setOnClickListener(this);
        mAccount_action7.setOnClickListener(this);
        mAccount_action8.setOnClickListener(this);
    }

    /**
     * The settings button checks login state when it is tapped, not when it is built, so a login
     * made after the view was created still leads to SafeSetActivity.
     */
    private void initHeadView(View rootView) {
        setTopbarTitle(rootView, "我的账户");
        setTopbarImgRight(rootView, R.drawable.set_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsLogin(getActivity())) {
                    switchActivityWithFlag(getActivity(), SafeSetActivity.class, "fmobile", fmobile);
                } else {
                    switchActivity(getActivity(), SystemSetActivity.class);
                }
            }
        });
    }

    /**
     * Runs on every return to this fragment, for example after LoginActivity closes, so the panel
     * always matches the current login state. The pull-to-refresh view is looked up here, and
     * getAccount's callbacks rely on it, so getAccount is only started from this method.
     */
    @Override
    public void onResume() {
        mLayout_IsLogin = (PullToRefreshScrollView) getView().findViewById(R.id.frame_islogin);
        Loger.e("IsLogin++++++++++", "" + IsLogin(getActivity()));

        // Logged-out branch. The overlay is shown and made clickable, and the scroll view
        // underneath is made non-focusable and non-clickable so taps stay on the overlay. The
        // amounts are reset to "0" so figures from a previous login do not stay visible.
        if (!IsLogin(getActivity())) {
            mLayout_NotLogin.setVisibility(View.VISIBLE);
            mLayout_NotLogin.setClickable(true);
            mLayout_IsLogin.setFocusable(false);
            mLayout_IsLogin.setClickable(false);
            // setOnClickListener replaces any earlier listener, so setting these on each
            // logged-out resume does not stack handlers.
            mImg_Login.setOnClickListener(this);
            mImg_Regist.setOnClickListener(this);

            setTopbarTitle(getView(), "我的账户");


            mTv_total_amount.setText("0");
            mTv_yesterday_yields.setText("0");
            mTv_accumulated_yields.setText("0");
            mTv_available_balance.setText("0");
            mTv_freezing_amount.setText("0");
            mTv_everyday_earn.setText("0");
            mTv_received_amount.setText("0");

        } else {
            // Logged-in branch. The credential is the stored number, a colon and the stored
            // password; for stored values X and Y the text "X:Y" is encoded with the mobile key,
            // and getAccount then wraps that result again into the sign.
            mLayout_NotLogin.setVisibility(View.GONE);
            getAccount(AESUtils_ramdom.encrypt("" + PrefUtil.getStringPref(getActivity(), "mobileNo  ") + ":" + PrefUtil.getStringPref(getActivity(), "pwd"), "MOBILE_KEY_PLACEHOLDER"));

            // The listener checks login again because the state can change between this resume and
            // a later pull; each resume installs a new listener over the old one.
            mLayout_IsLogin.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    if (IsLogin(getActivity())) {
                        getAccount(AESUtils_ramdom.encrypt("" + PrefUtil.getStringPref(getActivity(), "mobileNo  ") + ":" + PrefUtil.getStringPref(getActivity(), "pwd"), "MOBILE_KEY_PLACEHOLDER"));

                    }
                }
            });

        }

        super.onResume();
    }

    /**
     * Ids come from the eight rows bound in initView and the two images bound in onResume. Rows 2
     * and 3 open no screen directly: they first ask the server through getRechargeInit or
     * getIsWithdrawCash.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                switchActivity(getActivity(), LoginActivity.class);
                break;

            case R.id.registered:
                switchActivity(getActivity(), RegisterActivity.class);
                break;

            case R.id.my_account_action1:
                switchActivity(getActivity(), DayEarnsActivity.class);
                break;

            case R.id.my_account_action2:
                getRechargeInit();
                break;

            case R.id.my_account_action3:
                getIsWithdrawCash();
                break;

            case R.id.my_account_action4:
                // If the account has not loaded yet, hasBank is null, so this test fails and
                // BankActivity gets "hasBank" = "true".
                if ("false".equals(hasBank)) {
                    switchActivityWithFlag(getActivity(), BankActivity.class, "hasBank", "false");
                } else {
                    switchActivityWithFlag(getActivity(), BankActivity.class, "hasBank", "true");
                }

                break;
            case R.id.my_account_action5:
                switchActivity(getActivity(), BidRecordActivity.class);
                break;
            case R.id.my_account_action8:
                switchActivity(getActivity(), PaymentRecordsActivity.class);

                break;
            case R.id.my_account_action6:
                switchActivity(getActivity(), RedenvelopeActivity.class);
                break;

            case R.id.my_account_action7:
                switchActivity(getActivity(), InvitcodeActivity.class);
                break;

            default:
                break;
        }
    }


    /**
     * The parameter is the already encoded credential, not a plain number. The text "mobileNo="
     * plus that value is encoded again with the sign key to form the only body parameter. A fresh
     * HttpUtils is created for each call.
     */
    private void getAccount(String mobileNo) {
        RequestParams params = new RequestParams();
        String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "SIGN_KEY_PLACEHOLDER");
        params.addBodyParameter("sign", sign);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://interface.example:8080/service/pr/verifyApi/account.action",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // The progress dialog opened here is closed in both onSuccess and
                        // onFailure, so every finished request ends with it dismissed.
                        showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog and the refresh indicator are stopped before the getView
                        // check, so they end even when the view is gone and the rest of the reply
                        // is dropped.
                        dismissProgressDialog();
                        mLayout_IsLogin.onRefreshComplete();
                        if (getView() == null) {
                            return; // the user has left the screen
                        }
                        // The reply is decoded twice: once for the log line and once for parsing.
                        String s = responseInfo.result;

                        Loger.i("AccountFragment------------", AESUtils_ramdom.CBCDecode(s, "SIGN_KEY_PLACEHOLDER"));

                        JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s, "SIGN_KEY_PLACEHOLDER"));
                        // When parsing yields no object, the user sees a server-busy toast and the
                        // fields and figures keep their old values.
                        if (jsobj == null) {
                            showShortToast("服务器繁忙，请稍后重试");
                            return;
                        }
                        String code = jsobj.getString("code");
                        String msg = jsobj.getString("msg");
                        String timestamp = jsobj.getString("timestamp ");

                        // data is read before the code is checked but is only used when the code
                        // is "00000".
                        JSONObject dataJson = jsobj.getJSONObject("data");

                        // "00500" only logs the message; any code other than "00000" leaves the
                        // flags, the title and the figures as they were.
                        if ("00500".equals(code)) {
                            Loger.e("msg", msg);
                        }
                        if ("00000".equals(code)) {
                            // The "Asset" and "identityDate" sub-objects are turned back into text
                            // with toString and bound to AccountBean and UserStatu.
                            JSONObject accountJson = dataJson.getJSONObject("Asset");
                            AccountBean accountBean = JSON.parseObject(accountJson.toString(), AccountBean.class);

                            JSONObject identityJson = dataJson.getJSONObject("identityDate");
                            UserStatu userStatu = JSON.parseObject(identityJson.toString(), UserStatu.class);

                            // These copies feed the header button (fmobile) and the bank row
                            // (hasBank).
                            hasBank = userStatu.getHasBank();
                            realAuth = userStatu.getRealAuth();
                            hasPaypwd = userStatu.getHasPaypwd();
                            fmobile = userStatu.getFmobile();


                            // realAuth doubles as the title: "false" keeps the default title, and
                            // any other value is shown as the title text.
                            if (realAuth.equals("false")) {
                                setTopbarTitle(getView(), "我的账户");
                            } else {
                                setTopbarTitle(getView(), realAuth);
                            }
                            String idCardNo = userStatu.getIdCardNo();
                            // These values are also saved to preferences; getWithdrawInit reads
                            // hasPaypwd back from there rather than from the field.
                            PrefUtil.savePref(getActivity(), "idCardNo", idCardNo);

                            PrefUtil.savePref(getActivity(), "hasBank", hasBank);
                            PrefUtil.savePref(getActivity(), "realAuth", realAuth);

                            PrefUtil.savePref(getActivity(), "hasPaypwd", hasPaypwd);


                            // The amounts change only when the Asset object could be bound;
                            // otherwise the earlier figures stay.
                            if (accountBean != null) {
                                setView(accountBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure stops the refresh indicator and dismisses the dialog, but shows
                        // no toast, unlike the other requests; the figures on screen stay as they
                        // were.
                        mLayout_IsLogin.onRefreshComplete();
                        Loger.e(error + "", msg);
                        dismissProgressDialog();
                    }

                }

        );
    }

    /**
     * Builds the same credential and sign inline rather than through getAccount's argument. A
     * "200" reply opens RechargeActivity, "300" shows the server's msg as a toast, and "301"
     * offers the bind-bank dialog.
     */
    private void getRechargeInit() {

        String phoneNo = PrefUtil.getStringPref(getActivity(), "mobileNo  ");
        String pwd = PrefUtil.getStringPref(getActivity(), "pwd");
        String mobileNo = phoneNo + ":" + pwd;
        mobileNo = AESUtils_ramdom.encrypt(mobileNo, "MOBILE_KEY_PLACEHOLDER");
        String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "SIGN_KEY_PLACEHOLDER");

        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", sign);
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, "https://interface.example:8080/service/pr/mrechargeInit.action", params, new RequestCallBack<String>() {
            public void onStart() {
                showProgress();
                super.onStart();
            }

            ;

            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }

            ;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // This checks getActivity rather than getView, since the following calls only need
                // the hosting activity.
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "SIGN_KEY_PLACEHOLDER");
                JSONObject obj = JSONObject.parseObject(s);
                if (obj == null) {
                    showShortToast("服务器繁忙，请稍后重试");
                    return;
                }
                Loger.i("getRechargeActivity__init__data", s);
                String code = obj.getString("code");
                String timesTemp = obj.getString("timesTemp");
                // The three codes are tested as separate ifs, but a reply carries one code, so at
                // most one branch runs; any other code does nothing.
                if ("200".equals(code)) {

                    JSONObject bankObj = obj.getJSONObject("userBankInfo");
                    String realName = bankObj.getString("realName");
                    String idCardNo = bankObj.getString("idCardNo");
                    String bankCode = bankObj.getString("bankCode");
                    String quotas = bankObj.getString("quotas");
                    String cardLast = bankObj.getString("cardLast");
                    String bankName = bankObj.getString("bankName");
                    switchActivity(getActivity(), RechargeActivity.class);
                }
                if ("300".equals(code)) {
                    String msg = obj.getString("msg");
                    showShortToast(msg);
                }
                if ("301".equals(code)) {
                    String msg = obj.getString("msg");
                    showBindBankDialog("温馨提示", "您还未绑定银行卡,请先绑定银行卡");
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showShortToast(msg);
            }


        });
    }

    /**
     * The server decides whether withdrawal may start, and the branches below turn its code into
     * either a screen, a dialog or a toast.
     */
    private void getIsWithdrawCash() {
        String mobileNo = AESUtils_ramdom.encrypt("" + PrefUtil.getStringPref(getActivity(), "mobileNo  ") + ":" + PrefUtil.getStringPref(getActivity(), "pwd"), "MOBILE_KEY_PLACEHOLDER");

        RequestParams params = new RequestParams();
        String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "SIGN_KEY_PLACEHOLDER");
        params.addBodyParameter("sign", sign);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://interface.example:8080/service/pr/verifyApi/isWithdrawCash.action",
                params,
                new RequestCallBack<String>() {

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
                        if (getActivity() == null) {
                            return; // the user has left the screen
                        }
                        String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "SIGN_KEY_PLACEHOLDER");

                        Loger.i("WithdrawActivity------------init", s);

                        JSONObject jsobj = JSONObject.parseObject(s);
                        if (jsobj == null) {
                            showShortToast("服务器繁忙，请稍后重试");
                            return;
                        }
                        String code = jsobj.getString("code");
                        String timestamp = jsobj.getString("timestamp ");

                        // "00000" opens WithdrawActivity, "00400" offers the bind-bank dialog and
                        // "00600" offers the trade-password dialog. The other listed codes show
                        // the server's msg, and an unlisted code does nothing.
                        if ("00000".equals(code)) {
                            switchActivity(getActivity(), WithdrawActivity.class);
                        } else if ("00200".equals(code)) {
                            showShortToast(jsobj.getString("msg"));
                        } else if ("00400".equals(code)) {
                            showBindBankDialog("温馨提示", "您还未绑定银行卡,请先绑定银行卡");
                        } else if ("00600".equals(code)) {

                            showModifyPwdDialog("温馨提示", "您还未设置交易密码,请先设置交易密码");

                        } else if ("00700".equals(code)) {
                            showShortToast(jsobj.getString("msg"));
                        } else if ("00300".equals(code)) {
                            showShortToast(jsobj.getString("msg"));
                        } else if ("00100".equals(code)) {
                            showShortToast(jsobj.getString("msg"));
                        } else if ("00500".equals(code)) {
                            showShortToast(jsobj.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Unlike getAccount, a failure here shows the library's failure message as
                        // a toast.
                        dismissProgressDialog();
                        Loger.i("" + error, msg);
                        showShortToast(msg);
                    }

                }

        );
    }

    /**
     * Posts to the same recharge-init endpoint as getRechargeInit with the same sign. A "200"
     * reply checks the trade-password flag before opening WithdrawActivity.
     */
    private void getWithdrawInit() {
        String phoneNo = PrefUtil.getStringPref(getActivity(), "mobileNo  ");
        String pwd = PrefUtil.getStringPref(getActivity(), "pwd");
        String mobileNo = phoneNo + ":" + pwd;
        mobileNo = AESUtils_ramdom.encrypt(mobileNo, "MOBILE_KEY_PLACEHOLDER");
        String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "SIGN_KEY_PLACEHOLDER");

        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", sign);
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, "https://interface.example:8080/service/pr/mrechargeInit.action", params, new RequestCallBack<String>() {
            public void onStart() {
                showProgress();
                super.onStart();
            }

            ;

            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }

            ;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "SIGN_KEY_PLACEHOLDER");
                JSONObject obj = JSONObject.parseObject(s);
                if (obj == null) {
                    showShortToast("服务器繁忙，请稍后重试");
                    return;
                }
                Loger.i("getWithdrawInit__init__data", s);
                String code = obj.getString("code");
                String timesTemp = obj.getString("timesTemp");
                if ("200".equals(code)) {
                    // The flag comes from preferences written by getAccount. Only the exact string
                    // "false" shows the dialog, so a missing preference falls through to
                    // WithdrawActivity.
                    if ("false".equals(PrefUtil.getStringPref(getActivity(), "hasPaypwd"))) {
                        showModifyPwdDialog("温馨提示", "您还未设置交易密码,请先设置交易密码");
                    } else {
                        switchActivity(getActivity(), WithdrawActivity.class);
                    }

                }
                if ("300".equals(code)) {
                    String msg = obj.getString("msg");
                    showShortToast(msg);
                }
                // As in getRechargeInit, "301" offers the bind-bank dialog and ignores the
                // server's msg.
                if ("301".equals(code)) {
                    String msg = obj.getString("msg");
                    showBindBankDialog("温馨提示", "您还未绑定银行卡,请先绑定银行卡");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showShortToast(msg);
            }
        });
    }

    /**
     * The negative button ("去设置") opens Modify_tradepwd_Activity. The positive button ("取消") has
     * an empty handler, so pressing it only closes the dialog, because AlertDialog buttons dismiss
     * it themselves.
     */
    private void showModifyPwdDialog(String title, String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle(title);

        b.setMessage(msg)
                .setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        switchActivity(getActivity(), Modify_tradepwd_Activity.class);
                    }
                })
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        })

                .show();//显示

    }

    /**
     * Same layout as showModifyPwdDialog, but the action opens BankActivity without the "hasBank"
     * extra that the bank row passes.
     */
    private void showBindBankDialog(String title, String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle(title);

        b.setMessage(msg)
                .setNegativeButton("去绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        switchActivity(getActivity(), BankActivity.class);
                    }
                })
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        })

                .show();//显示

    }

    //个人资产
    private void setView(AccountBean Bean) {
        // Fills the seven amount views straight from the bean's strings; the server's formatting
        // is shown as is.
        mTv_total_amount.setText(Bean.getAllAsset());//所有资产
        mTv_yesterday_yields.setText(Bean.getDSInterest());//昨日收益
        mTv_accumulated_yields.setText(Bean.getEarned());//累计收益
        mTv_available_balance.setText(Bean.getUsableMoney());//余额
        mTv_freezing_amount.setText(Bean.getFreeMoney());//冻结金额
        mTv_everyday_earn.setText(Bean.getCurrent());//活期理财
        mTv_received_amount.setText(Bean.getFinancingDS());//定期理财
        // can_use_money repeats the value shown in the available-balance view.
        can_use_money = Bean.getUsableMoney();

    }


}
