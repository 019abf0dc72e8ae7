package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.ctrip.standin.StandInServer;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.basebusiness.ui.wheel.WheelPickerView;
import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.packages.CRNNativeCall;
import ctrip.android.reactnative.views.picker.DateTimePicker;
import ctrip.android.reactnative.views.picker.DateTimePickerManager;
import ctrip.android.reactnative.views.recyclerview.CRNRecyclerAdapter;
import ctrip.android.reactnative.views.recyclerview.DataSource;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerViewAdapter;
import ctrip.base.ui.gallery.GalleryDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls from JS through the CRN bridge (CRNNativeCall) in the app as its own start
 * (JkCarApplication) sets it up: a failing call answers its callback with a failure map,
 * PhotoBrowser.show opens the gallery from the current page, and a fetch without a body reaches
 * the (stand-in) server. The date picker that JS shows picks days in the year of its date, and
 * a row of the list that JS shows answers a tap from its first bind and a row inserted into it
 * shows below its headers.
 */
@RunWith(RobolectricTestRunner.class)
public class CRNBridgeJobTest {

    private final CRNNativeCall nativeCall = new CRNNativeCall(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @Test
    public void failureAnswerReachesItsCallback() {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        nativeCall.callNativeWithCallback("Storage", "save", null, new Callback() {
            @Override
            public void invoke(Object... args) {
                answer.set(args);
            }
        });
        ReadableMap failed = (ReadableMap) answer.get()[0];
        assertEquals(-1, failed.getInt("status"));
        assertEquals("save", failed.getString("function"));
        assertTrue(failed.getString("errorDesc").startsWith("callFunction error"));
    }

    @Test
    public void photoBrowserShowOpensTheGallery() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity page = controller.get();
        JavaOnlyArray photos = JavaOnlyArray.of(JavaOnlyMap.of("imageUrl", "file:///car/front.png", "imageTitle", "正面"));
        nativeCall.callNativeWithCallback("PhotoBrowser", "show", JavaOnlyMap.of("photoList", photos), null);
        assertEquals(GalleryDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the page closes, so no later test in this JVM finds it as the current screen
        controller.destroy();
    }

    @Test
    public void fetchWithoutBodySendsTheRequest() throws Exception {
        StandInServer.start();
        StandInServer.addService("carCount.json", (path, request) -> {
            com.alibaba.fastjson.JSONObject answer = new com.alibaba.fastjson.JSONObject();
            answer.put("count", 3);
            return answer;
        });
        final AtomicReference<Object[]> resolved = new AtomicReference<>();
        final AtomicReference<Object[]> rejected = new AtomicReference<>();
        new CRNHTTPClient(new ReactApplicationContext(RuntimeEnvironment.getApplication())).fetch(
                StandInServer.baseUrl() + "/restapi/soa2/12345/json/carCount.json", JavaOnlyMap.of("method", "POST"),
                new PromiseImpl(args -> resolved.set(args), args -> rejected.set(args)));
        assertTrue(CRNTestSupport.waitFor(() -> resolved.get() != null || rejected.get() != null));
        assertEquals(3, ((ReadableMap) resolved.get()[0]).getInt("count"));
    }

    @Test
    public void dateTimePickerWithDefaultBoundsPicksTheNextDayOfItsDate() {
        DateTimePickerManager manager = new DateTimePickerManager();
        DateTimePicker picker = new DateTimePicker(RuntimeEnvironment.getApplication());
        manager.setMode(picker, "datetime");
        Calendar date = Calendar.getInstance();
        date.set(2024, Calendar.MAY, 20, 12, 0, 0);
        date.set(Calendar.MILLISECOND, 0);
        manager.setDate(picker, String.valueOf(date.getTimeInMillis()));
        // the user turns the date wheel on by one day
        WheelPickerView dateWheel = (WheelPickerView) picker.findViewById(R.id.date_week);
        shadowOf(dateWheel).getOnValueChangeListener().onValueChange(dateWheel, dateWheel.getValue(), dateWheel.getValue() + 1);
        date.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(date.getTime(), new Date(picker.getSelectDate()));
    }

    @Test
    public void aNewListRowAnswersATapFromItsFirstBind() {
        Application app = RuntimeEnvironment.getApplication();
        CRNRecyclerAdapter adapter = oneRowAdapter(app);
        final int[] taps = {0};
        adapter.setOnClickListener(v -> taps[0]++);
        FrameLayout list = new FrameLayout(app);
        CRNRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        ((FrameLayout) holder.itemView).getChildAt(0).performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void aRowInsertedIntoTheListShowsBelowItsHeaders() {
        CRNRecyclerAdapter adapter = oneRowAdapter(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LRecyclerViewAdapter(activity, adapter));
        list.setPullRefreshEnabled(true);
        ((LRecyclerViewAdapter) list.getAdapter()).addHeaderView(new View(activity));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        adapter.dataSource = DataSource.parse(JavaOnlyMap.of("sectionIdentities", JavaOnlyArray.of("s0"),
                "rowIdentities", JavaOnlyArray.of(JavaOnlyArray.of("r0", "r1"))));
        adapter.notifyItemInserted(1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // the refresh header, the header view and both rows
        assertEquals(4, list.getChildCount());
    }

    /** A list adapter of one row, with the React instance that the list screen gives it. */
    private static CRNRecyclerAdapter oneRowAdapter(Application app) {
        // Android gives every app a native library folder; React Native's loader looks there
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        ReactInstanceManager instance = ReactInstanceManager.builder().setApplication(app)
                .setUseDeveloperSupport(false).setJSBundleFile(app.getFilesDir() + "/index.android.bundle")
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME).build();
        CRNRecyclerAdapter adapter = new CRNRecyclerAdapter(instance, "CarRow");
        adapter.setItemHeight(60);
        adapter.setDataSource(DataSource.parse(JavaOnlyMap.of("sectionIdentities", JavaOnlyArray.of("s0"),
                "rowIdentities", JavaOnlyArray.of(JavaOnlyArray.of("r0")))));
        return adapter;
    }
}
