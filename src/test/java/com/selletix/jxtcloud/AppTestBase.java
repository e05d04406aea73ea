package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once, points the app's server-address setting at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        if (server == null) server = new StubServer();
        server.reset();
        // The server-address setting, as EditUrlActivity saves it (the app's statics outlive one test).
        context().getSharedPreferences("IP_PORT", Context.MODE_PRIVATE).edit().putString("ip", server.base()).commit();
        URLConfig.DEFUALT_SERVICE_IP = server.base();
        JxtCloudURLConfig.DEFUALT_SERVICE_IP = server.base();
        Session.clear();
    }

    /** Lets the app's own worker threads of this test land, so none posts into the next test. */
    @After
    public void letTheAppsThreadsLand() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().matches("Thread-\\d+")) t.join(Math.max(1, end - System.currentTimeMillis()));
        idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- screens

    /** Starts a screen by an explicit intent with the given string extras (key, value, ...), forgetting screens started before. */
    protected static <T extends Activity> T start(Class<T> cls, String... extras) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent i = new Intent(context(), cls);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /**
     * Launches the screen that the given one started last (null when none), resolving an implicit intent
     * (the IM kit's URI) by the manifest.
     */
    protected static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        String cls = next.getComponent() != null ? next.getComponent().getClassName()
                : context().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), next).setup().get();
        idle();
        return a;
    }

    /** The class name of the screen that the given one started last, or null. */
    protected static String nextScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the app has started another screen, and returns its intent. */
    protected static Intent waitForNext(final Activity a) throws Exception {
        waitFor("a screen started from " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits until the app has started another screen, and returns its class name. */
    protected static String waitForScreen(Activity a) throws Exception {
        return waitForNext(a).getComponent().getClassName();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Logs in through the login screen, as a parent does, and returns the main screen it opens. */
    protected static Activity loginAs(String loginName, String pwd) throws Exception {
        Activity login = start(com.selletix.jxtcloud.activity.LoginActivity.class);
        submitLogin(login, loginName, pwd);
        waitForNext(login);
        return start(com.selletix.jxtcloud.activity.MainActivity.class);
    }

    /** Types a login name and password into the login screen and taps its login button. */
    protected static void submitLogin(Activity login, String loginName, String pwd) {
        type(login, R.id.iei_username, loginName);
        type(login, R.id.iei_password, pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Opens the "me" tab of the main screen (the native one) and returns its view. */
    protected static View meTab(Activity main) {
        main.findViewById(R.id.main_nav_tab4).performClick();
        idle();
        return main.findViewById(R.id.head_ziliao_ll).getRootView();
    }

    /** Opens a cell of the "me" tab's grid, as a tap on it does, and returns the screen it starts. */
    protected static Activity openFromMe(Activity main, String label) throws Exception {
        tap(meTab(main), label);
        return startNext(main);
    }

    // ---------------------------------------------------------------- time and toasts

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' delayed requests (XListView refresh / load more wait 1 s) start. */
    protected static void afterDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper while the app's own threads talk to the stand-in, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The latest toast, once the main looper has run. */
    protected static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    // ---------------------------------------------------------------- views

    /** The text of a text view (or field) of a screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into an EditText, or into the one inside a compound field (editText1, or a "tei" row's center_edittext). */
    protected static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        View e = v instanceof EditText ? v : v.findViewById(R.id.editText1);
        if (e == null) e = v.findViewById(R.id.center_edittext);
        ((EditText) e).setText(text);
    }

    /** Clicks the visible view that shows the given text. */
    protected static void clickText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        if (v == null) fail("no view shows " + text);
        v.performClick();
        idle();
    }

    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The view that handles a tap on the view showing the given text: that view or the nearest parent with a click listener. */
    protected static View tappable(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        if (v == null) throw new AssertionError("nothing to tap at " + text);
        return v;
    }

    /** Taps the view showing the given text, as its tappable parent (see tappable) handles it. */
    protected static void tap(View root, String text) {
        tappable(root, text).performClick();
        idle();
    }

    /** The shown view with this id in a tree (several tabs hold views with the same ids), or null. */
    protected static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        return null;
    }

    /** The shown view with this id in the open windows (the app's PopupWindows and dialogs), newest first, or null. */
    @SuppressWarnings("unchecked")
    protected static View inPopup(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = shown(roots.get(i), id);
            if (v != null) return v;
        }
        return null;
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** A condition for waitFor: the screen shows all these texts. */
    protected static Callable<Boolean> shows(final Activity a, final String... texts) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
            }
        };
    }

    protected static void waitForText(final View v, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(v).contains(text);
            }
        });
    }

    protected static void waitForText(Activity a, String text) throws Exception {
        waitForText(a.getWindow().getDecorView(), text);
    }

    /** The width of the picture an image view shows (-1 while it shows none). */
    protected static int pictureWidth(ImageView v) {
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** A link the page follows, handed to the screen's own WebViewClient as the WebView does. */
    protected static void nav(WebView wv, String url) {
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        idle();
    }

    /** A pull on a PullToRefresh view released past its threshold, as the library handles the finger's lift. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase v, Mode direction) {
        ReflectionHelpers.setField(v, "mCurrentMode", direction);
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, v, "setState",
                ClassParameter.from(State.class, State.REFRESHING), ClassParameter.from(boolean[].class, new boolean[]{true}));
        ((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(v, "mOnRefreshListener")).onRefresh(v);
        idle();
    }

    // ---------------------------------------------------------------- lists

    /** Waits until a list or grid holds n items (header and footer rows counted) and is laid out. */
    protected static void waitForItems(final AbsListView list, final int n) throws Exception {
        waitFor(n + " items", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n
                        && (list.getChildCount() > 0 || n == 0) && !list.isLayoutRequested();
            }
        });
    }

    /** The list shows these texts one after another. */
    protected static void assertShows(View list, String... texts) {
        List<String> r = visibleTexts(list);
        assertTrue(r.toString(), Collections.indexOfSubList(r, Arrays.asList(texts)) >= 0);
    }

    /** The data rows of a list (header and footer rows left out), each a fresh view bound by the list's adapter. */
    protected static List<View> rowViews(ListView l) {
        List<View> out = new ArrayList<>();
        ListAdapter a = l.getAdapter();
        for (int i = l.getHeaderViewsCount(); a != null && i < a.getCount() - l.getFooterViewsCount(); i++)
            out.add(a.getView(i, null, l));
        return out;
    }

    /** Each data row's visible texts, joined by the separator. */
    protected static List<String> rows(ListView l, String separator) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(l)) out.add(String.join(separator, visibleTexts(v)));
        return out;
    }

    /** Waits until a list has n data rows, and returns them as rows does. */
    protected static List<String> waitForRows(final ListView l, final int n, String separator) throws Exception {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rowViews(l).size() == n;
            }
        });
        return rows(l, separator);
    }

    /** The data row (a fresh view, see rowViews) whose texts hold the given text. */
    protected static View row(ListView l, String text) {
        for (View v : rowViews(l)) if (visibleTexts(v).contains(text)) return v;
        throw new AssertionError("no row shows " + text + " in " + rows(l, "|"));
    }

    /** The row (the child of a list, as laid out) that shows the given text. */
    protected static View rowOf(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no row shows " + text + " in " + visibleTexts(root));
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    protected static View rowOf(Activity a, String text) {
        return rowOf(a.getWindow().getDecorView(), text);
    }

    /** Taps the row that shows the given text as its list does: the list's item click. */
    protected static void clickRow(View root, String text) {
        View row = rowOf(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static void clickRow(Activity a, String text) {
        clickRow(a.getWindow().getDecorView(), text);
    }

    /** Taps the "more" footer of an XListView; the screens fetch the next page a second later. */
    protected static void loadMore(AdapterView<?> list) {
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        afterDelay();
    }

    // ---------------------------------------------------------------- dialogs and pictures

    /** The showing dialog whose texts include the given one, or null. */
    protected static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    /** Clicks the view of the dialog that shows the given text. */
    protected static void clickIn(Dialog d, String text) {
        View v = findText(d.getWindow().getDecorView(), text);
        if (v == null) fail("the dialog shows no " + text);
        v.performClick();
        idle();
    }

    /** Clicks the view of the latest dialog that shows the given text. */
    protected static void clickInDialog(String text) {
        clickIn(ShadowDialog.getLatestDialog(), text);
    }

    /** Opens a date field's picker, sets the date (month from 0, as DatePicker counts) and confirms it. */
    protected static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A small PNG picture in the app's cache dir, as a photo in the album. */
    protected static File png(String name, int width, int height) throws Exception {
        File f = new File(context().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Chooses the album in the photo dialog that the screen shows, and returns the photo from it as the album does. */
    protected static void pickFromAlbum(Activity a, File photo) {
        dialog("从相册选择").findViewById(R.id.btn2_zhaopian).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }
}
