package com.selletix.jxtcloud;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.jxtcloud.abase.imagebrowsing.JavascriptInterfaceShowImages;
import com.selletix.jxtcloud.abase.imagebrowsing.showImg.ImagePagerActivity;
import com.selletix.jxtcloud.activity.BehaveInSchoolActivity;
import com.selletix.jxtcloud.activity.MainActivity;
import com.selletix.jxtcloud.activity.SearchActivity;
import com.selletix.jxtcloud.rongyun.activity.DocumentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KnowledgeTest extends AppTestBase {

    /** The knowledge tab's list of the category shown now. */
    private static ListView knowledgeList(Activity main) {
        return (ListView) main.findViewById(R.id.zixun_content_fill).findViewById(R.id.xListView);
    }

    @Test
    public void knowledgeTabListsEachCategoryPageByPageAndAnArticleOpensItsImages() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        main.findViewById(R.id.main_nav_tab3).performClick();
        idle();
        ListView list = knowledgeList(main);
        List<String> campus = waitForRows(list, 10, " ");
        assertEquals("实验小学举行春季开学典礼 实验小学\t\t2025-03-12", campus.get(0));
        loadMore(list);
        assertEquals("三月份升旗仪式 实验小学\t\t2025-03-01", waitForRows(list, 12, " ").get(11));

        tap(list, "实验小学举行春季开学典礼");
        final DocumentActivity doc = (DocumentActivity) startNext(main);
        assertEquals("实验小学举行春季开学典礼", text(doc, R.id.title));
        final WebView web = (WebView) doc.findViewById(R.id.document_webview);
        waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("实验小学举行春季开学典礼。详情请关注学校通知。"));
        // once the page is loaded, the screen's script makes a tap on an <img> hand every src to "imagelistner"
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.imagelistner.imageBrowerWithPosition(j1,urls)"));
        List<String> urls = new ArrayList<>();
        for (Matcher m = Pattern.compile("<img src=\"([^\"]*)\"").matcher(html); m.find(); ) urls.add(m.group(1));
        assertEquals("http://127.0.0.1:" + server.port() + "/JXT3/upload/knowledge/k1-2.jpg", urls.get(1));
        ((JavascriptInterfaceShowImages) shadowOf(web).getJavascriptInterface("imagelistner"))
                .imageBrowerWithPosition(1, urls.toArray(new String[0]));
        Activity viewer = startNext(doc);
        assertTrue(viewer instanceof ImagePagerActivity);
        assertEquals("2/2", text(viewer, R.id.indicator));

        String[][] categories = {{"教育方法", "如何培养孩子的阅读习惯 家庭教育周刊\t\t2025-02-20", "3"},
                {"饮食常识", "春季饮食要注意什么 健康饮食网\t\t2025-02-25", "2"},
                {"生活常识", "夏季防溺水常识 安全教育平台\t\t2025-02-28", "2"},
                {"校园新闻", "实验小学举行春季开学典礼 实验小学\t\t2025-03-12", "10"}};
        for (String[] c : categories) {
            clickText(main, c[0]);
            assertEquals(main.getResources().getColor(R.color.main_color), ((TextView) findText(main.getWindow().getDecorView(), c[0])).getCurrentTextColor());
            List<String> shown = waitForRows(knowledgeList(main), Integer.parseInt(c[2]), " ");
            assertEquals(c[1], shown.get(0));
        }
    }

    @Test
    public void knowledgeSearchListsTheArticlesWhoseTitleHasTheKeyword() throws Exception {
        MainActivity main = (MainActivity) loginAs("zhangsan", "123456");
        main.findViewById(R.id.main_nav_tab3).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.nav_right_ll).performClick();
        SearchActivity search = (SearchActivity) startNext(main);
        search.findViewById(R.id.search_btn).performClick();
        waitForToast("请输入关键字");
        assertNull(search.noScrollListView.getAdapter());

        type(search, R.id.seach_content, "饮食");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(Arrays.asList("食堂饮食安全检查结果公布 实验小学\t\t2025-03-09\t\t 分类:校园新闻",
                "春季饮食要注意什么 健康饮食网\t\t2025-02-25\t\t 分类:饮食常识"), waitForRows(search.noScrollListView, 2, " "));
        tap(search.noScrollListView, "春季饮食要注意什么");
        DocumentActivity doc = (DocumentActivity) startNext(search);
        final WebView web = (WebView) doc.findViewById(R.id.document_webview);
        waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("春季宜清淡，多吃时令蔬菜。"));

        type(search, R.id.seach_content, "火星");
        search.findViewById(R.id.search_btn).performClick();
        waitForToast("我已经很努力了，没有找到您想要的数据");
        assertEquals(0, rowViews(search.noScrollListView).size());
    }

    @Test
    public void aDateSearchOfBehaviourRecordsPagesByPullingAndNeedsAStartDate() throws Exception {
        loginAs("zhangsan", "123456");
        BehaveInSchoolActivity records = start(BehaveInSchoolActivity.class);
        records.findViewById(R.id.nav_right_ll).performClick();
        SearchActivity search = (SearchActivity) startNext(records);
        assertEquals(View.GONE, search.findViewById(R.id.seach_content).getVisibility());
        pull(search.scrollView, Mode.PULL_FROM_START);
        waitForToast("开始时间不能为空");
        ShadowToast.reset();
        pull(search.scrollView, Mode.PULL_FROM_END);
        waitForToast("开始时间不能为空");
        assertNull(search.noScrollListView.getAdapter());

        pickDate(search, R.id.start_time_ll, 2024, 2, 1);
        pickDate(search, R.id.end_time_ll, 2024, 2, 21);
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("熄灯后讲话  -1 宿管刘阿姨  2024-03-21 扣分项", waitForRows(search.noScrollListView, 10, " ").get(0));
        pull(search.scrollView, Mode.PULL_FROM_END); // the next page of the same range
        List<String> all = waitForRows(search.noScrollListView, 11, " ");
        assertEquals(Arrays.asList("熄灯后讲话  -1 宿管刘阿姨  2024-03-03 扣分项", "宿舍整洁  +2 王老师  2024-03-01 加分项"), all.subList(9, 11));
        pull(search.scrollView, Mode.PULL_FROM_START); // the search again from its first page
        assertEquals("熄灯后讲话  -1 宿管刘阿姨  2024-03-21 扣分项", waitForRows(search.noScrollListView, 10, " ").get(0));
    }
}
