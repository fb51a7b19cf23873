/*
 * Third step of the region picker: it parses the bundled county list from a JSON string resource,
 * keeps the counties whose city id matches the "cityId" extra, and lists their names. Tapping a
 * county appends its name to the region label and sends the full label as the "name" extra to
 * RegisterActivity or StoreEditActivity. The shared setting Settings.Defaults.regionPickerCaller
 * decides which one. initViews must run before initData, which uses both views.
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
import com.melbebex.propertycloud_mv.bean.CountyBean;
import com.melbebex.propertycloud_mv.common.Settings;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.shopmanage.StoreEditActivity;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CountyActivity extends BaseActivity {
    private RelativeLayout loadingLayout;
    private ListView listView;
    private BaseListAdapter<CountyBean> countyAdapter;
    private List<CountyBean> allCounties;
    private List<CountyBean> counties;
    /**
     * Region label received in the "name" extra and extended in place when a county is tapped.
     */
    private StringBuilder regionName;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);
        initViews();
        initData();
    }

    private void initViews(){
        listView = (ListView)findViewById(R.id.category_list);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_lay);
    }

    private void initData(){
        regionName = new StringBuilder();
        //获取上个页面传过来的值
        cityId = this.getIntent().getStringExtra("cityId");
        regionName.append(this.getIntent().getStringExtra("name"));

        counties = new ArrayList<>();
        //从values里取
        allCounties = new Gson().fromJson(getString(R.string.county), new TypeToken<List<CountyBean>>(){}.getType());
        // An empty or missing cityId leaves the list empty; ids are matched as strings through
        // toString on each bean's city id.
        if(!StringUtil.isEmpty(cityId)) {
            for (int i = 0; i < allCounties.size(); i++){
                if(cityId.equals(allCounties.get(i).getCityID().toString())){
                    counties.add(allCounties.get(i));
                }
            }
        }

        countyAdapter = new BaseListAdapter<CountyBean>(this, counties, R.layout.community_item) {
            @Override
            public void bindView(ViewHolder holder, CountyBean item) {
                holder.setText(R.id.community_title, item.getDisName());
            }
        };
        listView.setAdapter(countyAdapter);
        loadingLayout.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possition, long l) {
                // This appends to the field itself, not a copy, so a second tap on this screen
                // adds another county name after the first one.
                regionName.append(" " + counties.get(possition).getDisName());
                // A value of 1 routes to registration; any other value goes to the store editor.
                if(Settings.Defaults.regionPickerCaller == 1){
                    Intent intent = new Intent(CountyActivity.this, RegisterActivity.class);
                    // CLEAR_TOP removes the screens stacked above an existing instance of the
                    // target, and SINGLE_TOP lets that instance receive this intent in onNewIntent
                    // instead of being recreated.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("name", regionName.toString());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(CountyActivity.this, StoreEditActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("name", regionName.toString());
                    startActivity(intent);
                }
            }
        });
    }
}
