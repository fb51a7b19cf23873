/*
 * Second step of a region picker: it parses the bundled city list from a JSON string resource,
 * keeps only the cities whose province id matches the "proId" extra, and lists their names.
 * Tapping a city starts CountyActivity with that city's id and the region label extended by the
 * city name. initViews must run before initData, because initData hides the loading view and
 * attaches the adapter to the list.
 */
package com.melbebex.propertycloud_mv.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.CityBean;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {
    private RelativeLayout loadingLayout;
    private ListView categoryList;
    private BaseListAdapter<CityBean> cityAdapter;
    private List<CityBean> allCities;
    /**
     * Filtered cities that back the adapter, so a tapped list position indexes this list directly.
     */
    private List<CityBean> cities;
    /**
     * Region label received in the "name" extra; it is only read here, and each tap builds a new
     * string from it.
     */
    private StringBuilder regionName;
    private String proId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);
        initViews();
        initData();
    }

    private void initViews(){
        categoryList = (ListView)findViewById(R.id.category_list);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_lay);
    }

    private void initData(){
        regionName = new StringBuilder();
        //获取上个页面传过来的值
        proId = this.getIntent().getStringExtra("proId");
        regionName.append(this.getIntent().getStringExtra("name"));

        cities = new ArrayList<>();
        //从value里取值
        allCities = new Gson().fromJson(getString(R.string.city), new TypeToken<List<CityBean>>(){}.getType());
        // With a missing or empty proId no city is added, so the screen shows an empty list; ids
        // are matched as strings through toString on each bean's province id.
        if(!StringUtil.isEmpty(proId)) {
            for (int i = 0; i < allCities.size(); i++){
                if(proId.equals(allCities.get(i).getProID().toString())){
                    cities.add(allCities.get(i));
                }
            }
        }
        cityAdapter = new BaseListAdapter<CityBean>(this, cities, R.layout.community_item) {
            @Override
            public void bindView(ViewHolder holder, CityBean item) {
                holder.setText(R.id.community_title, item.getName());
            }
        };
        // The data is local, so the loading view is hidden at once without any request.
        loadingLayout.setVisibility(View.GONE);
        categoryList.setAdapter(cityAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possition, long l) {
                //点击的时候，把浙江省拼接一个杭州市传过去，county的get方法再拼接个
                Intent intent = new Intent(CityActivity.this, CountyActivity.class);
                intent.putExtra("cityId", cities.get(possition).getCityID());
                // For example, a received name "P" and a tapped city "C" give "P C".
                intent.putExtra("name", regionName.toString() + " " + cities.get(possition).getName());
                startActivity(intent);
            }
        });
    }
}
