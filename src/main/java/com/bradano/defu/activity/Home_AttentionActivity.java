/*
 * Shows the categories the current user follows, sorted by pinyin, and lets the user unfollow one.
 * get_datas requests the list for BaseApplication.user_id through the Volley queue. init_view
 * turns the reply into parallel name and id arrays, filledData wraps them as SortModel rows keyed
 * by first letter, and the rows are sorted and shown. Tapping a row opens a confirm dialog whose
 * Yes button posts a delete for that row's id and, on status "1", calls get_datas again. The first
 * load creates the adapter; isfirst then makes later loads, from pull-to-refresh or after a
 * delete, update that adapter instead.
 */
package com.bradano.defu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_NewOfferSiderAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyTime;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.sidebar.CharacterParser;
import com.bradano.defu.widget.sidebar.PinyinComparator;
import com.bradano.defu.widget.sidebar.SideBar;
import com.bradano.defu.widget.sidebar.SortModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *我已关注界面
 */
public class Home_AttentionActivity extends BaseActivtiy {
    @ViewInject(id=R.id.detailLabe_drawer_list)
	private RefreshMoreListview listView;
    @ViewInject(id=R.id.detailLaber_sidrbar)
    private SideBar newoffer_sidebar;
    @ViewInject(id=R.id.detailLabe_dialog)
    private TextView sidebar_dialog;
    @ViewInject(id=R.id.common_stv_title)
    private TextView Title;
    @ViewInject(id=R.id.common_righttv)
    private TextView rightTitle;
    @ViewInject(id=R.id.common_iv_logo,click="onclick")
    private LinearLayout back;
    @ViewInject(id=R.id.search_result)
    private TextView search_result;
    private Home_NewOfferSiderAdapter siderAdapter;
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
    private BaseApplication application;
    /**
     * kindName and kindid are rebuilt together on each load and stay index-aligned: kindid[i] is
     * the id of kindName[i].
     */
    private String[] kindName;
 	private String[] kindid;
    List<DetailLabelingRequestBean.Categorys> Categorys=new ArrayList<DetailLabelingRequestBean.Categorys>();
    /**
     * Stays true until the adapter exists; the empty branch also checks it, so updateListView is
     * only called once an adapter has been created.
     */
    boolean isfirst=true;
    private Dialog dialog;
    private String TAG="isAttention";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_searchlabeling);
		application=(BaseApplication) getApplicationContext();
		pinyinComparator=new PinyinComparator();
		characterParser=CharacterParser.getInstance();
		init();
	}

	private void init() {
		initTitle();
		// Only pull-to-refresh is used; load-more paging is turned off, so onLoadMore stays empty.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(MyTime.getTime());
		init_Event();
		get_datas();
	}
    
	private void init_Event() {
		listView.setXListViewListener(new RefreshMoreListview.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The refresh indicator stops right after the request is queued; the list changes
				// later, when the reply arrives.
				get_datas();
				listView.setRefreshTime(MyTime.getTime());
				listView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}
    	private void get_datas() {
    		// Each call creates and shows a new loading dialog in the same field, and both
    		// callbacks dismiss it.
    		dialog = loadingDialog(this, getString(R.string.loading));
    		dialog.show();
    		String Url="http://www.mallhub.example/n_app/app/getguanzhu.aspx?type=myview&userId="+BaseApplication.user_id;
    		
    		StringRequest stringRequest=new StringRequest(Url, new Response.Listener<String>() {
    			@Override
    			public void onResponse(String response) {
    				init_view(response);
    				dialog.dismiss();
    			}
    		}, new Response.ErrorListener() {
    			@Override
    			public void onErrorResponse(VolleyError error) {
    				// On failure the dialog closes and the current list stays as it is.
    				dialog.dismiss();
    			}
    		});
    		application.addToRequestQueue(stringRequest,TAG);
    	}
		private void init_view(String response) {
			Gson gson=new Gson();
			// The reply must be a JSON array of categories, each giving a name and an id.
			Categorys=gson.fromJson(response, new TypeToken<List<DetailLabelingRequestBean.Categorys>>(){}.getType());
			if(Categorys!=null && !Categorys.isEmpty()){
			   
			kindName=new String[Categorys.size()];
			kindid=new String[Categorys.size()];
			for(int i=0;i<Categorys.size();i++){
				kindName[i]=Categorys.get(i).getName();
				kindid[i]=Categorys.get(i).getId();
			}
			//处理侧边栏数据
			SourceDateList = filledData(kindName,kindid);
        	
			// 根据a-z进行排序源数据
        	Collections.sort(SourceDateList,pinyinComparator);
        	if(isfirst){
        	    isfirst=false;
        		siderAdapter = new Home_NewOfferSiderAdapter(this, SourceDateList,application);
        		listView.setAdapter(siderAdapter);
        	}else{
        		siderAdapter.updateListView(SourceDateList);
        	}
		    if(newoffer_sidebar!=null){
		    	// The letter sidebar from the shared layout is hidden on this screen.
		    	newoffer_sidebar.setVisibility(View.GONE);
		    }
        	/**
    		 * 列表点击弹出取消关注对话框
    		 */
    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// Positions are shifted down by one before indexing SourceDateList: position 0
    				// does nothing, and position 1 maps to the first sorted row.
    				if(position>0){
    				  dialog(position-1);
    				}
    			}
    		});
			}else{
			   // With no followed categories, an existing adapter is emptied and the no-attention
			   // message is shown.
			   if(!isfirst) siderAdapter.updateListView(new ArrayList<SortModel>());
			   search_result.setText(R.string.No_AnyAttation);
			   search_result.setVisibility(View.VISIBLE);
			}
		}
	private void initTitle() {
		Title.setText(R.string.IsAtttation);
    	rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
        rightTitle.setText(null);
        rightTitle.setVisibility(View.GONE);
	}
	
	 /**
     * 为ListView填充数据
     * @param names
     * @param ids
     * @return
     */
    private List<SortModel> filledData(String[] names,String[] ids){
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // names and ids must have the same length, because ids is read at every index of names.
        for(int i=0; i<names.length; i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(names[i]);
            sortModel.setId(ids[i]);//获取id
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(names[i]);
            // The first character of getSelling's output picks the section, so that output must
            // not be empty or substring throws. For example, a pinyin string starting with "b"
            // gives "B", while one starting with a digit fails the A-Z match and gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.is_Delete_Attation);
		builder.setTitle(R.string.hint);
		builder.setPositiveButton(R.string.Yes, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here dialog is the confirm dialog passed to onClick, not the loading-dialog
				// field.
				dialog.dismiss();
				String Url="http://www.mallhub.example/n_app/app/getguanzhu.aspx?type=del&userId="+BaseApplication.user_id;
				StringRequest stringRequest=new StringRequest(Request.Method.POST,Url, 
						new Response.Listener<String>() {
				            @Override
				            public void onResponse(String response) {
				            	Gson gson=new Gson();
				                ResponseBean bean=gson.fromJson(response,ResponseBean.class);
				                // Status "1" means success: the server's info text is shown and
				                // the list is reloaded. Any other status shows the info text
				                // without reloading. A null bean, which Gson returns for an empty
				                // body, shows the network error.
				                if(bean!=null &&bean.getStatus()!=null && bean.getStatus().equals("1")){
				            	    Toast.makeText(Home_AttentionActivity.this, bean.getInfo(), Toast.LENGTH_SHORT).show();
				            	    get_datas();
				                }else if(bean!=null){
				                	Toast.makeText(Home_AttentionActivity.this, bean.getInfo(), Toast.LENGTH_SHORT).show();
				                }else{
				                	Toast.makeText(Home_AttentionActivity.this, R.string._net_error, Toast.LENGTH_SHORT).show();
				                }
				            }
				
				        },
				        new Response.ErrorListener() {
				            @Override
				            public void onErrorResponse(VolleyError error) {
				            	Toast.makeText(Home_AttentionActivity.this, R.string._net_error, Toast.LENGTH_SHORT).show();
				            }
				        }) {
				    //重写getParams方法，向服务端传参数
				    @Override
				    protected Map<String, String> getParams() {
					    // Volley calls getParams when it builds the POST body, so the id is read
					    // from SourceDateList at send time and UTF-8 encoded.
					    Map<String, String> map = new HashMap<String, String>();
					    try {
					    	map.put("id", URLEncoder.encode(SourceDateList.get(position).getId(),"UTF-8"));
						  
					    } catch (UnsupportedEncodingException e) {
						  // UTF-8 is always supported, so this catch only satisfies the checked
						  // exception; if it ran, the map would be sent without an id.
						  e.printStackTrace();
					     }
					     return map;
					  }
			          
				  };
				  application.addToRequestQueue(stringRequest,TAG); 
			}
	   });
		  builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  dialog.dismiss();  
			}
		});
			
		// This local AlertDialog shadows the loading-dialog field within this method.
		AlertDialog dialog = builder.create();
		dialog.show();
}
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}
	
}
