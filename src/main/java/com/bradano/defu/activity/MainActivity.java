/*
 * Runs the app's bottom tab bar, switching between five fragments that the layout holds, by hiding
 * all of them and showing one per tap. On creation it injects views through afinal and sets up the
 * fragment array and the tab highlight. It then asks a server for the latest version and, when
 * that differs from the installed one, offers an upgrade run by AppUpgradeService. It also makes a
 * folder on external storage and, if a login time is stored, either logs out after seven days or
 * registers the username as the JPush alias. The back key must be pressed twice within two seconds
 * to exit, tracked by a static flag that a timer resets.
 */
package com.bradano.defu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.service.AppUpgradeService;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.util.ShareUtil;

import java.io.File;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends FragmentActivity {

    /**
     * Each of the five tabs is an icon, a label and a clickable container; afinal's click
     * attribute routes taps on the containers to onclick.
     */
    @ViewInject(id = R.id.home_radio_img)
    private ImageView home_radio_img;
    @ViewInject(id = R.id.home_radio_tv)
    private TextView home_radio_tv;
    @ViewInject(click = "onclick", id = R.id.home_radio)
    private LinearLayout homeRadio;

    @ViewInject(id = R.id.purchase_radio_img)
    private ImageView purchase_radio_img;
    @ViewInject(id = R.id.purchase_radio_tv)
    private TextView purchase_radio_tv;
    @ViewInject(click = "onclick", id = R.id.purchase_radio)
    private LinearLayout purchaseRadio;

    @ViewInject(id = R.id.supply_radio_img)
    private ImageView supply_radio_img;
    @ViewInject(id = R.id.supply_radio_tv)
    private TextView supply_radio_tv;
    @ViewInject(click = "onclick", id = R.id.supply_radio)
    private LinearLayout supplyRadio;

    @ViewInject(id = R.id.find_radio_img)
    private ImageView find_radio_img;
    @ViewInject(id = R.id.find_radio_tv)
    private TextView find_radio_tv;
    @ViewInject(click = "onclick", id = R.id.find_radio)
    private LinearLayout findRadio;


    @ViewInject(id = R.id.me_radio_img)
    private ImageView me_radio_img;
    @ViewInject(id = R.id.me_radio_tv)
    private TextView me_radio_tv;
    @ViewInject(click = "onclick", id = R.id.me_radio)
    private LinearLayout meRadio;

    private RadioGroup fragmentRadioGroup;
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tap, because a committed FragmentTransaction cannot be reused; init and
     * onclick each begin a new one.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Slot order is 0 home, 1 supply, 2 find, 3 purchase, 4 me, which differs from the order of
     * the tab fields above, so onclick must index by this table.
     */
    private Fragment mFragments[];
    /**
     * Static, so it is shared by every instance; it is true only inside the two-second window
     * after the first back press.
     */
    private static Boolean isExit = false;
    private ShareUtil shareUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // Must run after setContentView so the injected ids resolve, and before init, whose
        // Homisonclick touches homeRadio and home_radio_img.
        FinalActivity.initInjectedView(this);

        // init also creates shareUtil, so it must come before the login-time check below, which
        // reads from it.
        init();
        // app升级
        update();
        craet_filePath();

        /* 判断登录时间，超过七天后，自动退出账号 */
        if (shareUtil.GetContent("LoginTime") != null) {
            String loginTime = shareUtil.GetContent("LoginTime");
            String nowTime = MyTime.getTime();
            CheckTime(loginTime, nowTime);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void craet_filePath() {
        // Builds the external storage root plus the separator plus "defu"; mkdirs also creates any
        // missing parent folders, and its boolean result is not checked.
        String path = Environment.getExternalStorageDirectory() + File.separator + "defu";
        File myCaptureFile = new File(path);
        if (!myCaptureFile.exists()) {
            myCaptureFile.mkdirs();
        }
    }

    private void CheckTime(String loginTime, String nowTime) {
        long now = MyTime.getStringToDate(nowTime);
        long login = MyTime.getStringToDate(loginTime);
        // The limit is 7*24*60*60 = 604800, the number of seconds in seven days, and the
        // difference of the two getStringToDate values is compared against it directly.
        if ((now - login) > (7 * 24 * 60 * 60))// 超过七天自动退登
        {
            BaseApplication.logOut(MainActivity.this, false);
            // After logOut the JPush alias is set again with an empty value; the callback only
            // logs the alias it gets back.
            JPushInterface.setAlias(this, "", new TagAliasCallback() {
                @Override
                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                    MyLog.logResponse("Alias: " + arg1);
                }
            });
        } else {
            // Within seven days the alias is the stored username; a null username registers no
            // alias.
            if (BaseApplication.username != null) {
                JPushInterface.setAlias(this, BaseApplication.username, new TagAliasCallback() {
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        MyLog.logResponse("arg0:" + arg0);
                        MyLog.logResponse("Alias:" + arg1);
                        MyLog.logResponse("arg2:" + arg2);
                    }
                });
            }
        }
    }

    private void init() {
        // Fills the table described at mFragments by looking up each fragment by its layout id.
        mFragments = new Fragment[5];
        fragmentManager = getSupportFragmentManager();
        mFragments[0] = fragmentManager.findFragmentById(R.id.fragment_home);
        mFragments[1] = fragmentManager.findFragmentById(R.id.fragment_supply);
        mFragments[2] = fragmentManager.findFragmentById(R.id.fragment_find);
        mFragments[3] = fragmentManager.findFragmentById(R.id.fragment_purchase);
        mFragments[4] = fragmentManager.findFragmentById(R.id.fragment_me);

        // One transaction hides all five and shows home, so exactly one fragment is visible at
        // start.
        fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
                .hide(mFragments[3]).hide(mFragments[4]);
        fragmentTransaction.show(mFragments[0]).commit();
        // Only the home tab is restyled here; the other four keep whatever look the layout gives
        // them.
        Homisonclick();

        shareUtil = new ShareUtil(this);
    }

    private void Homisonclick() {
        homeRadio.setBackgroundColor(getResources().getColor(R.color.whiteblue));
        settextColor(home_radio_tv, true);

        home_radio_img.setBackgroundResource(R.drawable.menu_ico_1_2);
    }

    /**
     * The selected tab gets white text, unselected tabs get radio_text.
     */
    private void settextColor(TextView button, boolean checked) {
        if (checked) {
            button.setTextColor(getResources().getColor(R.color.white));
        } else {
            button.setTextColor(getResources().getColor(R.color.radio_text));
        }
    }

    /**
     * Every case first restyles all five tabs, giving the selected one the whiteblue background
     * and its "_2" icon and the rest white with "_1" icons, then commits the transaction with the
     * matching fragment shown. Restyling all five each time keeps exactly one tab highlighted
     * whichever tab was active before.
     */
    public void onclick(View view) {
        fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
                .hide(mFragments[3]).hide(mFragments[4]);

        switch (view.getId()) {
            case R.id.home_radio:
                homeRadio.setBackgroundColor(getResources().getColor(R.color.whiteblue));
                settextColor(home_radio_tv, true);
                home_radio_img.setBackgroundResource(R.drawable.menu_ico_1_2);

                supplyRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(supply_radio_tv, false);
                supply_radio_img.setBackgroundResource(R.drawable.menu_ico_2_1);

                findRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(find_radio_tv, false);
                find_radio_img.setBackgroundResource(R.drawable.menu_ico_3_1);

                purchaseRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(purchase_radio_tv, false);
                purchase_radio_img.setBackgroundResource(R.drawable.menu_ico_4_1);

                meRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(me_radio_tv, false);
                me_radio_img.setBackgroundResource(R.drawable.menu_ico_5_1);

                fragmentTransaction.show(mFragments[0]).commit();
                break;
            case R.id.supply_radio:
                homeRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(home_radio_tv, false);
                home_radio_img.setBackgroundResource(R.drawable.menu_ico_1_1);

                supplyRadio.setBackgroundColor(getResources().getColor(R.color.whiteblue));
                settextColor(supply_radio_tv, true);
                supply_radio_img.setBackgroundResource(R.drawable.menu_ico_2_2);

                findRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(find_radio_tv, false);
                find_radio_img.setBackgroundResource(R.drawable.menu_ico_3_1);

                purchaseRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(purchase_radio_tv, false);
                purchase_radio_img.setBackgroundResource(R.drawable.menu_ico_4_1);

                meRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(me_radio_tv, false);
                me_radio_img.setBackgroundResource(R.drawable.menu_ico_5_1);

                fragmentTransaction.show(mFragments[1]).commit();
                break;
            case R.id.find_radio:
                homeRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(home_radio_tv, false);
                home_radio_img.setBackgroundResource(R.drawable.menu_ico_1_1);


                supplyRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(supply_radio_tv, false);
                supply_radio_img.setBackgroundResource(R.drawable.menu_ico_2_1);

                findRadio.setBackgroundColor(getResources().getColor(R.color.whiteblue));
                settextColor(find_radio_tv, true);
                find_radio_img.setBackgroundResource(R.drawable.menu_ico_3_2);

                purchaseRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(purchase_radio_tv, false);
                purchase_radio_img.setBackgroundResource(R.drawable.menu_ico_4_1);

                meRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(me_radio_tv, false);
                me_radio_img.setBackgroundResource(R.drawable.menu_ico_5_1);

                fragmentTransaction.show(mFragments[2]).commit();
                break;
            // This case leaves the tab styling alone and never commits the transaction, so the
            // visible fragment stays as it was; mFragments[3] is not shown by any case.
            case R.id.purchase_radio:
                // Without a network connection only a toast appears; otherwise
                // NearbyPurchaseActivity opens on top of this screen.
                if (!SystemHelper.isConnected(this)) {
                    Toast.makeText(this, R.string._net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, NearbyPurchaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_radio:
                homeRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(home_radio_tv, false);
                home_radio_img.setBackgroundResource(R.drawable.menu_ico_1_1);

                supplyRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(supply_radio_tv, false);
                supply_radio_img.setBackgroundResource(R.drawable.menu_ico_2_1);

                findRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(find_radio_tv, false);
                find_radio_img.setBackgroundResource(R.drawable.menu_ico_3_1);

                purchaseRadio.setBackgroundColor(getResources().getColor(R.color.white));
                settextColor(purchase_radio_tv, false);
                purchase_radio_img.setBackgroundResource(R.drawable.menu_ico_4_1);

                meRadio.setBackgroundColor(getResources().getColor(R.color.whiteblue));
                settextColor(me_radio_tv, true);
                me_radio_img.setBackgroundResource(R.drawable.menu_ico_5_2);

                fragmentTransaction.show(mFragments[4]).commit();
                break;
            // Any other view id leaves the built transaction uncommitted, so nothing changes on
            // screen.
            default:
                break;
        }
    }


    /**
     * 监听返回键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called and false is returned for every key; only the back key
        // has an effect here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 两次点击退出功能
     */
    private void exitBy2Click() {
        // First press: sets the flag, shows a hint and schedules a new Timer that clears the flag
        // after 2000 ms. A second press inside that window takes the else branch: it clears
        // user_id, stops AppUpgradeService, finishes and ends the process with System.exit(0).
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, R.string.Please_again, Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            //清空状态
            BaseApplication.user_id = null;
            Intent intent = new Intent(this, AppUpgradeService.class);
            stopService(intent);
            finish();
            System.exit(0);
        }
    }

    /**
     * Lets other code switch to the supply tab through the same path as a user tap, so styling and
     * fragment stay in step.
     */
    public void ShowOfferFragment() {
        onclick(supplyRadio);
    }

    private void update() {
        FinalHttp finalHttp = new FinalHttp();
        // The response is read as a JSON object holding string fields "version" and "download".
        finalHttp.get("https://www.tradeapp.example/n_app/app/update.aspx", new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // An empty body is ignored; a malformed body or a missing field throws inside the
                // try and is only printed.
                if (!t.toString().equals("")) {
                    try {
                        // The body is parsed once for "version" and again for "download".
                        String version = new JsonParser().parse(t.toString()).getAsJsonObject().get("version")
                                .getAsString();
                        Log.i("json", "version:" + SystemHelper.getAppVersionName(MainActivity.this));
                        Log.i("json", "Service_version:" + version);

                        String download = new JsonParser().parse(t.toString()).getAsJsonObject().get("download").getAsString();
                        MyLog.logUrl("download:  " + download);

                        // Any difference triggers the dialog, not only a newer version: a server
                        // "2.0" against an installed "2.1" still prompts. Appending "" turns a
                        // null local name into "null", which then differs from any server value.
                        if (!version.equals(SystemHelper.getAppVersionName(MainActivity.this) + "")) {

                            showUpdateDialog(version, download);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                // A failed request only shows a toast; the app keeps running without an update
                // check.
                Toast.makeText(MainActivity.this, R.string.Updata_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUpdateDialog(String version_name, final String download) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.Check_new_version);

        builder.setTitle(R.string.IsUpdata);

        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // With an SD card present, AppUpgradeService starts with the download address in
                // the "download" extra; otherwise a toast asks for one. The dialog closes in both
                // cases.
                if (SystemHelper.hasSdcard()) {
                    Intent intent = new Intent(MainActivity.this, AppUpgradeService.class);
                    intent.putExtra("download", download);
                    startService(intent);
                } else {
                    Toast.makeText(MainActivity.this, R.string.Check_SDCard, Toast.LENGTH_SHORT).show();

                }
                dialog.dismiss();
            }
        });

        // Cancelling the upgrade exits the app the same way a second back press does: clears
        // user_id, stops the service, finishes and calls System.exit(0).
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // 清空状态
                BaseApplication.user_id = null;

                Intent intent = new Intent(MainActivity.this, AppUpgradeService.class);
                stopService(intent);
                finish();
                System.exit(0);
            }
        });
        builder.create().show();

    }

}
