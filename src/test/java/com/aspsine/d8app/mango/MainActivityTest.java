/*
 * Drives MainActivity against one server shared by the whole class and used as the app's proxy.
 * The fragment in R.id.container holds a ViewPager whose pages 0, 1 and 2 are the mango list, the
 * AV list and the top-up web page, and the action_hot menu item swaps in HotRank. Helpers find
 * pager pages by the tag FragmentPagerAdapter gives them and bind rows off screen to read titles.
 * waitFor polls until asynchronous answers arrive. Tests that change failWith set it back to 0, so
 * later tests see a working server.
 */
package com.aspsine.d8app.mango;

import static com.aspsine.d8app.mango.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.d8app.SwipeToLoadLayout;
import com.aspsine.d8app.mango.connectweb.WebcallInterface;
import com.aspsine.d8app.mango.fragment.HotRank;
import com.aspsine.d8app.mango.model.httppostdata.User;
import com.aspsine.d8app.mango.util.NetWorkUtil;
import com.aspsine.d8app.mango.util.ShareStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The address the top-up page is expected to load, compared against the WebView's last loaded
     * address.
     */
    private static final String TOP_UP = "http://pay.app.example/topup/index.html";
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts MainActivity as the launcher does. */
    private static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Passing the launch intent gives the activity what a real start would hand it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Fragment page(MainActivity a, int i) {
        // FragmentPagerAdapter tags each page android:switcher: plus the pager id and position, so
        // position 2 finds the top-up page; a page not yet created gives null.
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.swipe_target);
    }

    private static SwipeToLoadLayout swipe(Fragment f) {
        return (SwipeToLoadLayout) f.getView().findViewById(R.id.swipeToLoadLayout);
    }

    private static String title(RecyclerView list, int position) {
        // A fresh holder bound here reads any position, even one off screen such as 9, without
        // scrolling the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.video_title)).getText().toString();
    }

    /** Pulls up to load more once the layout takes it, and waits for the answer. */
    private static void loadMore(SwipeToLoadLayout swipe) throws InterruptedException {
        // The lambda both asks and checks, so a request the layout refuses is repeated on each
        // poll until it is accepted.
        waitFor(() -> {
            swipe.setLoadingMore(true);
            return swipe.isLoadingMore();
        });
        waitFor(() -> !swipe.isLoadingMore());
    }

    /** Lets the main looper run for half a second, so that animations end and answers arrive. */
    private static void idleHalfASecond() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The shown TextView (a Snackbar's text or action too) with this text, or null. */
    private static TextView shown(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // Depth-first; the loop condition re-checks instanceof, so a plain View ends the search
        // with null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String started(MainActivity a) {
        // Takes the next started intent, so a second call sees a later one; it throws if nothing
        // was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String login() throws Exception {
        // Logs in synchronously through the app's own network service, so the stored token is one
        // the server issued.
        return NetWorkUtil.getsService().submitLogin(new User("alice@mail.example", "alice-pass"))
                .execute().body().getMsg();
    }

    /** The platform WebView inside the top-up page's tbs WebView. */
    private static android.webkit.WebView topUpWebView(MainActivity a) {
        View web = page(a, 2).getView().findViewById(R.id.swipe_target);
        // The wrapper's getView returns the platform WebView, whose shadow records loads and the
        // JavaScript bridge.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web).getView();
    }

    @Test
    public void firstScreenListsMangoThenAvVideos() throws Exception {
        MainActivity a = launch().get();
        RecyclerView mango = list(page(a, 0)), av = list(page(a, 1));
        // The first page of each list holds 4 mango and 3 AV videos.
        waitFor(() -> mango.getAdapter().getItemCount() == 4 && av.getAdapter().getItemCount() == 3);
        assertEquals("Mango video 1", title(mango, 0));
        assertEquals("Mango video 4", title(mango, 3));
        assertEquals("AV video 3", title(av, 2));
    }

    @Test
    public void loadMoreAppendsPagesUntilNoneAreLeft() throws Exception {
        MainActivity a = launch().get();
        Fragment first = page(a, 0);
        RecyclerView mango = list(first);
        SwipeToLoadLayout swipe = swipe(first);
        waitFor(() -> mango.getAdapter().getItemCount() == 4);
        // The first load adds a full page of 4 (8 rows), the second only 2 (10 rows), so the third
        // gets an empty page.
        loadMore(swipe);
        assertEquals(8, mango.getAdapter().getItemCount());
        loadMore(swipe);
        assertEquals(10, mango.getAdapter().getItemCount());
        assertEquals("Mango video 10", title(mango, 9));
        loadMore(swipe);
        // An empty page shows the no-more-videos message instead of adding rows, and a further
        // load still leaves 10.
        assertNotNull(shown(a.getWindow().getDecorView(), "没有更多视频了哦"));
        loadMore(swipe);
        assertEquals(10, mango.getAdapter().getItemCount());

        synchronized (server) { // the empty page answers only after the list is left for the hot list
            waitFor(() -> {
                swipe.setLoadingMore(true);
                return swipe.isLoadingMore();
            });
            // Half a second with the load pending, then the hot list replaces the pager while the
            // answer is still held back.
            idleHalfASecond();
            shadowOf(a).clickMenuItem(R.id.action_hot);
        }
        idleHalfASecond();
        // A null view shows the page was torn down; the test passes only if the late empty answer
        // then arrives without harm.
        assertNull(first.getView());
    }

    @Test
    public void tappingAVideoAsksForALoginThenPlaysIt() throws Exception {
        TestUtil.carryChannel("c1");
        MainActivity a = launch().get();
        RecyclerView mango = list(page(a, 0)), av = list(page(a, 1));
        waitFor(() -> mango.getChildCount() > 0 && av.getChildCount() > 0);
        // With no login stored, the tap opens LoginActivity instead of playing.
        mango.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));

        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, login(), a);
        // Counting traces before the tap lets the test find this tap's post at index traces.
        int traces = server.posts("traces").size();
        mango.getChildAt(0).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        // The player gets the first mango video's address from the play answer.
        assertEquals("http://cdn.media.example/mango/m01.mp4", play.getStringExtra(Constants.ACTIVITY_INTENT.VIDEO_ADDRESS));
        waitFor(() -> server.posts("traces").size() > traces);
        // The trace carries the channel set by carryChannel as pid.
        assertEquals("c1", server.posts("traces").get(traces).get("pid"));

        // alice is no VIP: an AV video answers 303 and the pager moves to the top-up page
        av.getChildAt(0).performClick();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // Page 2 is the top-up page.
        waitFor(() -> pager.getCurrentItem() == 2);
    }

    @Test
    public void serverErrorsAndATapWhileRefreshingLeaveTheListWorking() throws Exception {
        MainActivity a = launch().get();
        RecyclerView mango = list(page(a, 0));
        waitFor(() -> mango.getChildCount() > 0);
        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, login(), a);
        mango.getAdapter().notifyDataSetChanged(); // positions are unknown until the next layout
        mango.getChildAt(0).performClick();
        // From here every answer is a 500: the load fails and the second tap shows the network
        // error message.
        server.failWith(500);
        loadMore(swipe(page(a, 0)));
        mango.getChildAt(0).performClick();
        waitFor(() -> shown(a.getWindow().getDecorView(), "网络异常") != null);
        server.failWith(0);
        loadMore(swipe(page(a, 0)));
        // With the server restored, one load appends the second page, 4 + 4 = 8, so the failed
        // load left the list unchanged.
        assertEquals(8, mango.getAdapter().getItemCount());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void hotListRefusesAnExpiredLoginAndDropsAnAnswerAfterItIsLeft() throws Exception {
        MainActivity a = launch().get();
        // A token the server does not accept makes the play request fail with the address error
        // message.
        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, "expired", a);
        shadowOf(a).clickMenuItem(R.id.action_hot);
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HotRank);
        RecyclerView list = list(a.getSupportFragmentManager().findFragmentById(R.id.container));
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        waitFor(() -> shown(a.getWindow().getDecorView(), "获取视频地址失败") != null);

        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, login(), a);
        list.getChildAt(0).performClick();
        // The hot list is left right after the tap; the server still counts one play of m06, and
        // its answer must not start a player.
        a.getSupportFragmentManager().popBackStackImmediate();
        idleHalfASecond();
        assertEquals(1, server.plays("m06"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void topUpAddressFailingAfterTheAppIsLeftIsHarmless() throws Exception {
        try {
            synchronized (server) { // the server answers nothing until the app is left, then drops the line
                // The activity is taken through its whole lifecycle while the server is held, so
                // any answer or failure reaches only a destroyed activity.
                launch().pause().stop().destroy();
                server.failWith(-1);
            }
            // Passes if nothing throws while the main looper handles the late failure.
            idleHalfASecond();
        } finally {
            server.failWith(0);
        }
    }

    @Test
    public void hotListFromTheMenuRanksByPlaysAndOffersALogin() throws Exception {
        MainActivity a = launch().get();
        View decor = a.getWindow().getDecorView();
        shadowOf(a).clickMenuItem(R.id.action_hot);
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HotRank);
        Fragment hot = a.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = list(hot);
        waitFor(() -> list.getChildCount() > 0);
        // The hot list arrives in one answer of 13 rows, ordered by plays.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Mango video 6", title(list, 0));
        assertEquals("AV video 3", title(list, 1));
        loadMore(swipe(hot));
        // One load on the hot list only shows that there is no more.
        assertNotNull(shown(decor, "没有更多了"));

        // Without a login, a tap offers a go-to-login action instead of playing.
        list.getChildAt(0).performClick();
        waitFor(() -> shown(decor, "去登陆") != null);
        shown(decor, "去登陆").performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        a.onBackPressed();
        // Back pops HotRank, and the pager is shown again.
        waitFor(() -> a.findViewById(R.id.viewPager) != null);
    }

    @Test
    public void topUpPageLoadsItsAddressAndAnswersItsScript() throws Exception {
        TestUtil.carryChannel("c1");
        MainActivity a = launch().get();
        ShadowWebView web = shadowOf(topUpWebView(a));
        // The page must have loaded its address before the bridge is read.
        waitFor(() -> TOP_UP.equals(web.getLastLoadedUrl()));
        // The bridge the page's script calls is registered under the name android.
        WebcallInterface script = (WebcallInterface) web.getJavascriptInterface("android");
        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_NAME, "alice", a);
        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_HEAD, "http://img.media.example/head/alice.png", a);
        // The bridge reads the name and head stored just before, not values cached at start.
        assertEquals("alice", script.getUserName());
        assertEquals("http://img.media.example/head/alice.png", script.getUserHead());
        script.toLogin();
        assertEquals(LoginActivity.class.getName(), started(a));
        // recordPayMoney returns the identifier it posts to recharges, with a timestamp of digits
        // only.
        String identifier = script.recordPayMoney("30");
        waitFor(() -> server.posts("recharges").stream().anyMatch(p -> identifier.equals(p.get("identifier"))
                && p.get("timestamp").matches("[0-9]+")));
        // a link to another site leaves the page that holds the bridge
        android.webkit.WebView inner = topUpWebView(a);
        // True means the WebView does not load the link itself.
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "http://other.example/"));
    }

    @Test
    public void resumeAfterALoginStoresTheUserAndReloadsTheTopUpPage() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity a = controller.get();
        android.webkit.WebView inner = topUpWebView(a);
        // Waits until the page is loading and the swipe layout shows refreshing; onPageFinished is
        // then called by hand to end that state.
        waitFor(() -> TOP_UP.equals(shadowOf(inner).getLastLoadedUrl()) && swipe(page(a, 2)).isRefreshing());
        shadowOf(inner).getWebViewClient().onPageFinished(inner, TOP_UP);
        inner.loadUrl("about:blank"); // the page went on; a reload brings its address back

        ShareStatus.injectToShare(Constants.SHARE_PERFENCE.E_LOGIN, login(), a);
        // needRefreshTop asks the next resume to reload the top-up page, store the user's name and
        // head from the server and reset the flag to noRefreshTop.
        ShareStatus.injectToShare(Constants.REFRESH_TAG, Constants.needRefreshTop, a);
        // Pausing and resuming runs onResume as a return from the login screen would.
        controller.pause().resume();
        waitFor(() -> TOP_UP.equals(shadowOf(inner).getLastLoadedUrl()));
        assertEquals("alice", ShareStatus.getUserName(a));
        assertEquals("http://img.media.example/head/alice.png", ShareStatus.getUserHead(a));
        assertEquals(Constants.noRefreshTop, ShareStatus.getIfRefreshTop(a));
    }

    @Test
    public void onlyAVersionAboveTheInstalledOneIsDownloaded() throws Exception {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads"; // stands for the device's download manager
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        // 1 is not above the installed version, so no download request is expected.
        server.setVersion(1, "http://pay.app.example/apk/mangguo-1.apk");
        MainActivity same = launch().get();
        RecyclerView mango = list(page(same, 0));
        waitFor(() -> mango.getAdapter().getItemCount() > 0); // answered after the version
        assertEquals(0, shadowOf((DownloadManager) same.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // 2 is above it, so exactly one request for this APK address must be queued.
        server.setVersion(2, "http://pay.app.example/apk/mangguo-2.apk");
        MainActivity newer = launch().get();
        DownloadManager downloadManager = (DownloadManager) newer.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloadManager).getRequestCount() == 1);
        assertEquals("http://pay.app.example/apk/mangguo-2.apk",
                shadowOf(shadowOf(downloadManager).getRequest(0)).getUri().toString());
    }
}
