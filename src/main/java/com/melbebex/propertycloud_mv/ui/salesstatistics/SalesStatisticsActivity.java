/*
 * Shows the goods sold between two chosen times. The start and end buttons open a date-time picker
 * that writes its text onto the pressed button, and those button texts are the only place the
 * chosen period is held. The query button checks both texts, posts them with the logged-in user's
 * id to /SalesStatistics, and fills the list from the JSON reply. The one format both seeds the
 * picker from a button and compares the two times, so it must match the text the picker writes.
 */
package com.melbebex.propertycloud_mv.ui.salesstatistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.SalesRankingBean;
import com.melbebex.propertycloud_mv.bean.SalesStatisBean;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.DateTimePickerDialog;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 销量统计: the goods sold in the chosen period (/SalesStatistics), with their units and price.
 */
@SuppressLint("SimpleDateFormat")
public class SalesStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private Button startButton;
    private Button endButton;
    private Button queryButton;
    private BaseListAdapter<SalesRankingBean> adapter;
    private HttpService httpService;
    /**
     * Same pattern as the text DateTimePickerDialog dispatches; if they differed, parse would
     * throw on every button text, so the picker would always open at the current time and a query
     * would stop with no message.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_statistics);
        httpService = new HttpServiceImpl();
        startButton = (Button) findViewById(R.id.start_time);
        endButton = (Button) findViewById(R.id.end_time);
        queryButton = (Button) findViewById(R.id.query);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        // Starts with an empty list; a successful query later replaces the whole list rather than
        // adding to it.
        adapter = new BaseListAdapter<SalesRankingBean>(this, new ArrayList<SalesRankingBean>(), R.layout.sales_statistics_item) {
            @Override
            public void bindView(ViewHolder holder, SalesRankingBean obj) {
                holder.setText(R.id.goods_name, StringUtil.nullToEmpty(obj.getGoodsName()));
                holder.setText(R.id.sales_count, "销量: " + obj.getMonthSales());
                // Two decimals, so a price of 12.5 shows as 售价: 12.50; String.format uses the
                // device's default locale for the decimal mark.
                holder.setText(R.id.goods_price, "售价: " + String.format("%.2f", obj.getGoodsPrice()));
            }
        };
        ((ListView) findViewById(R.id.sales_list)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton || v == endButton) {
            // Final so the anonymous Dispatcher writes the picked text back onto the same button
            // that was pressed.
            final Button button = (Button) v;
            // The picker starts at the time already on the button, or now when it has none.
            Date date = null;
            if (!StringUtil.isEmpty(button.getText().toString())) {
                try {
                    // Text that does not parse leaves date null, and the picker then opens at the
                    // current time.
                    date = format.parse(button.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
                @Override
                public void dispatch(Object... params) {
                    button.setText(params[0].toString());
                }
            }, date);
        } else if (v == queryButton) {
            String startTime = startButton.getText().toString();
            String endTime = endButton.getText().toString();
            // Either time still empty gives a toast and no request.
            if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
                ToastUtil.showToast(this, "请将信息补充完整");
                return;
            }
            try {
                // An end earlier than the start is refused, but equal start and end times pass
                // because before is strict.
                if (format.parse(endTime).before(format.parse(startTime))) {
                    ToastUtil.showToast(this, "请选择有效的时间");
                    return;
                }
            } catch (ParseException e) {
                // A time that cannot be parsed ends the query with no request and no toast.
                e.printStackTrace();
                return;
            }
            SalesStatisBean request = new SalesStatisBean();
            // The store ID sent is the logged-in user's id.
            request.setStoreID(LoginManager.getInstance().getLoginInfo().getUserId());
            request.setStartTime(startTime);
            request.setEndTime(endTime);
            httpService.postJson(this, "/SalesStatistics", request, "加载中...", new ResultListener() {
                @Override
                public void onSuccess(String resultJson) {
                    List<SalesRankingBean> l = new Gson().fromJson(resultJson, new TypeToken<List<SalesRankingBean>>() {}.getType());
                    // The reply list becomes the adapter's list, so an empty reply clears the rows
                    // of an earlier query before the toast.
                    adapter.items = l;
                    adapter.notifyDataSetChanged();
                    if (l.size() == 0) {
                        ToastUtil.showToast(SalesStatisticsActivity.this, "暂无销售数据");
                    }
                }

                // Errors change nothing here, so the list keeps the rows of the last successful
                // query.
                @Override
                public void onError(String resultJson) {
                }
            });
        }
    }
}
