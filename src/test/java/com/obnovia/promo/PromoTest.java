/*
 * Robolectric tests of the promo news. PromoServer answers the list and page requests on the
 * loopback interface. PromoManager is a singleton with static maps, so each test resets its
 * counter, its timer and its connectivity manager before use. The tests choose the active network
 * through the ConnectivityManager shadow. They then run either Main or PromoManager.init followed
 * by direct downloadNews, saveNews and loadNews calls. They check the requests the server
 * recorded, the htmlCache and type_ids maps, the notify badge, and the HTML that PromoTabs loads
 * into its WebViews.
 */
package com.obnovia.promo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnovia.likekids.menu.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private static final String PACK = "com.obnovia.likekids.rufree";
    /**
     * A new server for every test, closed in stop() so the SOCKS properties never outlive a test.
     */
    private PromoServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new PromoServer();
        // The instance is shared by all tests, so a count of new pages left by an earlier test is
        // cleared.
        PromoManager.instance.newCount = 0;
        resetManager();
    }

    @After
    public void stop() throws Exception {
        mServer.close();
    }

    // PromoManager is a singleton: the timer of an earlier start is stopped (the tests call downloadNews
    // themselves), and the connectivity service it kept is dropped, so that this test's is used.
    private static void resetManager() throws Exception {
        Field timer = PromoManager.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        // mTimer is null when nothing has started the manager yet.
        if (timer.get(PromoManager.instance) != null) ((Timer) timer.get(PromoManager.instance)).cancel();
        Field cm = PromoManager.class.getDeclaredField("mConnectivityManager");
        cm.setAccessible(true);
        cm.set(PromoManager.instance, null);
    }

    /**
     * Makes the shadow ConnectivityManager report a connected network of the given type. The tests
     * use WIFI or MOBILE to choose whether downloadNews fetches.
     */
    private static void network(Context context, int type) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Finds the Promo fragment with this tab name and returns the data last passed to its
     * WebView's loadDataWithBaseURL. A missing tab fails the test with AssertionError.
     */
    private static String html(PromoTabs tabs, String tab) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (tab.equals(((Promo) f).getTabName()))
                return shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void newsComeOverWiFiAndTheTabsShowThem() throws Exception {
        // "type,id" pairs. The expected requests below fetch only pages 4 and 5, not 1 and 2,
        // which are the embedded offers and news ids seen in the second test.
        mServer.list = "offers,1,news,2,news,4,apps,5\n";
        mServer.pages.put("4", "<p>Spring lessons</p>");
        mServer.pages.put("5", "<p>A maths app</p>");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        Main main = controller.get();
        // The network is set before setup(), so Main's start already sees WiFi.
        network(main, ConnectivityManager.TYPE_WIFI);
        controller.setup();
        // the fetch runs a second after the start; the news are saved after it
        for (int i = 0; i < 300 && !main.getFileStreamPath("newsHtmls").exists(); i++) Thread.sleep(100);
        // Runs what the fetch posted to the main looper before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        // One list request carrying the OS, package and language, then one page request for each
        // new id, each with the package.
        assertEquals(Arrays.asList("/get_pages.php/?appOS=android&appPack=" + PACK + "&appLang=ru",
                "/get_page.php/?page_id=4&pack=" + PACK, "/get_page.php/?page_id=5&pack=" + PACK), mServer.requests);
        TextView count = (TextView) main.findViewById(com.obnovia.likekids.R.id.lbl_notify);
        // Text and visibility are joined so that both show on failure. Two new pages with
        // View.VISIBLE (0) read "20".
        assertEquals("2" + View.VISIBLE, count.getText().toString() + count.getVisibility());

        main.findViewById(com.obnovia.likekids.R.id.info).performClick();
        // The intent that Main started for the info click builds the PromoTabs activity.
        ActivityController<PromoTabs> tabs = Robolectric.buildActivity(PromoTabs.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tabs.get().getSupportFragmentManager().getFragments())
            assertFalse(((WebView) f.getView().findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        String news = html(tabs.get(), "News");
        assertTrue(news.startsWith("<html>") && news.endsWith("</body></html>"));
        // In the News page, the embedded offer comes first, then the embedded "Welcome" item, then
        // the downloaded news.
        int offer = news.indexOf("The full course"), old = news.indexOf("Welcome"), fresh = news.indexOf("Spring lessons");
        assertTrue(news, 0 < offer && offer < old && old < fresh);
        // the embedded apps page is no longer listed
        String apps = html(tabs.get(), "Apps");
        assertTrue(apps, apps.contains("A maths app") && !apps.contains("chat app"));
        ((android.support.v4.view.ViewPager) tabs.get().findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(html(tabs.get(), "About").contains("<H1>Ver. 1.29(38)</H1>"));

        tabs.pause().stop().destroy();
        controller.pause().resume();
        // After PromoTabs closes and Main resumes, the badge is expected to be hidden.
        assertEquals(View.GONE, count.getVisibility());
    }

    /**
     * A plain activity is enough for init(). The reset that follows cancels the timer init() may
     * have started, so only the test's own downloadNews calls fetch.
     */
    private static Activity startManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromoManager.init(activity, "android", PACK, "ru", true);
        resetManager();
        return activity;
    }

    @Test
    public void embeddedNewsAreGroupedByTypeAndSavedNewsAreReadBack() throws Exception {
        startManager();
        // TreeMap sorts the keys, so the string compare does not depend on HashMap order. The
        // embedded pages are ids 1, 2 and 3, one for each type.
        assertEquals("{apps=[3], news=[2], offers=[1]}", new TreeMap<>(PromoManager.type_ids).toString());

        // Non-ASCII text checks that the saved pages come back with the same characters.
        PromoManager.htmlCache.put("9", new Pair<>("apps", "<p>Привет</p>"));
        PromoManager.instance.saveNews();
        PromoManager.htmlCache.clear();
        // type_ids are kept while they hold anything
        PromoManager.instance.loadNews();
        // Four entries: the three embedded pages plus the saved page 9.
        assertEquals(4, PromoManager.htmlCache.size());
        assertEquals("<p>Привет</p>", PromoManager.htmlCache.get("9").second);
        // type_ids was not cleared, so apps keeps only [3] and page 9 is not added.
        assertEquals("[3]", PromoManager.type_ids.get("apps").toString());
        PromoManager.type_ids.clear();
        PromoManager.instance.loadNews();
        // With type_ids empty, loadNews rebuilds it from the saved pages. The set compare ignores
        // order.
        assertEquals(new HashSet<>(Arrays.asList("3", "9")), new HashSet<>(PromoManager.type_ids.get("apps")));
    }

    // downloadNews's result / the requests the server had
    private String load() {
        return PromoManager.instance.downloadNews() + "/" + mServer.requests.size();
    }

    @Test
    public void fetchesOnlyOverWiFiAndTriesAgainAfterAFailedList() throws Exception {
        Activity activity = startManager();
        network(activity, ConnectivityManager.TYPE_MOBILE);
        // Over mobile data there is no request and the result is -1.
        assertEquals("-1/0", load());
        network(activity, ConnectivityManager.TYPE_WIFI);
        // Over WiFi the list is asked for, but list is null, so the server answers 500 and the
        // result is -1 after one request.
        assertEquals("-1/1", load());
        // the list answers now; its only page is embedded, so nothing is fetched or new
        mServer.list = "news,2";
        assertEquals("0/2", load());
        // The cache is cut down to the listed id 2, so the embedded ids 1 and 3, which the list
        // does not name, are gone.
        assertEquals("[2]", PromoManager.htmlCache.keySet().toString());
        // one fetch a start
        assertEquals("-1/2", load());
    }
}
