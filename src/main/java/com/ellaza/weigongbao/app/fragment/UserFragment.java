/*
 * Builds the personal "mine" tab: a header with the user's name and avatar, and a column of menu
 * rows that all report to one click handler. The header and most rows check MyApp.u and send a
 * logged-out user to LoginActivity instead of the target page. Scanning, settings and about-us
 * open without that check. The about-us address is fetched when the views are set up and kept in
 * link. A tap before it arrives only repeats the fetch. On each resume the header is refilled from
 * MyApp.u and MyApp.userBean, so a login or logout made on another screen appears when the user
 * returns.
 */
package com.ellaza.weigongbao.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.InnerWebActivity;
import com.ellaza.weigongbao.app.activity.LoginActivity;
import com.ellaza.weigongbao.app.activity.income.WithdrawalsActivity;
import com.ellaza.weigongbao.app.activity.shop.MyPublishActivity;
import com.ellaza.weigongbao.app.activity.user.AddressManagementActivity;
import com.ellaza.weigongbao.app.activity.user.MyBuyedActivity;
import com.ellaza.weigongbao.app.activity.user.MyCarListaActivity;
import com.ellaza.weigongbao.app.activity.user.MyRQCodeActivity;
import com.ellaza.weigongbao.app.activity.user.MySelledActivity;
import com.ellaza.weigongbao.app.activity.user.PersonalInfo;
import com.ellaza.weigongbao.app.activity.user.SetActivity;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.widget.circleimageview.RoundImageView;
import com.ellaza.weigongbao.app.widget.keyvaluerow.KeyValueRow;
import com.ellaza.weigongbao.app.zxing.CameraCaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class UserFragment extends BaseFragment implements View.OnClickListener{
    private RoundImageView img_head;
    private TextView tv_name;
    /**
     * Menu rows; initViews gives each one an icon, a label and this fragment as its click
     * listener.
     */
    private KeyValueRow Row_my_publish,Row_my_sell,Row_my_buy,Row_my_inventory,Row_address_manager,Row_scanning,Row_about_us, Row_set;
    private LoadingDialog dialog;
    /**
     * Address of the about-us page; it stays null until LoadAboutUs gets code 200, and onClick
     * opens the web page only once it is set.
     */
    private String link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up here because the layout from onCreateView already exists; onResume,
        // which fills them, runs after this.
        super.onActivityCreated(savedInstanceState);
        initNavBar(false, R.string.tab_mine);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab, so the header follows the current login state.
        initDatas();
    }

    @Override
    protected void initViews() {
        dialog = new LoadingDialog(mContext);
        img_head = (RoundImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        Row_my_publish = (KeyValueRow) findViewById(R.id.Row_my_publish);
        Row_my_publish.setImg(R.drawable.ico_my01_publish);
        Row_my_publish.setKey("我发布的");
        Row_my_publish.setOnClickListener(this);
        Row_my_sell = (KeyValueRow) findViewById(R.id.Row_my_sell);
        Row_my_sell.setImg(R.drawable.ico_my02_sell);
        Row_my_sell.setKey("我卖出的");
        Row_my_sell.setOnClickListener(this);
        Row_my_buy = (KeyValueRow) findViewById(R.id.Row_my_buy);
        Row_my_buy.setImg(R.drawable.ico_my03_buy);
        Row_my_buy.setKey("我买到的");
        Row_my_buy.setOnClickListener(this);
        Row_my_inventory = (KeyValueRow) findViewById(R.id.Row_my_inventory);
        Row_my_inventory.setImg(R.drawable.ico_my04_order);
        Row_my_inventory.setKey("我的清单");
        Row_my_inventory.setOnClickListener(this);

        // The withdrawal row is set up through the Row_address_manager field. The next block
        // points that field at the address row, while this view keeps its icon, label and
        // listener.
        Row_address_manager = (KeyValueRow) findViewById(R.id.Row_tixian);
        Row_address_manager.setImg(R.drawable.icon_wodetixian);
        Row_address_manager.setKey("我要提现");
        Row_address_manager.setOnClickListener(this);

        Row_address_manager = (KeyValueRow) findViewById(R.id.Row_address_manager);
        Row_address_manager.setImg(R.drawable.ico_my05_location);
        Row_address_manager.setKey("地址管理");
        Row_address_manager.setOnClickListener(this);
        Row_scanning = (KeyValueRow) findViewById(R.id.Row_scanning);
        Row_scanning.setImg(R.drawable.ico_my06_code);
        Row_scanning.setKey("扫一扫");
        Row_scanning.setOnClickListener(this);
        // The QR-code row reuses the Row_scanning field in the same way; the scanning view set up
        // above keeps its listener.
        Row_scanning = (KeyValueRow) findViewById(R.id.Row_my_QR_code);
        Row_scanning.setImg(R.drawable.icon_wodeerweima);
        Row_scanning.setArrowRes2(R.drawable.erweima);
        Row_scanning.setKey("我的二维码");
        Row_scanning.setOnClickListener(this);
        Row_about_us = (KeyValueRow) findViewById(R.id.Row_about_us);
        Row_about_us.setImg(R.drawable.ico_my07_about);
        Row_about_us.setKey("关于我们");
        Row_about_us.setOnClickListener(this);
        Row_set = (KeyValueRow) findViewById(R.id.Row_set);
        Row_set.setImg(R.drawable.ico_my08_settings);
        Row_set.setKey("设置");
        Row_set.setOnClickListener(this);

        // The header area is routed to onClick as well, opening profile editing or login.
        findViewById(R.id.rlayout_head).setOnClickListener(this);

        // Fetched during view setup so the link is usually ready before the about-us row is
        // tapped.
        LoadAboutUs();
    }

    @Override
    protected void initDatas() {
        // Logged-out state is judged by MyApp.u alone; when it is set, the name and avatar come
        // from MyApp.userBean.
        if(MyApp.u==null){
            tv_name.setText("请登录");
            img_head.setImageResource(R.drawable.image_loading);
        }else{
            tv_name.setText(MyApp.userBean.getUserName());
            ImageLoader.getInstance().displayImage(MyApp.userBean.getLogo(), img_head);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for an about-us tap without a link and for any id not handled below, so no
        // activity starts.
        Intent intent = null;
        switch (v.getId()){
            case R.id.rlayout_head://编辑资料
                // Each account row follows this pattern: the target page when MyApp.u is set,
                // otherwise LoginActivity.
                if (MyApp.u != null) intent = new Intent(mContext, PersonalInfo.class);
                else intent = new Intent(mContext, LoginActivity.class);
                break;
            case R.id.Row_my_publish://我发布的
                if (MyApp.u != null) intent = new Intent(mContext, MyPublishActivity.class);
                else intent = new Intent(mContext, LoginActivity.class);
                break;
            case R.id.Row_my_sell://我卖出的
                if (MyApp.u != null) intent = new Intent(mContext, MySelledActivity.class);
                else intent = new Intent(mContext, LoginActivity.class);
                break;
            case R.id.Row_my_buy://我买到的
                if (MyApp.u != null) intent = new Intent(mContext, MyBuyedActivity.class);
                else intent = new Intent(mContext, LoginActivity.class);
                break;
            case R.id.Row_my_inventory://我的清单
                if(MyApp.u!=null) intent=new Intent(mContext, MyCarListaActivity.class);
                else  intent =new Intent(mContext, LoginActivity.class);
                break;
            case R.id.Row_tixian://提现
                if(MyApp.u!=null) intent=new Intent(mContext, WithdrawalsActivity.class);
                else  intent =new Intent(mContext, LoginActivity.class);
                break;
            case R.id.Row_address_manager://地址管理
                if(MyApp.u!=null) intent=new Intent(mContext, AddressManagementActivity.class);
                else intent=new Intent(mContext,LoginActivity.class);
                break;
            case R.id.Row_scanning:// 扫一扫
                // Scanning needs no login, unlike the account rows.
                intent = new Intent(mContext, CameraCaptureActivity.class);
                break;
            case R.id.Row_my_QR_code://我的二维码
                if(MyApp.u!=null) intent = new Intent(mContext, MyRQCodeActivity.class);
                else intent=new Intent(mContext,LoginActivity.class);
                break;
            case R.id.Row_about_us://关于我们
                if(link!=null){
                    intent = new Intent(mContext, InnerWebActivity.class);
                    intent.putExtra("KEY_TITLE","关于我们");
                    intent.putExtra("KEY_URL",link);
                }else{
                    // Without a link, the tap only starts a new fetch; the user has to tap again
                    // after it succeeds.
                    LoadAboutUs();
                }
                break;
            case R.id.Row_set://设置
                intent = new Intent(mContext, SetActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void LoadAboutUs() {
        // Shown before the request starts; the same dialog is handed to the callback.
        dialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadAboutUs(new DefaultAsyncCallback(mContext, dialog) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // Logs the whole response text before it is parsed.
                    LogUtil.i("--------------关于我们：" + data);
                    JSONObject json = new JSONObject(data);
                    String code = json.getInt("code") + "";
                    // The code is turned into text before the comparison, so only 200 sets link;
                    // any other code or a JSON error leaves the previous value, null at first, in
                    // place.
                    if (code.equals("200")) {
                        link = json.getJSONObject("data").getString("link");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
