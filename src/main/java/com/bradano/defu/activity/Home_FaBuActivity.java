/*
 * Lets a buyer fill in and post a purchase demand. On creation it binds empty unit lists to two
 * spinners, then fetches their options from the server and fills those same lists in place. A
 * category picked in a child screen comes back with result code 888, and a brand/manufacturer pair
 * from Home_FaBuPaiHaoActivity comes back with 9001; both fill fields that the commit reads later.
 * Commit checks the required text fields and both units, then posts them with the stored category
 * values and the user id. The screen closes once any server response arrives.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.ContactUtil;
import com.bradano.defu.helper.GsonHelper;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;
import com.bradano.defu.util.StringRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Home_FaBuActivity extends BaseActivtiy {
	
	@ViewInject(id = R.id.common_stv_title)private TextView Title;
	@ViewInject(id = R.id.common_righttv)private TextView rightTitle;
	@ViewInject(click="onclick",id = R.id.common_iv_logo)private LinearLayout back;
	@ViewInject(id = R.id.fabu_biaoti)private EditText biaoti;
	@ViewInject(id = R.id.fabu_paihao)private EditText fabu_paihao;
	@ViewInject(id = R.id.fabu_changjia)private EditText changJiaEt;
	@ViewInject(id = R.id.fabu_price)private EditText price;
	@ViewInject(id = R.id.fabu_isUrgent_group)private RadioGroup isUrgent_group;
	@ViewInject(id = R.id.fabu_isUrgent_yes)private RadioButton fabu_isUrgent_yes;
	@ViewInject(id = R.id.fabu_isUrgent_no)private RadioButton fabu_isUrgent_no;
	@ViewInject(id = R.id.fabu_texing)private EditText texingeEt;
	@ViewInject(id = R.id.fabu_quantity)private EditText quantity;
	@ViewInject(id = R.id.fabu_Address)private EditText Address;
	@ViewInject(id = R.id.fabu_price_unit)private Spinner price_unit;
	@ViewInject(id = R.id.fabu_quantity_unit)private Spinner quantity_unit;
	@ViewInject(click="onclick",id = R.id.buyer_fabu_type_layout)private LinearLayout buyer_fabu_type_layout;
	@ViewInject(id = R.id.fabu_brand)private EditText brands;
	@ViewInject(id = R.id.fabu_pinzhong)private EditText pinzhong;
	@ViewInject(click="onclick",id = R.id.fabu_commit)private Button commit;
	/**
	 * Category levels and brand picks filled by onActivityResult; they stay null until the
	 * matching child screen returns, and the sort values are posted as they are, null included.
	 */
	private String sortId2,sortName2,brand,manu,sortId,sortName,sortId3,sortName3,brandId,manuId;
	private ArrayAdapter<String> quantityUnitAdapter,priceUnitAdapter,characterAdapter;
	private List<String> quantityUnitList,priceUnitList;
	private BaseApplication application;
	private String TAG="FaBu";
	/**
	 * Set to true by Check_editText whenever a checked field is blank.
	 */
	private boolean isNull=false;
	/**
	 * Urgency flag, "1" or "0" once a radio button is checked, and empty until then.
	 */
	private String isUrgent="";
	private List<String> characterList=new ArrayList<>();

	/**
	 * Order matters: the layout is set before init touches the views, and init creates the
	 * adapters that parserJson later notifies, so loadSpinnerData runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //获取自定义的application
		application=(BaseApplication) getApplicationContext();
		//加载布局
		setContentView(R.layout.activity_home_fabu);
		//初始化控件和事件等
		init();
        //加载spinner数据到界面显示
		loadSpinnerData();
	}

	/**
     * 初始化界面和事件，spinner
     */
	private void init() {
		// The spinner adapters keep these very list objects, so parserJson must refill them in
		// place rather than assign new lists.
		quantityUnitList=new ArrayList<>();
		priceUnitList=new ArrayList<>();
		initTitle();
		init_Event();
        //设置适配器，spinner显示的数据为动态从网络获取
		quantityUnitAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,quantityUnitList);
		quantity_unit.setAdapter(quantityUnitAdapter);

		priceUnitAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,priceUnitList);
		price_unit.setAdapter(priceUnitAdapter);
	}

    /**
     * 设置事件
     */
	private void init_Event() {
        //设置是否加急选项
		isUrgent_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, such as the -1 a cleared group reports, leaves isUrgent as it was.
				switch (checkedId) {
					case R.id.fabu_isUrgent_yes:
						isUrgent="1";
						Toast.makeText(getApplicationContext(),"isUrgent:"+isUrgent,Toast.LENGTH_SHORT).show();
						break;
					case R.id.fabu_isUrgent_no:
						isUrgent="0";
						Toast.makeText(getApplicationContext(),"isUrgent:"+isUrgent,Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
	}

	/**
	 * The right-hand title view is hidden, so its background and empty text do not show.
	 */
	private void initTitle(){
		Title.setText(R.string.Release_demand);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}
	
	//点击事件
	public void onclick(View v) {
		Intent intent;
		// Handles clicks wired through the click attribute of the injected views.
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.buyer_fabu_type_layout:
			intent =new Intent(this, Home_AllClassifyActivity.class);
			intent.putExtra("Type", "buyer_fubu");
			// Sent with request code 888, but onActivityResult tells replies apart by result code,
			// not by this code.
			startActivityForResult(intent, 888);
			break;
		case R.id.fabu_biaoti:
			if(SystemHelper.isConnected(this)){
				// A brand list is fetched only for a chosen third-level category; sortId3 is null
				// until the category screen returns.
				if(!TextUtils.isEmpty(sortId3)){
					intent =new Intent(this, Home_FaBuPaiHaoActivity.class);
					intent.putExtra("sid", sortId3);
					startActivityForResult(intent, 9001);
				}else{
					showToast(this, getString(R.string.Please_Chose_class));
				}
			}else{
				AbToastUtil.showToast(BaseApplication.getInstance(), getString(R.string._net_error));
			}
			break;
		case R.id.fabu_commit:
            // Without a connection no request is built and the form stays as typed.
            if (!SystemHelper.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string._net_error), Toast.LENGTH_SHORT).show();
            } else {
                CommitData();
            }
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies are told apart by the result code the child screen sets, and for these two codes
		// data is read without a null check, so such a reply is expected to carry its extras.
		if(resultCode ==888){
			sortId = data.getStringExtra("sortId");
			sortId2 = data.getStringExtra("sortId2");
			sortId3 = data.getStringExtra("sortId3");
			sortName = data.getStringExtra("sortName");
			sortName2 = data.getStringExtra("sortName2");
			sortName3 = data.getStringExtra("sortName3");
			pinzhong.setText(sortName3);
		}
		if(resultCode ==9001){
			// The picker sends "brandId/manufacturerId" and "brand/manufacturer"; for example an
			// id of "12/34" gives brandId "12" and manuId "34".
			String[] ids = data.getStringExtra("id").split("/");
			brandId = ids[0];
			manuId = ids[1];
			
			String[] names = data.getStringExtra("name").split("/");
			brand = names[0];
			manu = names[1];
			
			// The joined pair is only shown; commit just checks that this field is not blank.
			biaoti.setText(brand+"/"+manu);
		}
		
	}
	
	/**
	 * Returns the trimmed text, or null when it is blank; a blank field is also given the red
	 * background and sets isNull.
	 */
	private String Check_editText(EditText editText){
		String value = editText.getText().toString().trim();
		if(TextUtils.isEmpty(value)){
			editText.setBackgroundResource(R.drawable.red_et_bg);
			isNull=true;
			value=null;
		}
		return value;
	}

	/**
	 * 提交数据
	 */
	private void CommitData() {
        //简单的判断
		Check_editText(biaoti);
		// The title check's result is dropped, as it is used only for the highlight. Every field
		// is checked before the combined test below, so each blank one is marked, not only the
		// first.
		String quantityStr=Check_editText(quantity);
		String paihaoStr=Check_editText(fabu_paihao);
		String changjiaStr=Check_editText(changJiaEt);
		// getSelectedItem() returns null while a spinner has no items (its data not loaded yet or
		// the request failed); the unit then counts as blank.
		String quantityUnit=quantity_unit.getSelectedItem()==null?null:quantity_unit.getSelectedItem().toString();
		String priceunit=price_unit.getSelectedItem()==null?null:price_unit.getSelectedItem().toString();
		String priceStr=Check_editText(price);
		String AddressStr=Check_editText(Address);
		// Only these five text values and the two units decide whether the request is sent. The
		// category and brand fields are not part of this check.
		if(paihaoStr!=null&&changjiaStr!=null&&quantityStr!=null&&priceStr!=null&&AddressStr!=null
				&&quantityUnit!=null&&priceunit!=null){
			String Url="http://www.market.example/n_app/app/GetZhaoHuo.aspx?type=add3";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							MyLog.logResponse(response);
                            //解析数据
							Gson gson = new Gson();
							// A null bean, as from an empty body, shows no toast, but the screen
							// still closes below whatever the status.
							ResponseBean bean = gson.fromJson(response, ResponseBean.class);
							if (bean != null) {
								if (bean.getStatus() != null
										&& bean.getStatus().equals("1")) {
									Toast.makeText(Home_FaBuActivity.this, bean.getInfo(), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(Home_FaBuActivity.this, bean.getInfo(), Toast.LENGTH_SHORT)
											.show();
								}
							}
                            //销毁界面
							finish();
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the screen stays open, so the user can tap commit again.
					MyLog.logResponse("" + error);
					showToast(Home_FaBuActivity.this,
							getString(R.string._net_error));
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					ShareUtil sharedPrefUtil = new ShareUtil(Home_FaBuActivity.this);
					// The user id is read from shared preferences at send time.
					String userId = sharedPrefUtil.GetContent("user_id");
                    /**POST请求，传递参数，服务器根据传递的参数做出响应**/
					params.put("userId", userId);
					params.put("sortId", sortId);
					params.put("sortId2", sortId2);
					params.put("sortId3", sortId3);
					params.put("sortName", sortName);
					params.put("sortName2", sortName2);
					params.put("sortName3", sortName3);
					params.put("brandName", paihaoStr);
					params.put("factoryName", changjiaStr);
					params.put("quantity", quantityStr);
					params.put("qunit", quantityUnit);
					params.put("price", priceStr);
					params.put("cointype", priceunit);
					params.put("tradeplace", AddressStr);
					MyLog.LogMap(params);
					return params;
				}
			};
			// Queued on the shared application queue under this screen's TAG.
			application.addToRequestQueue(stringRequest,TAG);
		}else{
			showToast(this,getString(R.string.EmptyContent));
		}
	}

    /**
     * 加载spinner数据到界面显示
     */
	private void loadSpinnerData() {
		// Errors are ignored: the spinners then stay empty, getSelectedItem returns null, and
		// every commit ends in the EmptyContent toast.
		StringRequestUtil stringRequestUtil=new StringRequestUtil(this);
        //发送请求
		stringRequestUtil.loadData(ContactUtil.getReleaseSpinnerDataUrl())
				.setCallBackListener(new StringRequestUtil.DataBackListener() {
					@Override
					public void success(String string) {
                        //解析数据
                        parserJson(string);
						MyLog.logResponse(string);
					}
					@Override
					public void error(VolleyError error) {
					}
				});
	}

    /**
     * 解析json数据
     * @param : string
     */
	private void parserJson(String string) {
		JsonParser parser = new JsonParser();
		// The reply must be a JSON array of at least four elements; element 2 holds "quantityPar"
		// and element 3 holds "pricePar", each an array turned into display strings by GsonHelper.
		JsonArray jsonArray=parser.parse(string).getAsJsonArray();
        List<String> data;
		JsonObject jsonObject2=jsonArray.get(2).getAsJsonObject();
		JsonArray jsonArray2=jsonObject2.get("quantityPar").getAsJsonArray();
		data=GsonHelper.getInstance().getSpinnerData(jsonArray2.toString());
		// An empty conversion keeps whatever units were listed before.
		if(data.size()!=0){
			quantityUnitList.clear();
			quantityUnitList.addAll(data);
			quantityUnitAdapter.notifyDataSetChanged();
		}
		JsonObject jsonObject3=jsonArray.get(3).getAsJsonObject();
		JsonArray jsonArray3=jsonObject3.get("pricePar").getAsJsonArray();
		data=GsonHelper.getInstance().getSpinnerData(jsonArray3.toString());
		if(data.size()!=0){
			priceUnitList.clear();
			priceUnitList.addAll(data);
			priceUnitAdapter.notifyDataSetChanged();
		}
	}



}
