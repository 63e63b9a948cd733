/*
 * Lists a company's products from the PlasticMJ table one page at a time, for the cid stored in
 * ShareUtil. init_datas requests the current pageindex behind a loading dialog. The first non-null
 * response goes to init_views, which builds the adapter and the load-more callback, and each later
 * response goes to updata_views, which appends. Load-more raises pageindex before requesting; a
 * failed, malformed or empty follow-up page lowers it again, so the same page is requested next
 * time. Tapping a row opens the product detail screen, but only for a logged-in user.
 */
package com.bradano.defu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Home_ProductDetailActivity;
import com.bradano.defu.adapter.Home_GoldSupplier_GoodsImgListAapter;
import com.bradano.defu.adapter.Home_GoldSupplier_goods_PagerAdapter;
import com.bradano.defu.autoscrollviewpager.AutoScrollViewPager;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.CompanyProductBean;
import com.bradano.defu.bean.GoldSupplier_goods;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 企业主营产品 模具机械
 */
public class ComGoodsMJFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	// 标题
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;

	@ViewInject(id = R.id.goldsupplier_goods_viewpager)
	private AutoScrollViewPager viewPager;

	private List<View> views = new ArrayList<View>();
	private Home_GoldSupplier_goods_PagerAdapter pagerAdapter;
	private Dialog dialog;
	private String TAG = "Home_GoldSupplier_Goods";
	private BaseApplication application;
	private List<GoldSupplier_goods> datasList = new ArrayList<GoldSupplier_goods>();

	@ViewInject(id = R.id.news_view_listview)
	RefreshMoreListview listview;// 数据列表
	@ViewInject(id = R.id.news_view_textview)
	private TextView news_view_textview;// 无数据提示文字
	@ViewInject(id = R.id.goldsupplier_goods_hscrollview)
	private SyncHorizontalScrollView HscrollView;
	private Home_GoldSupplier_GoodsImgListAapter productListAapter1;
	/**
	 * Flips to false on the first non-null response, even an empty one, so every later response is
	 * treated as an appended page.
	 */
	private boolean isfirst = true;

	private List<CompanyProductBean> productBeans = new ArrayList<CompanyProductBean>();

	// 参数
	private String cid;
	private ShareUtil shareUtil;
	private List<RefreshMoreListview> listviewMap = new ArrayList<RefreshMoreListview>();
	/**
	 * 1-based page number sent with each request. Load-more raises it, and it is lowered again
	 * when a page comes back empty or fails.
	 */
	private int pageindex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.adapter_home_news_view, null);
		FinalActivity.initInjectedView(this, view);

		shareUtil = new ShareUtil(getActivity());
		cid = shareUtil.GetContent("cid");

		// Must come before init_datas, which queues its request through the application set here.
		init();
		init_datas();

		return view;
	}

	private void init_datas()
	{
		// Each call creates and shows a new dialog and replaces the reference; both listeners
		// dismiss the current one.
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		// Only pageindex changes between calls; after one load-more the URL ends in pageindex=2.
		String url = "http://www.trade-portal.example/n_app/app/GetBaojiaListPic.aspx?tablename=PlasticMJ&id=8&cid=" + cid + "&pageindex=" + pageindex;

		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String arg0)
			{
				MyLog.logResponse(arg0);
				// A null body leaves isfirst set, so the next response still takes the first-page
				// path.
				if (arg0 != null)
				{
					if (isfirst)
					{
						isfirst = false;
						init_views(arg0);
					}
					else
						updata_views(arg0);
				}
				dialog.dismiss();
			}

		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				MyLog.logResponse(arg0 + "");
				Toast.makeText(getActivity(), R.string.loading_fail, Toast.LENGTH_SHORT).show();
				// A failed load-more stops the indicator and asks for the same page on the next pull.
				if (!isfirst)
				{
					pageindex--;
					listview.stopLoadMore();
				}
				dialog.dismiss();
			}
		});

		// The request is queued under TAG.
		application.addToRequestQueue(stringRequest, TAG);

	}

	@SuppressWarnings("unchecked")
	private void updata_views(String arg0)
	{
		List<CompanyProductBean> datas;
		try
		{
			datas = new Gson().fromJson(arg0, new TypeToken<List<CompanyProductBean>>()
			{
			}.getType());
		}
		catch (JsonSyntaxException e)
		{
			// A malformed page is asked for again on the next pull.
			e.printStackTrace();
			pageindex--;
			listview.stopLoadMore();
			return;
		}

		// Example: pageindex raised to 3 gets an empty page back, drops to 2, and the next pull
		// asks for page 3 again.
		if (datas != null && datas.size() > 0)
		{
			productBeans.addAll(datas);
			// The adapter is handed the whole accumulated list, not only the new page.
			productListAapter1.updateListView(productBeans);
		}
		else
		{
			pageindex--;
			showToast(getActivity(), getString(R.string.No_MoreContent));
		}

		listview.stopLoadMore();

	}

	@SuppressWarnings("unchecked")
	private void init_views(String arg0)
	{
		// Replaces the list rather than appending to it. Gson returns null for an empty body,
		// which the null check below covers; a malformed body keeps the initial empty list.
		try
		{
			productBeans = new Gson().fromJson(arg0, new TypeToken<List<CompanyProductBean>>()
			{
			}.getType());
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}

		// Only a non-empty first page gets an adapter and listeners; an empty one just shows the
		// no-data text, so load-more never starts.
		if (productBeans != null && productBeans.size() > 0)
		{
			productListAapter1 = new Home_GoldSupplier_GoodsImgListAapter(getActivity(), productBeans);
			listview.setAdapter(productListAapter1);
			listview.setPullLoadEnable(true);
			// Pull-to-refresh is off, which is why onRefresh below has no body; paging only moves
			// forward.
			listview.setPullRefreshEnable(false);
			listview.setOnItemClickListener(this);
			listview.setXListViewListener(new RefreshMoreListview.IXListViewListener()
			{

				@Override
				public void onRefresh()
				{
				}

				@Override
				public void onLoadMore()
				{
					pageindex++;
					init_datas();
				}
			});
		}
		else
		{
			news_view_textview.setVisibility(View.VISIBLE);
		}

	}

	private void init()
	{
		application = (BaseApplication) getActivity().getApplicationContext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is skipped and position - 1 indexes productBeans, so position 1 opens the
		// first product.
		if (position > 0)
		{
			// A null user_id counts as not logged in, and the user is asked to log in instead.
			if (BaseApplication.user_id == null)
				showToast(getActivity(), getString(R.string.pleaseLogin));
			else
			{
				Intent intent = new Intent(getActivity(), Home_ProductDetailActivity.class);
				intent.putExtra("id", productBeans.get(position - 1).getId());
				// Along with the product id, the detail screen receives a fixed table name, type
				// and title for this category.
				intent.putExtra("tableName", "PlasticMJ");
				intent.putExtra("typeID", "9");
				intent.putExtra("title", "模具机械");
				startActivity(intent);
			}
		}
	}
}
