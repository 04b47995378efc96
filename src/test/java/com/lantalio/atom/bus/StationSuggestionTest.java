/*
 * Tests the city suggestion screen and the date calendar, both reached from the search main
 * screen. Each test opens the main screen, taps a shown label and builds the started intent into
 * the next screen. It then checks that screen's list, taps a row and checks the result code and
 * extra it returns. The stored search date is cleared before each test so the main screen starts
 * on today.
 */
package com.lantalio.atom.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.common.SearchHistoryManager;
import com.lantalio.atom.bus.common.StoreManager;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class StationSuggestionTest {

    @Before
    public void forgetStoredDate() {
        // A date stored by an earlier test would replace today on the main screen, and tapping
        // today's label would then fail.
        StoreManager.getInstance().put("TRAIN_SEARCH_DATE_BUS", null);
    }

    @Test
    public void suggestionListsServerCitiesNarrowsAndReturnsTheTappedOne() {
        // Saving a recent pair makes the main screen show these two cities as the labels to tap.
        SearchHistoryManager.getInstance().saveRecentinputBus("北京", "天津");
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);

        Screens.tap(main, "北京");
        BusStationSuggestionActivity departures = openStarted(main, BusStationSuggestionActivity.class);
        // The departure list holds exactly the cities the server returns, in order.
        assertEquals("返回\n选择出发地\n北京\n天津\n上海\n广州\n深圳\n大连\n", Screens.shownText(departures));

        Screens.tap(main, "天津");
        BusStationSuggestionActivity arrivals = openStarted(main, BusStationSuggestionActivity.class);
        // The first line after the title is the search field's own text; typing narrows the list
        // to the cities matching it.
        assertEquals("返回\n选择目的地\n天津\n上海\n", Screens.shownText(arrivals));
        ((EditText) arrivals.findViewById(R.id.atom_bus_et_suggestion)).setText("上");
        Screens.idle();
        assertEquals("返回\n选择目的地\n上\n上海\n", Screens.shownText(arrivals));

        // Tapping the first row finishes the screen with RESULT_OK and the chosen city under
        // result.
        tapRow(arrivals, 0);
        assertTrue(arrivals.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(arrivals).getResultCode());
        assertEquals("上海", shadowOf(arrivals).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void calendarListsTheDaysAndReturnsTheTappedDate() {
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
        LocalDate today = LocalDate.now();
        Screens.tap(main, today.toString());
        Activity calendar = openStarted(main, LauncherFragmentActivity.class);

        ListView days = list(calendar);
        // The calendar offers 365 days from today, labels the first two days, and starts with
        // today checked; row 7 returns today plus seven days under date.
        assertEquals(365, days.getCount());
        assertEquals(today + " 今天", days.getItemAtPosition(0));
        assertEquals(today.plusDays(1) + " 明天", days.getItemAtPosition(1));
        assertEquals(0, days.getCheckedItemPosition());
        assertTrue(Screens.shownText(calendar).contains("选择出发日期\n" + today + " 今天\n"));

        tapRow(calendar, 7);
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(today.plusDays(7).toString(), shadowOf(calendar).getResultIntent().getStringExtra("date"));
    }

    /**
     * Consumes the next started intent, checks its target class, and builds that screen from the
     * intent so it sees the caller's extras.
     */
    private static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent started = Screens.nextStarted(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        Screens.idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search returning the first ListView found, or null when there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = list(activity);
        // A ListView holds only its visible rows, so the child index is the position minus the
        // first visible one; a row off screen gives a null child view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        Screens.idle();
    }
}
