/*
 * Shows the logged-in user's store: photo, name, categories, introduction, community, address and
 * audit status, with buttons to edit the store or add goods. onCreate posts the user ID to
 * "/StoreInfo", and the first store in the reply fills the screen. StoreEditActivity receives that
 * store as its "info" extra. After a successful edit, onResume takes the updated bean from
 * LoginManager and redraws from it. refreshStoreInfo also pushes the shown store into
 * LoginManager, so the two screens share one current store.
 */
package com.melbebex.propertycloud_mv.ui.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.CommonDataBean;
import com.melbebex.propertycloud_mv.bean.InfoBean;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreManageActivity extends BaseActivity {
    private Button addGoodsButton;
    //店铺信息部分
    private ImageView storeHeader;
    private TextView storeNameText;
    private TextView storeCategoryText;
    private TextView storeIntroductionText;
    private TextView communityNameText;
    private TextView storeAddressText;
    private TextView auditStateText;
    private LinearLayout reasonLayout;
    private TextView reasonText;
    private Button editButton;

    private RelativeLayout loadingLayout;

    /**
     * Holds the fetched stores. Only index 0 is ever shown, edited or replaced.
     */
    private List<InfoBean> storeList;
    private InfoBean storeInfo;

    private HttpService requestClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manage);

        storeList = new ArrayList<>();
        requestClient = new HttpServiceImpl();
        initViews();
        loadStoreInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginManager's logged-in flag decides whether to redraw from its bean. StoreEditActivity
        // sets that flag after a successful save. The list is still empty when this runs before
        // the store request has returned, and the bean then becomes its first entry.
        if(LoginManager.getInstance().isLoggedIn()){
            storeInfo = LoginManager.getInstance().getInfo();
            if (storeList.isEmpty()) {
                storeList.add(storeInfo);
            } else {
                storeList.set(0,storeInfo);
            }
            refreshStoreInfo();
        }
    }

    private void loadStoreInfo() {
        String userId = LoginManager.getInstance().getLoginInfo().getUserId();
        CommonDataBean requestBean = new CommonDataBean();
        requestBean.setID(userId);
        // The empty string is the progress text argument.
        requestClient.postJson(this, "/StoreInfo", requestBean, "", new ResultListener() {
            @Override
            public void onSuccess(String response) {
                // The reply is parsed as a JSON array of InfoBean. An empty array leaves the
                // screen with the loading layout still showing.
                storeList = new Gson().fromJson(response, new TypeToken<List<InfoBean>>() {
                }.getType());

                if (storeList.size() > 0) {
                    storeInfo = storeList.get(0);
                    refreshStoreInfo();
                }
            }

            @Override
            public void onError(String error) {
                // The request has already shown its error; the loading layout gives way to the
                // empty screen.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    private void initViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);

        editButton = (Button) findViewById(R.id.store_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManageActivity.this, StoreEditActivity.class);
                Bundle bundle = new Bundle();
                // With no store loaded the edit screen opens without an "info" extra and shows
                // empty fields.
                if (storeList.size() > 0) {
                    bundle.putSerializable("info", storeList.get(0));
                    intent.putExtras(bundle);
                }
                StoreManageActivity.this.startActivity(intent);

            }
        });
        addGoodsButton = (Button) findViewById(R.id.add_goods);
        addGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreManageActivity.this, AddGoodsActivity.class));
            }
        });

        storeHeader = (ImageView) findViewById(R.id.store_header);
        storeNameText = (TextView) findViewById(R.id.store_name);
        storeCategoryText = (TextView) findViewById(R.id.store_category);
        storeIntroductionText = (TextView) findViewById(R.id.store_introduction);
        communityNameText = (TextView) findViewById(R.id.community_name);
        storeAddressText = (TextView) findViewById(R.id.store_address);
        auditStateText = (TextView) findViewById(R.id.audit_state);
        reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        reasonText = (TextView) findViewById(R.id.reason);

    }

    private void refreshStoreInfo() {
        // The loading layout is hidden before the null check, so it disappears even when no store
        // is shown.
        loadingLayout.setVisibility(View.GONE);
        if (storeInfo != null) {
            // Makes this store the shared current store that StoreEditActivity and onResume read
            // back.
            LoginManager.getInstance().setInfo(storeInfo);
            ImageUtil.loadImage(this, storeInfo.getHeadPhoto(), storeHeader);
            storeNameText.setText(StringUtil.nullToEmpty(storeInfo.getStoreName()));
            storeCategoryText.setText(StringUtil.nullToEmpty(storeInfo.getStoreType()));
            storeIntroductionText.setText(StringUtil.nullToEmpty(storeInfo.getStoreInstructions()));
            communityNameText.setText(StringUtil.nullToEmpty(storeInfo.getCommunityName()));
            // Joins the region parts and the street address with no separator, a missing part as
            // empty.
            storeAddressText.setText(StringUtil.nullToEmpty(storeInfo.getProvince()) + StringUtil.nullToEmpty(storeInfo.getCity())
                    + StringUtil.nullToEmpty(storeInfo.getCounty()) + StringUtil.nullToEmpty(storeInfo.getAddress()));
            // "true" means approved and hides the reason. Otherwise (also with no state, as in a
            // bean saved by an edit screen opened without a store) an empty failure reason means
            // the review is still in progress. A non-empty reason means the store was rejected,
            // and the reason text is filled in while reasonLayout is left as it is.
            if ("true".equals(storeInfo.getAuditState())) {
                auditStateText.setText("已审核通过");
                reasonLayout.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(storeInfo.getFailureReason())) {
                    auditStateText.setText("正在审核");
                    reasonLayout.setVisibility(View.GONE);
                } else {
                    auditStateText.setText("审核未通过");
                    reasonText.setText(storeInfo.getFailureReason());
                }
            }
        }
    }
}
