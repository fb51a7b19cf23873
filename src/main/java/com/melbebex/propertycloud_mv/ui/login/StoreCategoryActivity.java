package com.melbebex.propertycloud_mv.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.StoreCategoryBean;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择店铺类别：父类别为表头行，其下是可勾选的子类别
 */
public class StoreCategoryActivity extends BaseActivity {
    private RelativeLayout loadingLayout;
    private ListView listView;
    private BaseListAdapter<Object> categoryAdapter;
    // StoreCategoryBean（表头）与 ChildStoreType 依次排列
    private List<Object> rows;
    private ArrayList<String> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);
        categories = getIntent().getStringArrayListExtra("category");
        rows = new ArrayList<>();
        initViews();
        requestCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            ArrayList<String> checked = new ArrayList<>();
            for (Object row : rows) {
                if (row instanceof StoreCategoryBean.ChildStoreType && ((StoreCategoryBean.ChildStoreType) row).isSelect()) {
                    checked.add(((StoreCategoryBean.ChildStoreType) row).getTypeName());
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("category", checked);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.category_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (rows.get(position) instanceof StoreCategoryBean.ChildStoreType) {
                    StoreCategoryBean.ChildStoreType child = (StoreCategoryBean.ChildStoreType) rows.get(position);
                    child.setSelect(!child.isSelect());
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestCategories() {
        HttpService httpService = new HttpServiceImpl();
        httpService.getJson(this, "/GetStoreType", "", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                loadingLayout.setVisibility(View.GONE);
                List<StoreCategoryBean> types = new Gson().fromJson(result, new TypeToken<List<StoreCategoryBean>>(){}.getType());
                for (StoreCategoryBean type : types) {
                    rows.add(type);
                    if (type.getChildStoreType() != null) {
                        for (StoreCategoryBean.ChildStoreType child : type.getChildStoreType()) {
                            child.setSelect(categories.contains(child.getTypeName()));
                            rows.add(child);
                        }
                    }
                }
                categoryAdapter = new BaseListAdapter<Object>(StoreCategoryActivity.this, rows, R.layout.store_category_item) {
                    @Override
                    public void bindView(ViewHolder holder, Object item) {
                        TextView name = (TextView) holder.findViewById(R.id.category_name);
                        CheckBox check = (CheckBox) holder.findViewById(R.id.category_check);
                        if (item instanceof StoreCategoryBean) {
                            name.setText(((StoreCategoryBean) item).getTypeName());
                            name.setTypeface(null, Typeface.BOLD);
                            check.setVisibility(View.GONE);
                        } else {
                            StoreCategoryBean.ChildStoreType child = (StoreCategoryBean.ChildStoreType) item;
                            name.setText(child.getTypeName());
                            name.setTypeface(null, Typeface.NORMAL);
                            check.setVisibility(View.VISIBLE);
                            check.setChecked(child.isSelect());
                        }
                    }
                };
                listView.setAdapter(categoryAdapter);
            }

            @Override
            public void onError(String message) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
}
