/*
 * Home screen of the store app: it shows the logged-in store's header and sales figures above a
 * grid of feature tiles, and each tile opens its management screen. onCreate registers the
 * activity with ActivityStack, fills the header from LoginManager's login info, and builds the
 * grid from the icon array and the function_name string array. onResume re-reads the store name,
 * type and photo when LoginManager's logged-in flag is set, then clears that flag. Pressing Back
 * twice within two seconds closes every stacked activity and ends the process.
 */
package com.melbebex.propertycloud_mv.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.FunctionBean;
import com.melbebex.propertycloud_mv.bean.LoginInfoBean;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.util.ActivityStack;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;
import com.melbebex.propertycloud_mv.ui.clientinfo.ClientInfoListActivity;
import com.melbebex.propertycloud_mv.ui.commentlist.CommentListActivity;
import com.melbebex.propertycloud_mv.ui.goodsmanage.GoodsManageActivity;
import com.melbebex.propertycloud_mv.ui.groupbuy.GroupBuyActivity;
import com.melbebex.propertycloud_mv.ui.indentmanage.IndentActivity;
import com.melbebex.propertycloud_mv.ui.login.LoginActivity;
import com.melbebex.propertycloud_mv.ui.promotionmanage.PromotionManageActivity;
import com.melbebex.propertycloud_mv.ui.salesstatistics.SalesStatisticsActivity;
import com.melbebex.propertycloud_mv.ui.setting.SettingActivity;
import com.melbebex.propertycloud_mv.ui.shopmanage.StoreManageActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private GridView functionGrid;
    private List<FunctionBean> functionList;
    private String[] functionNames;
    private BaseListAdapter<FunctionBean> functionAdapter;
    private TextView storeNameView;
    private TextView storeTypeView;
    private ImageView headerImage;
    private LinearLayout notLoginLayout;
    private LinearLayout loginLayout;
    /**
     * Tile icons in click order: index i here pairs with functionNames[i] and with case i in the
     * grid's click switch, so reordering one means reordering all three.
     */
    private int[] functionIcons = {R.drawable.indent,
            R.drawable.store,
            R.drawable.good,
            R.drawable.clientele,
            R.drawable.groupon,
            R.drawable.promotion,
            R.drawable.comment,
            R.drawable.sellstatistics,
            R.drawable.more};
    /**
     * Time in milliseconds of the last Back press that showed the exit toast; starting at 0 puts
     * the first press outside the two-second window.
     */
    private long lastBackPressTime = 0;
    private TextView totalSalesView;
    private TextView monthSalesView;
    private TextView daySalesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered so that finishAllActivities in onKeyDown also closes this screen before the
        // process exits.
        ActivityStack.getInstance().pushActivity(this);
        //去掉标题栏的返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Both init methods look up the header views during onCreate, which runs before onResume,
        // so the fields that onResume writes are already assigned.
        initUserInfo();
        initFunctionGrid();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLoggedIn works as a one-shot flag: when set, the name, type and photo are refreshed
        // and the flag is cleared, so later resumes skip the refresh until something sets it
        // again. The sales figures and the layout visibility stay as initUserInfo left them.
        if (LoginManager.getInstance().isLoggedIn()) {
            storeNameView.setText(LoginManager.getInstance().getLoginInfo().getStoreName());
            storeTypeView.setText(LoginManager.getInstance().getLoginInfo().getStoreType());
            ImageUtil.loadImage(this, LoginManager.getInstance().getLoginInfo().getHeadPhoto(), headerImage);
            LoginManager.getInstance().setLoggedIn(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The main menu is inflated first, then the superclass decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes straight to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化功能区的九宫格按钮
     */
    private void initFunctionGrid() {
        functionGrid = (GridView) findViewById(R.id.main_function_grid);
        functionList = new ArrayList<>();
        functionNames = this.
                getResources().
                getStringArray(R.array.function_name);
        // The loop runs over the icon count, so the function_name array needs at least as many
        // entries as functionIcons (nine) or the indexing throws; any extra names get no tile.
        for (int i = 0; i < functionIcons.length; i++) {
            FunctionBean fb = new FunctionBean();
            fb.setFunctionName(functionNames[i]);
            fb.setFunctionDrawable(functionIcons[i]);
            functionList.add(fb);
        }
        //如果九宫格的个数不是3的整数倍，以透明的背景进行填充
        if (functionNames.length % 3 != 0) {
            // Adds fill − 1 blank tiles: 11 names give fill 2 and one blank, 10 names give fill 1
            // and none. Blank tiles have an empty name, which bindView uses to drop the pressed
            // selector.
            int fill = functionNames.length % 3;
            for (int i = 1; i < fill; i++) {
                FunctionBean fb = new FunctionBean();
                fb.setFunctionName("");
                fb.setFunctionDrawable(R.drawable.translate_img);
                functionList.add(fb);
            }
        }
        functionAdapter = new BaseListAdapter<FunctionBean>(MainActivity.this, functionList, R.layout.main_item) {
            @Override
            public void bindView(ViewHolder holder, FunctionBean obj) {
                holder.setImageResourceId(R.id.function_drawable, obj.getFunctionDrawable());
                holder.setText(R.id.function_name, obj.getFunctionName());
                // An empty name marks a padding tile, which gets the plain window background
                // instead of the clickable selector.
                if (StringUtil.isEmpty(obj.getFunctionName())) {
                    holder.findViewById(R.id.main_item_lay).setBackgroundResource(R.color.windowBackground);
                } else {
                    holder.findViewById(R.id.main_item_lay).setBackgroundResource(R.drawable.seletor_main_item);
                }

            }
        };
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tile needs login info; without it a toast is shown and nothing opens.
                // Padding tiles past position 8 match no case and do nothing.
                if (LoginManager.getInstance().getLoginInfo() == null) {
                    ToastUtil.showToast(MainActivity.this, getString(R.string.please_login));
                    return;
                }

                switch (position) {
                    case 0: // 订单管理
                        startActivity(new Intent(MainActivity.this, IndentActivity.class));
                        break;
                    case 1: // 门店管理
                        startActivity(new Intent(MainActivity.this, StoreManageActivity.class));
                        break;
                    case 2: // 商品管理
                        startActivity(new Intent(MainActivity.this, GoodsManageActivity.class));
                        break;
                    case 3: // 客户管理
                        startActivity(new Intent(MainActivity.this, ClientInfoListActivity.class));
                        break;
                    case 4: // 团购
                        startActivity(new Intent(MainActivity.this, GroupBuyActivity.class));
                        break;
                    case 5: // 商品促销
                        startActivity(new Intent(MainActivity.this, PromotionManageActivity.class));
                        break;
                    case 6: // 评论
                        startActivity(new Intent(MainActivity.this, CommentListActivity.class));
                        break;
                    case 7: // 销量统计
                        startActivity(new Intent(MainActivity.this, SalesStatisticsActivity.class));
                        break;
                    case 8: // 更多
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                }
            }
        });
    }

    private void initUserInfo() {
        loginLayout = (LinearLayout) findViewById(R.id.login_lay);
        notLoginLayout = (LinearLayout) findViewById(R.id.not_login_lay);
        headerImage = (ImageView) findViewById(R.id.header_img);
        storeNameView = (TextView) findViewById(R.id.store_name);
        storeTypeView = (TextView) findViewById(R.id.store_type);
        totalSalesView = (TextView) findViewById(R.id.total_sales);
        monthSalesView = (TextView) findViewById(R.id.month_sales);
        daySalesView = (TextView) findViewById(R.id.day_sales);

        // The login info decides which header block is visible; when it is null only the
        // not-logged-in block shows. Each text goes through nullToEmpty so a missing field shows
        // as blank, and an empty photo URL falls back to the bundled header drawable.
        if (LoginManager.getInstance().getLoginInfo() != null) {
            LoginInfoBean bean = LoginManager.getInstance().getLoginInfo();
            loginLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            if (StringUtil.isEmpty(bean.getHeadPhoto())) {
                headerImage.setImageResource(R.drawable.header);
            } else {
                ImageUtil.loadImage(this, bean.getHeadPhoto(), headerImage);
            }
            storeNameView.setText(StringUtil.nullToEmpty(bean.getStoreName()));
            storeTypeView.setText(StringUtil.nullToEmpty(bean.getStoreType()));
            totalSalesView.setText(StringUtil.nullToEmpty(bean.getTotalSales()));
            monthSalesView.setText(StringUtil.nullToEmpty(bean.getMonthSales()));
            daySalesView.setText(StringUtil.nullToEmpty(bean.getDaySales()));
        } else {
            loginLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }

        // The listener is set in both branches, but it can only be tapped while the not-logged-in
        // block is visible.
        notLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回按键，用户双击的再次退出软件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t shows the toast and stores t; a second press at t+1500 ms
            // falls within 2000 ms and exits, while one at t+2500 ms shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 移除打开过的Activity
                ActivityStack.getInstance().finishAllActivities();
                // 退出虚拟机
                System.exit(0);
            }
            // Consumes the Back key, so a single press never triggers the default finish of this
            // activity.
            return true;
        }

        // Other keys return false without calling super, so this activity does no default key
        // handling for them.
        return false;
    }

}
