/*
 * Builds the seller dashboard: profile header, badge images, company-year rows, an activity
 * progress bar with a positioned score label, and buttons that open seller screens. init fills the
 * header from values cached in ShareUtil when offline, or fetches the seller record, caches its
 * fields and then draws it. setSellerActive reads the cached liveness back, so the fetch must
 * store it first. Placing the score label waits for two pre-draw measurements delivered through
 * handler. The fragment subscribes to EventBus in onCreateView and unsubscribes in onDestroyView,
 * re-running init on a "username_change" event.
 */
package com.bradano.defu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.activity.BuyerMessageCenterActivity;
import com.bradano.defu.activity.Home_AllClassifyActivity;
import com.bradano.defu.activity.Home_GoldSupplier_DynamicsList;
import com.bradano.defu.activity.Home_MyAttentionActivity;
import com.bradano.defu.activity.Me_MyCertificateActivity;
import com.bradano.defu.activity.SellerContactsManagementActivity;
import com.bradano.defu.activity.SellerFastReleaseActivity;
import com.bradano.defu.activity.SettingActivity;
import com.bradano.defu.activity.UserCompanyInfoActivity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.UserInfoBean;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.util.StringRequestUtil;
import com.bradano.defu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerCenterFragment extends Fragment {
	@ViewInject(id = R.id.seller_change_identity, click = "onClick")
	private ImageView sellerChangeId;// 切换身份
	@ViewInject(id = R.id.seller_icon, click = "onClick")
	private CircleImageView sellerIcon;
	@ViewInject(id = R.id.seller_user_name)
	private TextView sellerName;
	@ViewInject(id = R.id.seller_customer_server_center, click = "onClick")
	private TextView sellerServerCenter;
	@ViewInject(id = R.id.seller_center_setting, click = "onClick")
	private ImageView titleSetting;
	@ViewInject(id = R.id.seller_center_percent_active_num)
	private TextView sellerActiveNum;
	@ViewInject(id = R.id.seller_activie_progressbar)
	private ProgressBar sellerActiveBar;
	@ViewInject(id = R.id.active_framelayout)
	private FrameLayout activelayout;
	@ViewInject(id = R.id.seller_fast_outtime)
	private TextView text_outTime;
	@ViewInject(id = R.id.seller_fast_release, click = "onClick")
	private TextView sellerQuickIssue;// 快速发布
	@ViewInject(id = R.id.seller_product_management, click = "onClick")
	private TextView sellerProductManager;// 产品管理
	@ViewInject(id = R.id.seller_contacts_management, click = "onClick")
	private TextView sellerContactsManager;// 联系人管理
	@ViewInject(id = R.id.seller_news_center, click = "onClick")
	private TextView sellerNewsCenter;// 消息中心
	@ViewInject(id = R.id.seller_collection, click = "onClick")
	private TextView sellerCollection;// 我的收藏
	@ViewInject(id = R.id.seller_attention, click = "onClick")
	private TextView sellerAttention;// 我的关注

	@ViewInject(id = R.id.seller_dynamic, click = "onClick")
	private TextView seller_dynamic;
	
	@ViewInject(click = "onClick",id = R.id.mycertificate)
	private TextView mycertificate;

    /**
     * Current liveness score, read from the cache by setSellerActive; used both for the bar and
     * for the label offset.
     */
    private int activeNum;
    /**
     * Upper bound of the score scale; it is 999 until a successful fetch replaces it with the
     * server's maxLiveness, and the offline path keeps whatever value it holds.
     */
    private int maxLiveness=999;
    /**
     * Measured widths of the bar container and of the score label; handler positions the label
     * only once both are non-zero.
     */
    private int layoutWidth=0,numWidth=0;
    @ViewInject(id = R.id.companydetail_IsConfirm)
    private ImageView companydetail_IsConfirm;
    @ViewInject(id = R.id.companydetail_IsMargin)
    private ImageView companydetail_IsMargin;
    @ViewInject(id = R.id.companydetail_IsGold)
    private ImageView companydetail_IsGolds;
    @ViewInject(id = R.id.companydetail_IsLv)
    private ImageView companydetail_IsLv;
    @ViewInject(id = R.id.companydetail_Liveness)
    private TextView companydetail_Liveness;
    @ViewInject(id = R.id.companydetail_daili)
    private TextView companydetail_daili;
    @ViewInject(id = R.id.companydetail_daili_lay)
    private RelativeLayout companydetail_daili_lay;
    @ViewInject(id = R.id.companydetail_defut)
    private TextView companydetail_defut;
    @ViewInject(id = R.id.companydetail_defut_lay)
    private RelativeLayout companydetail_defut_lay;
    @ViewInject(id = R.id.companydetail_qiye)
    private TextView companydetail_qiye;
    @ViewInject(id = R.id.companydetail_qiye_lay)
    private RelativeLayout companydetail_qiye_lay;
    @ViewInject(id = R.id.companydetail_shiti)
    private TextView companydetail_shiti;
    @ViewInject(id = R.id.companydetail_shiti_lay)
    private RelativeLayout companydetail_shiti_lay;

    /**
     * Seller record from the last successful fetch, passed to the company info screen; it is an
     * empty bean until then.
     */
    UserInfoBean infoDatas=new UserInfoBean();


    // 收到两个宽度后定位活跃度文字
    private Handler handler = new Handler() {
        // what 1 carries the container width in arg1 and what 7 carries the label width in arg2,
        // both sent by the pre-draw listeners in setSellerActive; they may arrive in either order
        // because each is stored before the check.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    layoutWidth = msg.arg1;
                    break;
                case 7:
                    numWidth = msg.arg2;
                    break;

            }
            if (layoutWidth != 0 && numWidth != 0) {
                int context_width = 30;// 文字的宽度
                FrameLayout.LayoutParams numparams = (FrameLayout.LayoutParams) sellerActiveNum
                        .getLayoutParams();
                // Converts the score to a pixel offset along the container, e.g. activeNum 500,
                // layoutWidth 600 and maxLiveness 999 give differ 300, and since 500 exceeds 15
                // the left margin becomes 285, centring the 30-pixel label on that point.
                int differ = (int) (activeNum * layoutWidth * 1.0 / maxLiveness);
                // Scores of 15 or less take the other branch: activeNum 10 with the same widths
                // gives differ 6 and a margin of 9.
                if (activeNum > context_width / 2) {
                    numparams.leftMargin = differ - context_width / 2;
                } else {
                    numparams.leftMargin = -differ + context_width / 2;
                }
                sellerActiveNum.setLayoutParams(numparams);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activelayout
                        .getLayoutParams();
                // Re-applying the container's unchanged params requests a new layout pass.
                activelayout.setLayoutParams(params);

            }

        };
    };


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_seller_center, null);
		FinalActivity.initInjectedView(this, view);
		// Paired with unregister in onDestroyView, so each created view subscribes the fragment
		// once; onEvent then receives posted String events.
		EventBus.getDefault().register(this);
		init();
		return view;
	}
	private void init() {
        ShareUtil shareUtil=new ShareUtil(getActivity());
		// Nothing is filled in unless a user id has been cached.
		if (shareUtil.GetContent("user_id")!=null) {
			// Offline: name, logo and the activity bar come from cached values only; badges and
			// year rows are left as they were.
			if (!SystemHelper.isConnected(getActivity())) {
				sellerName.setText(shareUtil.GetContent("name"));
				ImageLoader.getInstance().displayImage(shareUtil.GetContent("logo"),
                    sellerIcon, BaseApplication.options);
                setSellerActive();
			}else {
				final String url=ContactUtil.getSellerInfoUrl();
				MyLog.logUrl("卖家资料：" + url);
				 new StringRequestUtil(getActivity()).loadData(url).setCallBackListener(new StringRequestUtil.DataBackListener() {
					@Override
					public void success(String data) {
						MyLog.logResponse("卖家资料：" + data);
                        try {
                            JSONObject jO=new JSONObject(data);
                            // The same reply is read twice: JSONObject for name, liveness and
                            // maxLiveness, and Gson for the bean holding the remaining fields.
                            infoDatas   =    new Gson().fromJson(data, UserInfoBean.class);
                            String name=jO.getString("name");
                            sellerName.setText(name);
                            // getInt throws JSONException if the key is missing, which skips every
                            // later step, caching included.
                            maxLiveness=jO.getInt("maxLiveness");
                            ShareUtil shareUtil=new ShareUtil(getActivity());
							shareUtil.SetContent("name", name);
                            // Caching liveness must come before setSellerActive, which reads it
                            // back from ShareUtil rather than from this reply.
                            shareUtil.SetContent("liveness", jO.getString("liveness"));
                            shareUtil.SetContent("logo", infoDatas.getLogo());
                            shareUtil.SetContent("moblie",infoDatas.getMoblie());
                            shareUtil.SetContent("companyName",infoDatas.getCompanyName());
                            setSellerActive();
                            ImageLoader   imageLoader= ImageLoader.getInstance();
                            imageLoader.displayImage(infoDatas.getConfirmpic(),companydetail_IsConfirm);
                            imageLoader.displayImage(infoDatas.getMarginpic(),companydetail_IsMargin);
                            imageLoader.displayImage(infoDatas.getGoldpic(),companydetail_IsGolds);
                            imageLoader.displayImage(infoDatas.getLvpic(),companydetail_IsLv);
                            imageLoader.displayImage(infoDatas.getLogo(),sellerIcon);
                            // Each year field is shown when it is not the string "0"; otherwise
                            // its whole row is hidden.
                            if (!infoDatas.getQ_Years().equals("0"))
                                companydetail_qiye.setText(infoDatas.getQ_Years());
                            else companydetail_qiye_lay.setVisibility                              (View.GONE);
                            if (!infoDatas.getC_Years().equals("0"))
                                companydetail_shiti.setText(infoDatas.getC_Years());
                            else companydetail_shiti_lay.setVisibility (View.GONE);
                            if (!infoDatas.getU_Years().equals("0"))
                                companydetail_defut.setText(infoDatas.getU_Years());
                            else companydetail_defut_lay.setVisibility(View.GONE);
                            if (!infoDatas.getS_Years().equals("0"))
                                companydetail_daili.setText(infoDatas.getS_Years());
                            else companydetail_daili_lay.setVisibility (View.GONE);
                            companydetail_Liveness.setText(jO.getString("liveness"));
                            // Drops the last 7 characters of overTime before appending it to the
                            // label, so a 19-character value shows its first 12.
                            text_outTime.setText(getString(R.string.MemberTime)+infoDatas.getOverTime().substring(0,infoDatas.getOverTime().length()-7));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
					// Errors are ignored; the views keep whatever they showed before.
					@Override
					public void error(VolleyError error) {
					}
				});
			}
		}


	}
	/**
	 * Called by EventBus for every posted String; only "username_change" reloads the header.
	 */
	public void onEvent(String event) {
		if (event.equals("username_change")) {
			init();
		}
	}
	// 卖家设置卖家活跃度
	public void setSellerActive() {
		// Liveness comes only from the cache written by the fetch in init; a missing value counts
		// as 0.
		String ac = new ShareUtil(getActivity()).GetContent("liveness");
		if (ac == null) {
			activeNum = 0;
		} else {
			activeNum = Integer.parseInt(ac);
		}
		sellerActiveNum.setText(activeNum + "点");
		sellerActiveBar.setProgress(activeNum);
		// The bar's scale follows maxLiveness, the same bound the label offset divides by.
		sellerActiveBar.setMax(maxLiveness);

		// 计算文字的位置
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives both views a measured size before layout; the
		// widths used are read again in the pre-draw listeners.
		activelayout.measure(w, h);
		sellerActiveNum.measure(w, h);
		ViewTreeObserver layoutObserver = activelayout.getViewTreeObserver();
		layoutObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
               layoutWidth = activelayout.getMeasuredWidth();
				// The listener removes itself so the width is reported once per setSellerActive
				// call; returning true lets the frame draw.
				activelayout.getViewTreeObserver().removeOnPreDrawListener(this);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = layoutWidth;
				handler.sendMessage(msg);
				return true;
			}
		});
		ViewTreeObserver numObserver = sellerActiveNum.getViewTreeObserver();
		numObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						numWidth = sellerActiveNum.getMeasuredWidth();
						// Same one-shot pattern for the label, reported as what 7 with the width
						// in arg2.
						sellerActiveNum.getViewTreeObserver().removeOnPreDrawListener(this);
						Message msg = handler.obtainMessage();
						msg.what = 7;
						msg.arg2 = numWidth;
						handler.sendMessage(msg);
						return true;
					}
				});

	}

	public void onClick(View v) {
		// While offline every button only shows the network-error toast, including those that just
		// open another screen.
		if (!SystemHelper.isConnected(getActivity())) {
			AbToastUtil.showToast(BaseApplication.getInstance(), R.string._net_error);
		} else {
			switch (v.getId()) {
			case R.id.seller_icon:
                Intent companyintnent=new Intent(getActivity(), UserCompanyInfoActivity.class);
                // Passes the bean from the last fetch, or the empty default bean if no fetch has
                // succeeded.
                companyintnent.putExtra("info",infoDatas);
                getActivity().startActivity(companyintnent);
				break;
			case R.id.seller_change_identity:
				// Switching identity is left to whichever EventBus subscriber handles
				// "seller_change_buyer"; this fragment's own onEvent also receives it and ignores
				// it.
				EventBus.getDefault().post("seller_change_buyer");
				break;
			case R.id.seller_center_setting:
				getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));

				break;

			case R.id.seller_fast_release:
				// 跳转到发布界面
				getActivity().startActivity(new Intent(getActivity(), SellerFastReleaseActivity.class));
				break;
			case R.id.seller_product_management:
				Intent intent = new Intent(getActivity(),Home_AllClassifyActivity.class);
				intent.putExtra("Type", "SellerProductManagement");
				// Opens the classify screen with Type set to "SellerProductManagement", under
				// request code 333.
				startActivityForResult(intent, 333);
				break;
			case R.id.seller_contacts_management:
				// 跳转到联系人管理界面
				 getActivity().startActivity(new Intent(getActivity(), SellerContactsManagementActivity.class));
				break;
			case R.id.seller_customer_server_center:
				String number = "000-00000000";
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent1 = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + number));
				startActivity(intent1);
				break;

			case R.id.seller_news_center:
				Intent intent2 = new Intent(this.getActivity(), BuyerMessageCenterActivity.class);
				getActivity().startActivity(intent2);
				break;

			case R.id.seller_attention:
				getActivity().startActivity(
						new Intent(getActivity(), Home_MyAttentionActivity.class));
				break;
			case R.id.seller_dynamic:
				getActivity().startActivity(
						new Intent(getActivity(), Home_GoldSupplier_DynamicsList.class));
				break;
			case R.id.mycertificate:
				getActivity().startActivity(
						new Intent(getActivity(), Me_MyCertificateActivity.class));
				break;
            }
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register in onCreateView, so a destroyed view stops receiving events.
		EventBus.getDefault().unregister(this);
		// Cancels pending requests queued under this fragment as the tag, so their callbacks do
		// not reach the torn-down views.
		BaseApplication.getInstance().cancelPendingRequests(this);
	}
}
