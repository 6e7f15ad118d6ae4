/*
 * Shows a paged list of suppliers for the current user (MyApp.u) and opens SupplierActivity with
 * the tapped row's uid. Resume, pull-to-refresh and load-more all go through LoadCollectList. The
 * first two reset to page 0, while load-more asks for the next page. Each reply fills the shared
 * list, advances pnum only on success and then turns load-more on or off by comparing the list
 * size with the reported total. The fields pnum and state are read when a request starts and are
 * captured, so each callback knows which page and which gesture it belongs to.
 */
package com.ellaza.weigongbao.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.SupplierActivity;
import com.ellaza.weigongbao.app.adapter.SupplierFragmentAdapter;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.bean.SupplierBean;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierFragment extends BaseFragment {
    private XListView xlistview;
    /**
     * The adapter is built on the same list instance, and updateData is handed that list after
     * each change.
     */
    private SupplierFragmentAdapter mAdapter;
    private List<SupplierBean> list;
    private LoadingDialog mLoadingDialog;
    private LinearLayout emptyview;

    /**
     * 0下拉刷新
     */
    private int pnum = 0;
    /**
     * 1 marks a refresh and 2 a load-more; the captured value is passed to onComplete when the
     * reply ends.
     */
    private int state = 1;//刷新加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supplier, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNavBar(false, R.string.tab_supplier);
        initViews();
    }

    @Override
    protected void initViews() {
        emptyview = (LinearLayout) findViewById(R.id.emptyview);
        mLoadingDialog = new LoadingDialog(mContext);
        xlistview = (XListView) findViewById(R.id.xlistview);
        list = new ArrayList<>();
        mAdapter = new SupplierFragmentAdapter(mContext, list);
        xlistview.setAdapter(mAdapter);
        // The footer stays hidden until the first reply shows whether more pages exist.
        xlistview.hideFoot();
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, SupplierActivity.class);
                // Row positions run one ahead of list indexes, so position 1 reads list index 0.
                intent.putExtra("SID", list.get(position - 1).getUid());
                startActivity(intent);
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on here because an earlier reply that reached the
                // total switched it off.
                xlistview.setPullLoadEnable(true);
                pnum = 0;
                state = 1;
                LoadCollectList();
            }

            @Override
            public void onLoadMore() {
                state = 2;
                LoadCollectList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    @Override
    protected void initDatas() {
        // Skips reloading when ClickUtil flags this call as coming within 3000 ms of the last one,
        // so quick returns to the tab do not fire the request again.
        if (ClickUtil.isFastDoubleClick(3000L)) return;
        pnum = 0;
        state = 1;
        LoadCollectList();
    }

    private void LoadCollectList() {
        // The page asked for; a refresh or resume resets pnum meanwhile, and the late reply of an
        // earlier request is then dropped.
        final int page = pnum;
        // Captured so that onComplete ends the gesture that started this request, even if state
        // changes before the reply arrives.
        final int pull = state;
        AsyncHttpClientUtil.getInstance(mContext).LoadCollectList(MyApp.u, page + "", new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    if (page != pnum) {
                        return;
                    }
                    JSONObject json = new JSONObject(data);
                    String code = json.getInt("code") + "";
                    if (code.equals("200")) {
                        // The data value is taken as text and parsed twice, once for the items
                        // array and once for total.
                        String StrJson = json.getString("data");
                        String items = new JSONObject(StrJson).getString("items");
                        Type type = new TypeToken<List<SupplierBean>>() {
                        }.getType();
                        List<SupplierBean> items2 = new Gson().fromJson(items, type);
                        // Only the first page replaces the list; later pages append to it.
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(items2);
                        mAdapter.updateData(list);
                        pnum++;
                        // Example: with a total of 25 and 10 items per page, load-more stays on
                        // after pages 0 and 1 (10 and 20 items) and turns off once page 2 brings
                        // the list to 25.
                        int query_num = new JSONObject(StrJson).getInt("total");
                        if (list.size() < query_num) {
                            xlistview.BottomVisible(false);
                            xlistview.setPullLoadEnable(true);
                        } else {
                            xlistview.setPullLoadEnable(false);
                            xlistview.BottomVisible(true);
                        }
                    } else {
                        // Any other code stops paging, and for page 0 the list that was shown
                        // before is cleared.
                        xlistview.setPullLoadEnable(false);
                        xlistview.BottomVisible(true);
                        if (page == 0) {
                            list.clear();
                            mAdapter.updateData(list);
                        }
                    }
                    // Set after every handled reply, so an empty list shows the empty view instead
                    // of blank rows.
                    xlistview.setEmptyView(emptyview);
                } catch (JSONException e) {
                    LogUtil.e(e.toString());
                } finally {
                    // Runs in finally so the refresh or load-more indicator ends even when parsing
                    // throws or the reply is dropped as stale.
                    onComplete(xlistview, pull);
                }
            }

            @Override
            public void onFail(int statusCode, String error) {
                super.onFail(statusCode, error);
                // A failed request leaves pnum unchanged, so the next load-more asks for the same
                // page again.
                onComplete(xlistview, pull);
            }
        });
    }

}
