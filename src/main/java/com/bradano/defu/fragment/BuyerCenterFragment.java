/*
 * Shows the signed-in buyer's name, avatar, badges, membership years, liveness and expiry, and
 * routes taps to other screens. init requests this data from the server on view creation, on every
 * resume and whenever a "username_change" string arrives over EventBus. A successful load also
 * caches the name and logo in ShareUtil, and init shows that cache when the device is offline.
 * Taps on injected views reach onClick, which first requires a connection, then starts an activity
 * or posts "buyer_change_seller". onDestroyView undoes the EventBus registration made in
 * onCreateView and also cancels pending requests.
 */
package com.bradano.defu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.activity.BuyerMessageCenterActivity;
import com.bradano.defu.activity.BuyerPurchaseActivity;
import com.bradano.defu.activity.BuyerShippingAddressActivity;
import com.bradano.defu.activity.Home_FaBuActivity;
import com.bradano.defu.activity.Home_MyAttentionActivity;
import com.bradano.defu.activity.SettingActivity;
import com.bradano.defu.activity.UserInfoActivity;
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

public class BuyerCenterFragment extends Fragment
{
	@ViewInject(id = R.id.buyer_user_name)
	private TextView buyerName;
	@ViewInject(click = "onClick", id = R.id.buyer_icon)
	private CircleImageView buyerIcon;
	@ViewInject(click = "onClick", id = R.id.buyer_fast_release)
	private TextView buyer_fast_release;
	@ViewInject(id = R.id.buyer_fast_outtime)
	private TextView buyer_fast_outtime;
	@ViewInject(click = "onClick", id = R.id.buyer_change_identity)
	private ImageView byuerChangeId;
	@ViewInject(click = "onClick", id = R.id.buyer_shipping_address)
	private TextView byuerShippingAddress;
	@ViewInject(click = "onClick", id = R.id.buyer_purchase)
	private TextView byuerPurchase;
	@ViewInject(click = "onClick", id = R.id.buyer_news_center)
	private TextView byuerNewsCenter;
	@ViewInject(click = "onClick", id = R.id.buyer_attention)
	private TextView byuerAttention;
	@ViewInject(click = "onClick", id = R.id.buyer_collection)
	private TextView byuerCollection;
	@ViewInject(click = "onClick", id = R.id.buyer_center_setting)
	private ImageView settingView;

	// 会员信息
	@ViewInject(id = R.id.companydetail_daili)
	private TextView companydetail_daili;
	@ViewInject(id = R.id.companydetail_defut)
	private TextView companydetail_defut;
	@ViewInject(id = R.id.companydetail_shiti)
	private TextView companydetail_shiti;
	@ViewInject(id = R.id.companydetail_qiye)
	private TextView companydetail_qiye;
	@ViewInject(id = R.id.companydetail_Liveness)
	private TextView companydetail_Liveness;
	@ViewInject(id = R.id.companydetail_IsLv)
	private ImageView companydetail_IsLv;
	@ViewInject(id = R.id.companydetail_IsMargin)
	private ImageView companydetail_IsMargin;
	@ViewInject(id = R.id.companydetail_IsGold)
	private ImageView companydetail_IsGolds;
	@ViewInject(id = R.id.companydetail_IsConfirm)
	private ImageView companydetail_IsConfirm;

	// 会员信息
	@ViewInject(id = R.id.companydetail_qiye_lay)
	private RelativeLayout companydetail_qiye_lay;
	@ViewInject(id = R.id.companydetail_shiti_lay)
	private RelativeLayout companydetail_shiti_lay;
	@ViewInject(id = R.id.companydetail_defut_lay)
	private RelativeLayout companydetail_defut_lay;
	@ViewInject(id = R.id.companydetail_daili_lay)
	private RelativeLayout companydetail_daili_lay;
	/**
	 * Starts as an empty bean rather than null, so tapping the avatar before the first response
	 * still hands UserInfoActivity a bean; each successful response replaces it.
	 */
	private UserInfoBean infoDatas = new UserInfoBean();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent means the layout_ attributes on the layout's root element
		// are not applied.
		View view = inflater.inflate(R.layout.fragment_buyer_center, null);
		// Fills every @ViewInject field from the view and hooks each click="onClick" entry to this
		// fragment's onClick; the fields are null until this runs, so it must come before the
		// setText below and before init.
		FinalActivity.initInjectedView(this, view);
		// Paired with the unregister in onDestroyView. Without it onEvent never receives the
		// "username_change" string.
		EventBus.getDefault().register(this);

		// Shows the application-wide username at once; a successful load later replaces it with
		// the server's name.
		buyerName.setText(BaseApplication.username);

		// On first display init runs twice, here and again in onResume, which follows view
		// creation, so two buyer-info requests go out.
		init();

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		init();
	}

	/**
	 * 初始化界面数据
	 */
	private void init()
	{
		// Without a stored user_id nothing is requested or read from cache, and the views keep
		// their layout defaults.
		if (new ShareUtil(getActivity()).GetContent("user_id") != null)
		{
			if (SystemHelper.isConnected(getActivity()))
			{
				String url = ContactUtil.getBuyerInfoUrl();
				MyLog.logUrl("买家资料：" + url);
				StringRequestUtil util = new StringRequestUtil(getActivity());
				util.loadData(url).setCallBackListener(new StringRequestUtil.DataBackListener()
				{
					@Override
					public void success(String data)
					{
						MyLog.logResponse("买家资料：" + data);
						try
						{
							// The same body is parsed twice: JSONObject supplies "name" and Gson
							// fills the bean. A body that is not a JSON object throws
							// JSONException here, before Gson runs, so infoDatas and the screen
							// keep their previous values.
							JSONObject jO = new JSONObject(data);
							// 加载用户中心数据
							infoDatas = new Gson().fromJson(data, UserInfoBean.class);
							String name = jO.getString("name");
							buyerName.setText(name);
							final ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage(infoDatas.getConfirmpic(), companydetail_IsConfirm);
							imageLoader.displayImage(infoDatas.getMarginpic(), companydetail_IsMargin);
							imageLoader.displayImage(infoDatas.getGoldpic(), companydetail_IsGolds);
							imageLoader.displayImage(infoDatas.getLvpic(), companydetail_IsLv);
							// 头像
							imageLoader.displayImage(infoDatas.getLogo(), buyerIcon);
							// 企业年限
							if (!infoDatas.getQ_Years().equals("0"))
								companydetail_qiye.setText(infoDatas.getQ_Years());
							else
								companydetail_qiye_lay.setVisibility(View.GONE);
							// The remaining three year fields follow the same rule as the one
							// above: the literal "0" hides the whole row, and any other value is
							// shown as text.
							if (!infoDatas.getC_Years().equals("0"))
								companydetail_shiti.setText(infoDatas.getC_Years());
							else
								companydetail_shiti_lay.setVisibility(View.GONE);
							if (!infoDatas.getU_Years().equals("0"))
								companydetail_defut.setText(infoDatas.getU_Years());
							else
								companydetail_defut_lay.setVisibility(View.GONE);
							if (!infoDatas.getS_Years().equals("0"))
								companydetail_daili.setText(infoDatas.getS_Years());
							else
								companydetail_daili_lay.setVisibility(View.GONE);
							companydetail_Liveness.setText(infoDatas.getLiveness());
							// 用户名和头像
							ShareUtil shareUtil = new ShareUtil(getActivity());
							// These two cached values are what the offline branch below displays.
							shareUtil.SetContent("name", name);
							shareUtil.SetContent("logo", infoDatas.getLogo());
							String s = getString(R.string.MemberTime);
							// Drops the last seven characters of overTime and prefixes the
							// MemberTime text; for example, a 19-character value shows its first
							// 12 characters.
							buyer_fast_outtime.setText(s + infoDatas.getOverTime().substring(0, (infoDatas.getOverTime().length() - 7)));
						}

						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					// A failed request changes nothing, so the screen keeps what it last showed.
					@Override
					public void error(VolleyError error)
					{

					}
				});
			}
			else
			{
				// Offline fallback: shows the name and logo cached by the last successful load,
				// using the shared BaseApplication.options for the image.
				ShareUtil shareUtil = new ShareUtil(getActivity());
				buyerName.setText(shareUtil.GetContent("name"));
				ImageLoader.getInstance().displayImage(shareUtil.GetContent("logo"), buyerIcon, BaseApplication.options);
			}
		}
	}

	// 接收用户中心用户名修改事件
	public void onEvent(String event)
	{
		if (event.equals("username_change"))
		{
			init();
		}
	}

	public void onClick(View v)
	{
		// While offline, every tap, even on settings, is refused with a toast.
		if (!SystemHelper.isConnected(getActivity()))
		{
			AbToastUtil.showToast(BaseApplication.getInstance(), R.string._net_error);
			return;
		}
		Intent intent;
		switch (v.getId())
		{
			// 编辑用户信息
			case R.id.buyer_icon:
				intent = new Intent(getActivity(), UserInfoActivity.class);
				// The bean travels as an extra, which Intent accepts only for Serializable or
				// Parcelable types.
				intent.putExtra("infoDatas", infoDatas);
				getActivity().startActivity(intent);
				break;
			// 切换买卖家
			case R.id.buyer_change_identity:
				// Switching roles is left to whichever subscriber handles this string; this
				// fragment only posts it.
				EventBus.getDefault().post("buyer_change_seller");
				break;
			// 设置
			case R.id.buyer_center_setting:
				getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.buyer_fast_release:
				getActivity().startActivity(new Intent(getActivity(), Home_FaBuActivity.class));
				break;
			case R.id.buyer_shipping_address:
				getActivity().startActivity(new Intent(getActivity(), BuyerShippingAddressActivity.class));
				break;
			case R.id.buyer_purchase:
				getActivity().startActivity(new Intent(getActivity(), BuyerPurchaseActivity.class));
				break;
			case R.id.buyer_news_center:
				getActivity().startActivity(new Intent(getActivity(), BuyerMessageCenterActivity.class));
				break;
			case R.id.buyer_attention:
				getActivity().startActivity(new Intent(getActivity(), Home_MyAttentionActivity.class));
				break;

		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Undoes the register in onCreateView, so the next onCreateView can register again and no
		// event reaches this fragment while its views are gone.
		EventBus.getDefault().unregister(this);
		BaseApplication.getInstance().cancelPendingRequests(getActivity());
	}
}
