/*
 * Robolectric tests that start the app at home through AppRun's atHome() and drive it with the
 * Phone helper against the fake server. Each test checks what reaches the screen: the activity on
 * top, view texts, toasts, addresses loaded into WebViews and intents handed outside the app
 * (phone.outside). Each also checks what reaches the server, through server.calls and the data in
 * server.info. Some tests change server.info before atHome() so the app loads the changed data.
 * The share tests read and set the static fields ShareAction.last and ShareUtil.Appid, which
 * outlive a single test, so shareBranches puts Appid back after changing it.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenverex.courier.activity.ManageDescriptionDetailActivity;
import com.zenverex.courier.activity.ManagementDeskActivity;
import com.zenverex.courier.activity.ShareUtil;
import com.zenverex.courier.activity.SystemMessageDetailActivity;
import com.zenverex.courier.activity.Training1Activity;
import com.zenverex.courier.activity.TrainVideoTypeActivity;
import com.zenverex.courier.activity.TrainingDetailActivity;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.newjwx.activity.IndustryDetailsActivity;
import com.zenverex.courier.widget.PublicWebViewActivity;

import org.junit.Test;

import java.util.Map;

/** News and help pages, system messages, training, share from home. */
public class InfoTest extends AppRun {

    /**
     * Takes the first view with this id as a WebView and returns the last address given to its
     * loadUrl, as Robolectric's shadow records it; pages filled through loadDataWithBaseURL do not
     * show up here.
     */
    private static String url(Phone phone, String webViewId) {
        return shadowOf((WebView) phone.find(webViewId, 0)).getLastLoadedUrl();
    }

    /**
     * Counts recorded server calls that begin with the path, so calls carrying any query string
     * after it still count. Tests compare this count before and after an action instead of relying
     * on an absolute number.
     */
    private int calls(String path) {
        int n = 0;
        for (String call : server.calls) {
            if (call.startsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /** Opens the drawer ("我的") of home and lets it slide open. */
    private static void openDrawer(Phone phone) {
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
    }

    @Test
    public void newsAndHelpPagesOpen() {
        Phone phone = atHome();
        openDrawer(phone);
        phone.click("industry_news_ll");
        assertSame(PublicWebViewActivity.class, phone.top().getClass());
        assertEquals("行业新闻", phone.text("txt_title_name"));
        assertEquals("https://url.cn/5qUpQ70", url(phone, "web_public"));
        phone.back();

        // The management desk (joined to home by the merchant jobs) leads to the common questions.
        phone.top().startActivity(new Intent(phone.top(), ManagementDeskActivity.class));
        // Lets the started activity come to the top before its views are clicked.
        phone.settle();
        phone.click("ll_method_management");
        assertEquals("常见问题", phone.text("txt_title_name"));
        assertEquals("配送超时怎么办", phone.text("tv_management_item"));
        // Rows of the question list share the id ll_description. Row 0 opens a text detail, while
        // row 2 opens a web page whose address must be the href of the third regulation in
        // server.info; together they cover both detail branches.
        phone.click("ll_description", 0);
        assertSame(ManageDescriptionDetailActivity.class, phone.top().getClass());
        assertTrue(phone.text("tv_drscription_content").startsWith("配送超时请先联系客户说明情况"));
        phone.back();
        phone.click("ll_description", 2);
        assertEquals("配送员管理办法", phone.text("txt_title_name"));
        assertEquals(server.info.regulations.get(2).get("href"), url(phone, "wv_description_content"));
    }

    /**
     * Starts the news detail straight from whichever activity is on top, with the id in the newsId
     * extra, then settles.
     */
    private static void openNews(Phone phone, String newsId) {
        Intent intent = new Intent(phone.top(), IndustryDetailsActivity.class);
        intent.putExtra("newsId", newsId);
        phone.top().startActivity(intent);
        phone.settle();
    }

    @Test
    public void newsDetailShowsTheArticleOrTheServersRefusal() {
        // The desk's news list (merchant jobs) opens a news item by its id.
        Phone phone = atHome();
        openNews(phone, "3 ");
        // The article arrives asynchronously, so the test waits for the web view to become visible
        // instead of asserting at once.
        phone.until(() -> phone.top().findViewById(R.id.wv_description_content).getVisibility() == View.VISIBLE, 20);
        // The article is handed over as HTML data, not as an address, so it is read from the last
        // loadDataWithBaseURL call rather than through url().
        String page = shadowOf((WebView) phone.find("wv_description_content", 0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("安全月期间请遵守交通规则"));
        openNews(phone, "9");
        // Id 9 is refused by the server. The toast is awaited, and the content text must still
        // hold its loading placeholder, which shows that nothing replaced it.
        phone.until(() -> "该新闻不存在".equals(phone.toast()), 20);
        assertEquals("该新闻不存在", phone.toast());
        assertEquals("加载中...", phone.text("tv_drscription_content"));
    }

    @Test
    public void systemMessagesPageAndReadingLowersTheBadge() {
        Phone phone = atHome();
        // The home badge shows the unread count from the server, which is 12 with the seeded
        // notices.
        phone.until(() -> phone.text("txt_sys_num").equals("12"), 20);
        assertEquals("12", phone.text("txt_sys_num"));
        phone.click("ll_message");
        ListView list = (ListView) phone.find("my_comment", 0);
        // Two of the adapter's rows are not messages, so subtracting 2 leaves the message rows:
        // the first page holds 10 of the 12.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // Scrolls down by at most five list heights until the last row is visible, so the
        // load-more footer can be clicked.
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        phone.click("加载更多");
        // The second page adds the remaining 2 messages, taking the count from 10 to 12.
        phone.until(() -> list.getAdapter().getCount() - 2 == 12, 20);
        assertEquals(12, list.getAdapter().getCount() - 2);

        // Scrolls back to the top so that row 1 is laid out and can be clicked.
        for (int i = 0; i < 5 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-list.getHeight());
        }
        phone.click("system_message_list", 1);
        assertSame(SystemMessageDetailActivity.class, phone.top().getClass());
        assertEquals("系统通知第11条", phone.text("tv_message_title"));
        // Opening notice 11 makes the app report it read; the server keeps read ids per courier,
        // here under 1001.
        phone.until(() -> server.info.read.containsKey("1001"), 20);
        assertTrue(server.info.read.get("1001").contains("11"));
        phone.back();
        phone.back();
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        // Back on home the badge must drop by one, from 12 to 11.
        phone.until(() -> phone.text("txt_sys_num").equals("11"), 5);
        assertEquals("11", phone.text("txt_sys_num"));
        openDrawer(phone);
        assertEquals("11", phone.text("txt_sys1_num"));
    }

    @Test
    public void messageBranches() {
        // Marks notice 11 as read for courier 1001 before the app starts, so the app loads it as
        // already read.
        server.info.read.put("1001", new java.util.HashSet<>(java.util.Arrays.asList("11")));
        Phone phone = atHome();
        phone.click("ll_message");
        // A notice whose content is a link opens as a web page.
        phone.click("system_message_list", 0);
        // Notice 0 holds only a link, so its text block is hidden and its content is loaded as the
        // web view's address.
        assertEquals(View.GONE, phone.top().findViewById(R.id.ll_system_message_content).getVisibility());
        assertEquals(server.info.notices.get(0).get("content"), url(phone, "wb_system_message"));
        phone.back();
        phone.back();
        // A read notice opens without marking it read again.
        int reads = calls("ci/wUserController.do?readNotice");
        phone.click("system_message_list", 1);
        assertEquals("系统通知第11条", phone.text("tv_message_title"));
        // Gives a possible read call half a second to go out before the count is compared.
        phone.waitSeconds(0.5);
        assertEquals(reads, calls("ci/wUserController.do?readNotice"));
        phone.back();
        phone.back();

        // With no notices at all the badges go and the list says so.
        server.info.notices.clear();
        // The badges are checked after opening the drawer and waiting, because their values come
        // from the server's now empty notice list.
        openDrawer(phone);
        phone.until(() -> phone.top().findViewById(R.id.txt_sys_num).getVisibility() == View.GONE, 20);
        assertEquals(View.GONE, phone.top().findViewById(R.id.txt_sys_num).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.txt_sys1_num).getVisibility());
        // The screen reached from ll_share must show the empty text once the notice list is empty.
        phone.click("ll_share");
        phone.until(() -> phone.screen().contains("暂无消息"), 20);
        assertTrue(phone.screen(), phone.screen().contains("暂无消息"));
    }

    @Test
    public void aMessageWhoseTextNamesALinkShowsTheText() {
        // Plain text followed by an address, unlike notice 0 whose whole content is a link; such a
        // notice must keep its text block visible and show the text unchanged.
        String content = "配送员手册已更新，详见 http://127.0.0.1:8081/static/notice/handbook.html";
        server.info.notices.get(1).put("content", content);
        Phone phone = atHome();
        phone.click("ll_message");
        phone.click("system_message_list", 1);
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ll_system_message_content).getVisibility());
        assertEquals(content, phone.text("tv_message_content"));
    }

    @Test
    public void trainingVideosAndDocuments() {
        Phone phone = atHome();
        openDrawer(phone);
        phone.click("ll_training");
        assertSame(Training1Activity.class, phone.top().getClass());
        // The type list comes from the server, so the test waits for one of its names before
        // clicking.
        phone.until(() -> phone.screen().contains("服务礼仪"), 20);
        phone.click("ll_root_train_type", 0);
        assertSame(TrainVideoTypeActivity.class, phone.top().getClass());
        assertEquals("配送规范", phone.text("txt_title_name"));
        assertEquals("取件流程", phone.text("tv_value_itvt"));
        phone.click("ll_item_root", 0);
        assertSame(TrainingDetailActivity.class, phone.top().getClass());
        // Resource 1 of this list is a video; the app hands it outside as an intent, and the last
        // one in phone.outside must carry the mp4 type and the full address.
        phone.click("ll_item_root_train", 1);
        Intent video = phone.outside.get(phone.outside.size() - 1);
        assertEquals("video/mp4", video.getType());
        assertEquals("http://127.0.0.1:8086/static/train/check.mp4", video.getDataString());
        phone.back();
        phone.back();

        // Type 2 lists its documents directly, so a resource row is clicked without first choosing
        // a sub-type.
        phone.click("ll_root_train_type", 2);
        assertEquals("员工手册", phone.text("txt_title_name"));
        assertEquals("配送员手册", phone.text("tv_name_train"));
        phone.click("ll_item_root_train", 1);
        // This phone has no browser to open a document in.
        assertEquals("找不到可使用的浏览器", phone.toast());
    }

    @Test
    public void trainingBranches() {
        // Resources are keyed by type id. The first video of 111 gets a path with no host, and the
        // first entry of 21 gets an empty address.
        Map<String, Object> video = server.info.resources.get(111).get(0);
        video.put("url", "/static/train/pickup.mp4");
        server.info.resources.get(21).get(0).put("url", "");
        Phone phone = atHome();
        openDrawer(phone);
        phone.click("ll_training");
        phone.until(() -> phone.screen().contains("服务礼仪"), 20);
        // Type 1's first sub-type has no resources.
        phone.click("ll_root_train_type", 1);
        phone.click("ll_item_root", 0);
        // A type without resources shows the empty view.
        assertTrue(phone.screen(), phone.screen().contains("暂无数据"));
        phone.back();
        phone.back();

        phone.click("ll_root_train_type", 0);
        phone.click("ll_item_root", 0);
        // Remembers how many intents went outside, so the next step can prove that a refused video
        // sends none.
        int outside = phone.outside.size();
        phone.click("ll_item_root_train", 0);
        // The test expects the path without a host to be refused with this toast.
        assertEquals("视频播放地址错误", phone.toast());
        assertEquals(outside, phone.outside.size());
        phone.back();
        phone.back();
        phone.click("ll_root_train_type", 2);
        phone.click("ll_item_root_train", 0);
        // The document whose address was emptied gives its own toast.
        assertEquals("文件地址错误", phone.toast());
    }

    @Test
    public void trainingTilesListResources() {
        Phone phone = atHome();
        openDrawer(phone);
        phone.click("ll_training");
        // The video tile goes straight to the resource list without the type pages.
        phone.click("ll_video");
        assertSame(TrainingDetailActivity.class, phone.top().getClass());
        // until returns whether the condition was met in time, so its result is asserted directly,
        // with the screen dump as the failure message.
        assertTrue(phone.screen(), phone.until(() -> phone.screen().contains("送达确认"), 20));
        phone.back();
        phone.click("ll_document");
        assertTrue(phone.screen(), phone.until(() -> phone.screen().contains("服务用语"), 20));
    }

    @Test
    public void shareFromHome() {
        Phone phone = atHome();
        // The marquee text comes with the home data, so it is awaited before being clicked to open
        // the share popup.
        phone.until(() -> phone.screen().contains("邀请好友成为配送员"), 20);
        phone.click("marqueeTxt");
        // The popup offers four platforms; item 2 is QQ.
        assertEquals(4, ((android.widget.GridView) phone.find("pop_share_gv", 0)).getCount());
        phone.item("pop_share_gv", 2);
        // ShareAction.last holds the most recent share action with its platform, title, text and
        // target, which the assertions read.
        ShareAction share = ShareAction.last;
        assertSame(SHARE_MEDIA.QQ, share.platform);
        assertEquals("一起来当配送员", share.title);
        assertEquals("接单自由，收入日结，快来加入吧", share.text);
        // The target carries the seeded courier's id as inviter.
        assertEquals("http://127.0.0.1:8081/static/invite.html?inviter=1001", share.targetUrl);
        assertEquals("QQ分享成功", phone.toast());
        // A completed share closes the popup.
        assertFalse(phone.screen().contains("分享到"));
    }

    @Test
    public void shareBranches() {
        Phone phone = atHome();
        phone.until(() -> phone.screen().contains("邀请好友成为配送员"), 20);
        // Before anything is changed, Appid holds the id the server gave at startup.
        assertEquals("wx-courier-app", ShareUtil.Appid);
        // Cleared, so a null afterwards proves that cancelling built no share action.
        ShareAction.last = null;
        phone.click("marqueeTxt");
        phone.click("pop_share_cancle");
        assertFalse(phone.screen().contains("分享到"));
        assertNull(ShareAction.last);

        // WeChat needs the app id the server gives; without it nothing is shared.
        ShareUtil.Appid = null;
        phone.click("marqueeTxt");
        phone.item("pop_share_gv", 1);
        assertEquals("暂未开放该分享，请使用其它分享", phone.toast());
        assertNull(ShareAction.last);
        // The id is restored for later tests, since the field is static. Item 0 is clicked without
        // reopening the marquee, so the popup must have stayed open after the refused share.
        ShareUtil.Appid = "wx-courier-app";
        phone.item("pop_share_gv", 0);
        assertSame(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.last.platform);
        assertEquals("朋友圈分享成功", phone.toast());
    }
}
