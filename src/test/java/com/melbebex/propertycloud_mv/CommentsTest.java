/*
 * Drives the comment list screen against an in-process stub server. The test logs in, opens the
 * list from the main grid and pulls to page through it, then checks the rows against the server's
 * comment data, which is read under the server lock. The tests also cover the photo viewer and its
 * page counter, and how paging steps back when a page comes back empty or the request fails.
 */
package com.melbebex.propertycloud_mv;

import static com.melbebex.propertycloud_mv.CustomersTest.drag;
import static com.melbebex.propertycloud_mv.CustomersTest.rowText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbebex.propertycloud_mv.ui.commentlist.CommentListActivity;
import com.melbebex.propertycloud_mv.ui.commentlist.ExtendedViewPager;
import com.melbebex.propertycloud_mv.ui.commentlist.ZoomImageActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class CommentsTest extends ScreenTestBase {
    private CommentListActivity activity;
    private PullToRefreshListView pull;
    private ListView list;

    /**
     * The seventh grid tile opens the comment list. The list's count includes a header entry, so
     * 11 entries means 10 comments, and the first comment is at position 1.
     */
    private void openList() throws Exception {
        MainActivity main = login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 6, 6);
        activity = follow(main, CommentListActivity.class);
        pull = activity.findViewById(R.id.pull_refresh_list);
        list = pull.getRefreshableView();
        waitFor(() -> list.getCount() == 11);
    }

    private JsonObject comment(String id) {
        // The server's data is read under the same lock the test uses when it edits that data.
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("comments")) {
                if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Null when no comment has that ID.
        return null;
    }

    /** 11 comments: a pull up brings the 11th, a pull down page 0; a photo opens the viewer, whose counter follows the page. */
    @Test
    public void listPagesAndPhotoViewer() throws Exception {
        openList();
        assertEquals(comment("301").get("Content").getAsString(), rowText(list, 1, R.id.details));
        // A pull up asks for the next page of 10 comments; only comment 311 is left, so the count
        // grows to 12.
        drag(pull, -200);
        waitFor(() -> list.getCount() == 12);
        assertEquals(comment("311").get("Content").getAsString(), rowText(list, 11, R.id.details));
        // A pull down reloads page 0 and drops the extra row.
        drag(pull, 200);
        waitFor(() -> list.getCount() == 11);

        // Position 7 holds comment 307 (position 1 holds 301). Its photo grid is built off-screen,
        // and the second photo is tapped.
        GridView photos = list.getAdapter().getView(7, null, list).findViewById(R.id.imgs);
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        ZoomImageActivity zoom = follow(activity, ZoomImageActivity.class);
        List<String> urls = new ArrayList<>();
        for (JsonElement p : comment("307").getAsJsonArray("Photos")) {
            urls.add(p.getAsJsonObject().get("Url").getAsString());
        }
        assertEquals(urls, zoom.getIntent().getStringArrayListExtra("img"));
        // The counter is one-based: index 1 of 3 photos reads "2/3".
        assertEquals("2/3", text(zoom, R.id.viewpager_tip));
        ExtendedViewPager pager = zoom.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", text(zoom, R.id.viewpager_tip));
        pager.setCurrentItem(0);
        assertEquals("1/3", text(zoom, R.id.viewpager_tip));

        // Started without the img extra, the viewer shows an error toast.
        launch(ZoomImageActivity.class, new Intent());
        assertEquals("图片错误", ShadowToast.getTextOfLatestToast());
    }

    /** Adds 20 comments on store 1, older than the others. */
    private void addComments() {
        // IDs run from "400" to "4019", and all 20 share a year-2000 time, so they sort after the
        // seeded comments.
        synchronized (server) {
            for (int i = 0; i < 20; i++) {
                JsonObject c = new JsonObject();
                for (String[] kv : new String[][] {{"ID", "40" + i}, {"Store", "1"}, {"UserID", "501"},
                        {"Content", "旧评论" + i}, {"Time", "2000-01-01T10:00:00"}}) {
                    c.addProperty(kv[0], kv[1]);
                }
                c.add("Photos", new JsonArray());
                server.db.getAsJsonArray("comments").add(c);
            }
        }
    }

    /** An empty page and a failed one (server stopped) step the page back, so the next pull up asks for it again. */
    @Test
    public void pagingStepsBackOnEmptyOrFailedPage() throws Exception {
        openList();
        drag(pull, -200);
        waitFor(() -> list.getCount() == 12);
        // Page 2 is empty at this point. The toast shows, and the page number steps back so that
        // the next pull asks for page 2 again.
        drag(pull, -200);
        waitForToast("暂无更多评论数据");
        addComments();
        drag(pull, -200);
        // The repeated request for page 2 now returns 10 of the added comments: 12 + 10 = 22.
        waitFor(() -> list.getCount() == 22);

        int port = server.port();
        // With the server down, the pull fails with the network error and the page number steps
        // back again.
        server.stop();
        drag(pull, -200);
        waitForToast(activity.getString(R.string.network_error));
        // The server is restarted on the same port so the app's base URL still reaches it. It is a
        // new object, so the comments are added to its data again.
        server = StubServer.start(port);
        addComments();
        drag(pull, -200);
        // The page requested again after the failure yields one more row, 23 in all, and that row
        // is 旧评论19.
        waitFor(() -> list.getCount() == 23);
        assertEquals("旧评论19", rowText(list, 22, R.id.details));
    }
}
