/*
 * First step of the region picker: it parses the bundled province list from a JSON string resource
 * and shows each province's name. On a tap it starts CityActivity with that province's id as
 * "proId" and its name as "name". The later picker screens extend that name into a full region
 * label.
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
import com.melbebex.propertycloud_mv.bean.ProvinceBean;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity {
    private RelativeLayout loadingLayout;
    private ListView listView;
    private List<ProvinceBean> provinces;
    private BaseListAdapter<ProvinceBean> provinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_category);
        // This empty list is only a placeholder; initData replaces it with the parsed one.
        provinces = new ArrayList<>();
        initViews();
        initData();
    }

    private void initViews(){
        listView = (ListView)findViewById(R.id.category_list);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_lay);
    }

    private void initData(){
        // The adapter and the click handler both read this list, so a tapped position picks the
        // same province that was shown.
        provinces = new Gson().fromJson(getString(R.string.province), new TypeToken<List<ProvinceBean>>(){}.getType());
        provinceAdapter = new BaseListAdapter<ProvinceBean>(this, provinces, R.layout.community_item) {
            @Override
            public void bindView(ViewHolder holder, ProvinceBean item) {
                holder.setText(R.id.community_title, item.getName());
            }
        };
        // The data is local, so the loading view is hidden at once without any request.
        loadingLayout.setVisibility(View.GONE);
        listView.setAdapter(provinceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                intent.putExtra("proId", provinces.get(position).getProID());
                intent.putExtra("name", provinces.get(position).getName());
                startActivity(intent);
            }
        });
    }
}
