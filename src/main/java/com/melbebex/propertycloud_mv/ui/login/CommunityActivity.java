/*
 * Fetches the community list from the server's "/GetCommunity" endpoint and shows each community's
 * name. Tapping one hands its ID, CommunityName, YXDID and GLCID back as this screen's result and
 * closes it. The click listener is attached in initViews before any data exists and reads the
 * communities field at click time, so it uses whatever list the latest successful response
 * installed. The result only reaches the opening screen if that screen started this one for a
 * result.
 */
package com.melbebex.propertycloud_mv.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.bean.CommunityBean;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends BaseActivity {
    private RelativeLayout loadingLayout;
    private ListView listView;
    private HttpService communityRequest;
    private BaseListAdapter<CommunityBean> communityAdapter;
    private List<CommunityBean> communities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);
        // Set before the request so the field is not null until a response replaces it.
        communities = new ArrayList<>();
        initViews();
        requestCommunities();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both callbacks hide the loading view, but only onSuccess replaces the list and builds an
     * adapter, so after an error the list view has no adapter and shows nothing.
     */
    private void requestCommunities() {
        communityRequest = new HttpServiceImpl();
        communityRequest.getJson(CommunityActivity.this, "/GetCommunity", "", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                loadingLayout.setVisibility(View.GONE);
                // The response body is parsed as a JSON array of communities; the adapter below
                // wraps this same list, so the field and the adapter stay one object and click
                // positions line up.
                communities = new Gson().fromJson(result, new TypeToken<List<CommunityBean>>(){}.getType());
                communityAdapter = new BaseListAdapter<CommunityBean>(CommunityActivity.this, communities, R.layout.community_item) {
                    @Override
                    public void bindView(ViewHolder holder, CommunityBean item) {
                        holder.setText(R.id.community_title, item.getCommunityName());
                    }
                };
                listView.setAdapter(communityAdapter);
            }

            @Override
            public void onError(String error) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initViews(){
        listView = (ListView)findViewById(R.id.category_list);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_lay);
        // No adapter is set yet at this point, so no click can arrive before a response has filled
        // the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //把选中的社区传回上个页面
                CommunityBean community = communities.get(position);
                Intent intent = new Intent();
                intent.putExtra("ID", community.getID());
                intent.putExtra("CommunityName", community.getCommunityName());
                intent.putExtra("YXDID", community.getYXDID());
                intent.putExtra("GLCID", community.getGLCID());
                // RESULT_OK carries the extras above; finish then returns control to the screen
                // that opened this one.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
