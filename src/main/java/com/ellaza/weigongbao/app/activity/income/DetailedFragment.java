/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list. Loadcashlist asks the
 * server for page pnum and, on a current reply, appends the parsed CashBean items to the shared
 * list that CashListAdapter draws, then moves pnum on by one. Pull-down refresh and onResume set
 * pnum back to 0, so the next reply replaces the list, while pull-up asks for the following page.
 * The server's total decides whether loading more stays on, and each reply or failure stops the
 * pull indicator through onComplete.
 */
package com.ellaza.weigongbao.app.activity.income;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.bean.CashBean;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 说明 ：明细
 *
 */
public class DetailedFragment extends BaseFragment {
    private XListView xlistview;
    private CashListAdapter mAdapter;
    private LinearLayout emptyview;
    /**
     * Backing list read directly by CashListAdapter; cleared only when a page 0 reply arrives and
     * grown by each later page.
     */
    private List<CashBean> list;
    /**
     * Page the next request asks for, which equals the number of pages loaded since the last
     * reset: after pages 0 and 1 have arrived it is 2.
     */
    private int pnum =0;
    /**
     * Copied into each request as pull, so the reply stops the indicator that started it even if
     * state changes meanwhile.
     */
    private int state = 1;    //1下拉刷新  2上拉加载
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no parent given, the layout parameters of the layout's root are not applied.
		return inflater.inflate(R.layout.fragment_detailed, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up once the layout exists; the first load is left to onResume, which
		// runs after this.
		initViews();
	}

	@Override
	protected void initViews() {
		emptyview = (LinearLayout) findViewById(R.id.emptyview);
    	xlistview = (XListView) findViewById(R.id.xlistview);
    	list = new ArrayList<CashBean>();
    	mAdapter = new CashListAdapter();
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
             @Override
             public void onRefresh() {
                 // Turns pull-up back on, since a last page or a non-200 reply switches it off.
                 xlistview.setPullLoadEnable(true);
                 pnum =0;
                 state = 1;
                 Loadcashlist();
             }

             @Override
             public void onLoadMore() {
                 state = 2;
                 Loadcashlist();
                 
             }
        });
	}
	
	@Override
    public void onResume() {
        super.onResume();
        LogUtil.e("-------onresume");
        // A resume reloads from page 0, so records made meanwhile show.
        pnum = 0;
        initDatas();
    }
	@Override
	protected void initDatas() {
		Loadcashlist();
	}
	
    private void Loadcashlist() {
        // page is the value checked against pnum when the reply comes back, so only the latest
        // request for the current page is used.
        final int page = pnum;
        final int pull = state;
        AsyncHttpClientUtil.getInstance(mContext).Loadcashlist(page + "", new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i("提现记录列表：" + result);
                try {
                    // A refresh or resume reset pnum meanwhile, or a reply for this page was handled
                    // already: this reply is no longer wanted, but its pull header or footer still stops.
                    if (page != pnum) {
                        return;
                    }
                	JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 200) {
                    	String data = response.getString("data");
                    	String items = new JSONObject(data).getString("items");
                    	Type type = new TypeToken<List<CashBean>>() {}.getType();
                        List<CashBean> beans = new Gson().fromJson(items, type);
                        
                        // Only a page 0 reply clears, so the first page after a reset replaces the
                        // old records instead of being appended to them.
                        if(page == 0){
                            list.clear();
                        }
                        list.addAll(beans);
                        LogUtil.e("-------" + list.size());
                        mAdapter.notifyDataSetChanged();
                        
                        // Advanced only after a page was used, so a failed or stale reply leaves
                        // the next request on the same page.
                        pnum++;
                        int count = new JSONObject(data).getInt("total");
                        // Example: total 25 with 20 rows loaded keeps pull-up on; once 25 rows are
                        // loaded, pull-up is off and the bottom marker shows.
                        if (list.size() < count) {
                            xlistview.BottomVisible(false);
                            xlistview.setPullLoadEnable(true);
                        } else {
                            xlistview.setPullLoadEnable(false);
                            xlistview.BottomVisible(true);
                        }
                        xlistview.setxListViewItemNum(list.size());
                    }  else{
                        // A reply with any code but 200 keeps the current rows but stops further
                        // paging.
                        xlistview.setPullLoadEnable(false);
                        xlistview.BottomVisible(true);
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.toString());
                } finally {
                    // Runs for stale, non-200 and unparsable replies as well, so the empty view is
                    // attached and the indicator stopped whatever the outcome.
                    xlistview.setEmptyView(emptyview);
                    onComplete(xlistview,pull);
                }
            }
            
            @Override
            public void onFail(int errorno, String strMsg) {
                super.onFail(errorno, strMsg);
                // A failed request changes neither list nor pnum, so pulling again retries the
                // same page.
                onComplete(xlistview,pull); 
            }
            
        });
    }
	 
	/**
	 * Rows are drawn straight from the fragment's list, so each change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private class CashListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not stay with a record when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
    		// A new row view is inflated only when none is offered for reuse; otherwise its stored
    		// ViewHolder is taken from the tag.
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cash_detail_list, null);
    			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
    			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
    			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		
    		holder.tv_time.setText(list.get(position).getCreateTime());
    		holder.tv_money.setText("￥" + list.get(position).getCashMoney());
    		
    		// Audit status 0, 1 and 2 each set their own label and colour; any other value sets
    		// neither, so a reused row keeps what it showed before.
    		switch (list.get(position).getAuditStatus()) {
			case "0":
				holder.tv_status.setText("审核中");
				holder.tv_status.setTextColor(Color.parseColor("#4182D0"));
				break;
			case "1":
				holder.tv_status.setText("通过");
				holder.tv_status.setTextColor(getResources().getColor(R.color.main_color));
				break;
			case "2":
				holder.tv_status.setText("拒绝");
				holder.tv_status.setTextColor(Color.RED);
				break;
			}
            return convertView;
        }

        /**
         * Swaps in a different list object rather than copying into the current one.
         */
        public void updateData(List<CashBean> list) {
        	DetailedFragment.this.list = list;
            notifyDataSetChanged();
        }

        private class ViewHolder {
        	private TextView tv_time;
        	private TextView tv_status;
        	private TextView tv_money;
        }
    }

}
