/*
 * Shows the comments fetched for the logged-in user's ID in a pull-to-refresh list that pages
 * through server results. onCreate builds the request from the login info, wires the views and
 * fetches page 0. Pulling down resets to page 0 and pulling up advances the page, and both go
 * through loadComments. Its callback either replaces or appends to the comments list behind the
 * adapter. Tapping a photo inside a comment opens ZoomImageActivity on that photo.
 */
package com.melbebex.propertycloud_mv.ui.commentlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.CommentBean;
import com.melbebex.propertycloud_mv.bean.CommonDataBean;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.widght.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private RelativeLayout loadingLayout;
    private HttpService apiClient;
    /**
     * Request body reused for every call; its ID is set once in onCreate and only the page number
     * changes between requests.
     */
    private CommonDataBean requestParams;
    private BaseListAdapter<CommentBean> commentAdapter;
    /**
     * Set by either pull gesture so the response handlers know to end the refresh animation; the
     * first load from onCreate leaves it false.
     */
    private boolean refreshing = false;//是否是刷新状态
    /**
     * Zero-based page to request next; loadComments sends it, and the handlers roll it back when a
     * later page fails or comes back empty.
     */
    private int page = 0;
    /**
     * Backing list shared with commentAdapter.items; a page 0 response replaces it with the parsed
     * list, later pages append to it.
     */
    private List<CommentBean> comments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_pulltorefresh_listview);
        apiClient = new HttpServiceImpl();
        requestParams = new CommonDataBean();
        requestParams.setID(LoginManager.getInstance().getLoginInfo().getUserId());
        initViews();
        loadComments();

    }

    private void initViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pullRefreshListView.getRefreshableView();
        comments = new ArrayList<>();
        // A fresh photo adapter is built on every bind, so a recycled row's grid only ever shows
        // the current comment's photos.
        commentAdapter = new BaseListAdapter<CommentBean>(this, comments, R.layout.comment_item) {
            @Override
            public void bindView(ViewHolder holder, CommentBean obj) {
                holder.setText(R.id.client_info_nickname, StringUtil.nullToEmpty(obj.getEvaluationPeople()));
                holder.setText(R.id.time, formatTime(obj.getTime()));
                holder.setText(R.id.details, StringUtil.nullToEmpty(obj.getContent()));
                holder.setImageUrl(R.id.client_info_header,obj.getHeadPhoto());
                NoScrollGridView noScrollGridView = (NoScrollGridView) holder.findViewById(R.id.imgs);
                List<CommentBean.Photo> photos = new ArrayList<>();
                BaseListAdapter<CommentBean.Photo> photoAdapter = new BaseListAdapter<CommentBean.Photo>(CommentListActivity.this, photos, R.layout.simple_img) {
                    @Override
                    public void bindView(ViewHolder holder, CommentBean.Photo obj) {
                        holder.setImageUrl(R.id.img,obj.getUrl());
                    }
                };
                noScrollGridView.setAdapter(photoAdapter);
                // The empty list given to the constructor is swapped for this comment's own photo
                // list before the grid is told to redraw.
                photoAdapter.items = obj.getPhotos();
                photoAdapter.notifyDataSetChanged();
                noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(CommentListActivity.this, ZoomImageActivity.class);
                        ArrayList<String> imageUrls = new ArrayList<>();
                        // Every photo URL of this comment is sent along with the tapped index, so
                        // the viewer can page through the whole set starting at the tapped one.
                        for (int i = 0; i < photoAdapter.items.size(); i++) {
                            imageUrls.add(photoAdapter.items.get(i).getUrl());
                        }
                        intent.putStringArrayListExtra("img", imageUrls);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

            }
        };

        listView.setAdapter(commentAdapter);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page) on the same list.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                refreshing = true;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                refreshing = true;
                loadComments();
            }
        });

    }

    private void loadComments() {
        // The page is copied into the request at send time; the callbacks below read the field
        // again when the response arrives.
        requestParams.setPage(page);
        apiClient.postJson(this, "/GetEvaluation", requestParams, "", new ResultListener() {
            @Override
            public void onSuccess(String resultJson) {
                // Hidden on both success and error, so the initial loading view goes away whatever
                // the outcome.
                loadingLayout.setVisibility(View.GONE);
                // json转换成 List
                Gson gson = new Gson();
                List<CommentBean> result = gson.fromJson(resultJson, new TypeToken<List<CommentBean>>() {
                }.getType());
                if (result != null && result.size() > 0) {
                    // Page 0 swaps in the parsed list and repoints the adapter at it, so later
                    // addAll calls on comments reach the adapter too.
                    if (page == 0) {
                        comments = result;
                        commentAdapter.items = comments;
                    } else {
                        comments.addAll(result);

                    }
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page clears the list; an empty later page undoes the pull-up
                    // increment, e.g. page 3 returning nothing sets page back to 2, so the next
                    // pull asks for 3 again.
                    if (page == 0) {
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(CommentListActivity.this, "暂无评论数据");
                    } else {
                        page--;
                        ToastUtil.showToast(CommentListActivity.this, "暂无更多评论数据");
                    }
                }

                // Only the pull gestures start the refresh indicator, so only they need it
                // stopped.
                if (refreshing) {
                    pullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String error) {
                loadingLayout.setVisibility(View.GONE);
                // Same rollback as an empty later page; page 0 has nothing to roll back to.
                if (page != 0)
                    page--;
                if (refreshing) {
                    pullRefreshListView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * An empty time shows a fixed placeholder text; otherwise every T becomes a space, so a stamp
     * shaped like yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
     */
    private String formatTime(String time)
    {
        if (StringUtil.isEmpty(time))
        {
            return "很久以前";
        } else
        {
            return time.replaceAll("T", " ");
        }
    }
}
