/*
 * Shows the "我要找货" screen with two image buttons: one opens Home_FaBuActivity and the other opens
 * Home_WeiTuoActivity. The layout is inflated by hand and its annotated views are bound with
 * FinalActivity.initInjectedView before use. Both side views of the title bar are hidden.
 */
package com.bradano.defu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Me_PurchaseActivity extends BaseActivtiy {
    /**
     * 标题栏中间显示内容
     */
    @ViewInject(id=R.id.common_stv_title)
    private TextView Title;

    /**
     * 标题栏左边logo
     */
    @ViewInject(click="onclick",id=R.id.common_iv_logo)
    private LinearLayout back;

    /**
     * 标题栏右边显示内容
     */
    @ViewInject(id=R.id.common_righttv)
    private TextView rightTitle;

    @ViewInject(click="onclick",id=R.id.findgood_fabu)
    private ImageView fabu;

    @ViewInject(click="onclick",id=R.id.findgood_zhaohuo)
    private ImageView zhaohuo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.fragment_purchase, null);
        // Binding must happen before init, because initTitle writes to the injected title views.
        FinalActivity.initInjectedView(this, view);
        setContentView(view);
        init(view);
    }

    /**
     * 初始化
     */
    private void init(View view) {
        initTitle();
    }

    /**
     * 初始化标题栏内容
     */
    private void initTitle() {
        Title.setText("我要找货");
        // The back logo and the right text are hidden, so the title bar offers no actions. The
        // background given to rightTitle only shows if that view is made visible.
        back.setVisibility(View.GONE);
        rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
        rightTitle.setText(null);
        rightTitle.setVisibility(View.GONE);
    }

    /**
     * Handler named in the click attributes. Any other id matches no case and does nothing.
     */
    public void onclick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.findgood_fabu:
                intent = new Intent(this, Home_FaBuActivity.class);
                startActivity(intent);
                break;
            case R.id.findgood_zhaohuo:
                intent = new Intent(this, Home_WeiTuoActivity.class);
                startActivity(intent);
                break;
        }
    }
}
