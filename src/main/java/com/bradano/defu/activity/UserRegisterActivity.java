/*
 * Collects a buyer's mobile number, SMS code and password, checks them on the device and passes
 * them to UserRegisterDetailActivity as Intent extras. No account is created on the server here.
 * The SMS button posts the number to the verification endpoint and starts a 60-second countdown.
 * onValidation, second and timer are shared between the click handler, the network callback and
 * the timer so that only one code request runs per countdown. The activity registers with EventBus
 * in onCreate, unregisters in onDestroy, and closes itself when a login-success string event
 * arrives.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.util.AbStrUtil;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.StringRequestUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家输入手机号码Activity
 */
public class UserRegisterActivity extends BaseActivtiy {

    /**
     * These fields are filled by FinalActivity.initInjectedView in onCreate and are null before
     * that call.
     */
    @ViewInject(id = R.id.user_register_mobile)
    private EditText mobileEdt;
    @ViewInject(id = R.id.user_sms_verification)
    private EditText smsVeriftyEdt;
    @ViewInject(id = R.id.user_register_psd)
    private EditText psdEdt;
    @ViewInject(id = R.id.user_ensure_psd)
    private EditText ensurePsdEdt;
    @ViewInject(id = R.id.register_agreement)
    private CheckBox agreement;

    /**
     * Trimmed copies of the input, re-read on each getSMS or verify call and forwarded as extras.
     */
    private String mobile;
    private String dxVerification;
    private String txtpsd1;
    private String txtpsd2;

    /**
     * The click attribute names onClick, so taps on these views reach onClick below by reflection,
     * and renaming that method would break them.
     */
    @ViewInject(id = R.id.user_sms_verify, click = "onClick")
    private TextView verifyTextView;
    @ViewInject(id = R.id.common_register_back, click = "onClick")
    private ImageView back;
    @ViewInject(id = R.id.common_register_login_btn, click = "onClick")
    private Button loginBtn;
    @ViewInject(id = R.id.user_register_next_btn, click = "onClick")
    private Button nextBtn;
    /**
     * True from a code request until the countdown ends or the server rejects the request; while
     * it is set, getSMS ignores taps.
     */
    private boolean onValidation = false;
    private CountDownTimer timer;
    /**
     * Seconds left shown on the button. The timer decrements it on each tick, and both the finish
     * path and the rejection path reset it to 60.
     */
    int second = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register);
        // Must come after setContentView so the annotated ids can be found in the inflated layout.
        FinalActivity.initInjectedView(this);
        // Pairs with unregister in onDestroy. Without this call the event below never arrives, and
        // without the unregister the bus would keep a finished activity.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers any posted String here; only the exact text "buyer_user_login_success"
     * closes the screen, and other strings are ignored.
     */
    public void onEvent(String str) {
        if (str != null && str.equals("buyer_user_login_success")) {
            //登陆成功就关闭页面
            finish();
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_register_back:
                finish();
                break;
            case R.id.user_register_next_btn:
                verify();
                break;
            case R.id.common_register_login_btn:
                Intent intent = new Intent(UserRegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.user_sms_verify:
                getSMS();
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in order: empty, then format, then the onValidation guard. An invalid number
     * always gets a toast, even mid-countdown, while a valid one tapped during a countdown does
     * nothing.
     */
    private void getSMS() {
        mobile = mobileEdt.getText().toString().trim();
        if (mobile.length() == 0) {
            AbToastUtil.showToast(this, getString(R.string.EtPhone));
        } else if (!AbStrUtil.isMobileNo(mobile)) {
            AbToastUtil.showToast(this, getString(R.string.EtRightPhone));
        } else if (!onValidation) {
            // Set before the request is sent, so a second tap before the response cannot start a
            // second request or a second timer.
            onValidation = true;
            //获取验证码
            Map<String, String> map = new HashMap<String, String>();
            map.put("action","add");
            map.put("tel", mobile);
            StringRequestUtil stringRequestUtil = new StringRequestUtil(this);
            stringRequestUtil.upLoadData("https://www.shop.example/n_app" + ContactUtil.get_SMS_Verification, map).setCallBackListener(new StringRequestUtil.DataBackListener() {
                @Override
                public void success(String str) {
                    MyLog.logResponse("注册短信：" + str);
                    if (str != null) {
                        try {
                            // Status "1" means the code was sent. A reply without these keys
                            // throws JSONException, which is only printed, and the countdown keeps
                            // running.
                            String status = new JSONObject(str).getString("status");
                            String info = new JSONObject(str).getString("info");
                            if(status.equals("1")){
                                AbToastUtil.showToast(UserRegisterActivity.this,R.string.IsSend_Check);
                            } else {
                                // Rejection path: stops the countdown and restores the state that
                                // onFinish leaves, so the user can ask again at once. It also
                                // clears any typed code.
                                timer.cancel();
                                second = 60;
                                onValidation = false;
                                verifyTextView.setText(R.string.Re_acquisition);
                                verifyTextView.setBackgroundColor(0xFFFF4500);
                                smsVeriftyEdt.setText("");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void error(VolleyError error) {

                }
            });

            //60秒倒计时，结束后可重新获取
            timer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The timer runs 60000 ms with 1000 ms ticks. Because second starts at 60 and
                    // is decremented before display, the first tick shows 59.
                    second--;
                    verifyTextView.setText(second + getString(2131362118));
                    verifyTextView.setBackgroundColor(0xFF4C5873);
                }

                @Override
                public void onFinish() {
                    // Resetting second and onValidation here is what lets getSMS send again after
                    // a full countdown.
                    second = 60;
                    onValidation = false;
                    verifyTextView.setText(R.string.Re_acquisition);
                    verifyTextView.setBackgroundColor(0xFFFF4500);
                }
            };
            // Started right after the request is queued rather than after its reply, so the
            // countdown also runs when the request fails; the error callback does nothing.
            timer.start();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /***
         * Activity销毁时，取消网络请求
         */
        BaseApplication.getInstance().cancelPendingRequests(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike getSMS, this re-reads every field and checks them in a fixed order, showing only the
     * first failure. The SMS code is only checked for being non-empty on this screen.
     */
    private void verify() {
        mobile = mobileEdt.getText().toString().trim();
        dxVerification = smsVeriftyEdt.getText().toString().trim();
        txtpsd1 = psdEdt.getText().toString().trim();
        txtpsd2 = ensurePsdEdt.getText().toString().trim();
        if (mobile.length() == 0) {
            AbToastUtil.showToast(this, getString(R.string.EtPhone));
        } else if (!AbStrUtil.isMobileNo(mobile)) {
            AbToastUtil.showToast(this, getString(R.string.EtRightPhone));
        } else if (dxVerification.length() == 0) {
            AbToastUtil.showToast(this, R.string.EtMessage);
        } else if (txtpsd1.length() == 0) {
            AbToastUtil.showToast(this, R.string.EtPassword);
        } else if (!(8 <= txtpsd1.length() && txtpsd1.length() <= 20)) {
            AbToastUtil.showToast(this, R.string._8_16_);
        } else if (!txtpsd1.equals(txtpsd2)) {
            AbToastUtil.showToast(this, R.string.Password_not_same);
        } else if (!agreement.isChecked()) {
            AbToastUtil.showToast(this, R.string.Agree_Agreement);
        } else {
            // 跳转到用户注册详细信息
            Intent intent = new Intent(UserRegisterActivity.this, UserRegisterDetailActivity.class);
            // The next screen reads these four extras by these exact keys, so renaming a key here
            // stops its value from reaching that screen's upload.
            intent.putExtra("mobile", mobile);
            intent.putExtra("dxVerification", dxVerification);
            intent.putExtra("txtpsd1", txtpsd1);
            intent.putExtra("txtpsd2", txtpsd2);
            startActivity(intent);
        }
    }
}
