/*
 * Robolectric tests of the search screen: each starts MainActivity from the launcher, answers its
 * welcome screen with result 87 and a "fragment" extra of "search", then works the pickers and
 * buttons as a user would. Every picker, result list and correction screen is a separate activity,
 * so a tap returns the Intent it started, start() builds that screen and deliver() hands its
 * result back to MainActivity before the labels are read. The fields controller and main are
 * replaced by each openSearch, while the database keeps the saved choices and history across a
 * destroy and relaunch within one test. Travel names, times and counts come from the database's
 * travel data.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorridex.trains.MainActivity;
import com.dorridex.trains.MainActivityTest;
import com.dorridex.trains.R;
import com.dorridex.trains.changeSchActivity;
import com.dorridex.trains.listviewActivity;
import com.dorridex.trains.searchResultActivity;
import com.dorridex.trains.settingsActivity;
import com.dorridex.trains.timePickerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen's jobs, driven from MainActivity's start through the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    static final String CAIRO = "القاهره", ALEX = "الاسكندريه", TANTA = "طنطا", BENHA = "بنها";

    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Starts the app from the launcher and takes the welcome screen's search button (result 87). */
    void openSearch() {
        // The explicit launcher Intent gives a normal app start, in which MainActivity opens the
        // welcome screen for a result.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.dorridex.trains", MainActivity.class.getName()));
        main = controller.setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivityForResult().intent;
        // The welcome screen is never built; its answer is faked with result code 87 and the extra
        // that selects the search screen.
        shadowOf(main).receiveResult(welcome, 87, new Intent().putExtra("fragment", "search"));
        idle();
        // Clearing after the welcome Intent leaves tap() to see only activities that a later click
        // starts.
        shadowOf(main).clearNextStartedActivities();
    }

    static void idle() {
        // Runs queued main-looper work so that fragment changes, result handling and dialogs
        // finish before an assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    String str(int id) {
        return main.getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity screen, int id) {
        // Idling after each click lets work posted by the click run first.
        screen.findViewById(id).performClick();
        idle();
    }

    static void check(Activity screen, int... boxes) {
        // Only ticks boxes; a box that a default or an earlier call ticked stays ticked.
        for (int box : boxes) {
            ((CheckBox) screen.findViewById(box)).setChecked(true);
        }
    }

    Intent tap(int id) {
        click(main, id);
        // Returns null when the click starts no activity, which the refusal tests check with
        // assertNull.
        return shadowOf(main).getNextStartedActivity();
    }

    void tab(int layout, int index) {
        ((TabLayout) main.findViewById(layout)).g(index).view.performClick();
        idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The class check fails the test at once if a tap opens the wrong screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return screen;
    }

    void deliver(Intent request, Activity picker) {
        // Hands the screen's result code and Intent to MainActivity as the answer to request,
        // since Robolectric does not pass results between separately built activities.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A list without an adapter gives no rows; each item is turned into text with
        // String.valueOf.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    static String rowText(ListView list, int position, int id) {
        // Passing no convertView makes the adapter inflate and bind a fresh row on each call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    listviewActivity pick(int label, String row) {
        Intent request = tap(label);
        listviewActivity picker = start(listviewActivity.class, request);
        ListView list = picker.findViewById(R.id.mainlistview);
        // indexOf gives -1 for a row that is not listed, so only rows the picker shows should be
        // passed.
        list.performItemClick(null, rows(list).indexOf(row), 0);
        deliver(request, picker);
        return picker;
    }

    void route(String from, String to) {
        pick(R.id.fromstation, from);
        pick(R.id.tostation, to);
    }

    void chooseClasses(int... boxes) {
        Intent request = tap(R.id.clss);
        settingsActivity screen = start(settingsActivity.class, request);
        check(screen, boxes);
        // setting_ok ends the screen with the chosen classes as its result, which deliver() then
        // passes on.
        click(screen, R.id.setting_ok);
        deliver(request, screen);
    }

    void chooseTimeWindow(int fromHour, int toHour) {
        Intent request = tap(R.id.pick_time);
        timePickerActivity screen = start(timePickerActivity.class, request);
        TimePicker clock = screen.findViewById(R.id.time_picker);
        // from_txt and to_txt choose which end of the window the clock edits, and return_time
        // stores the clock's value for it; e.g. 10 and 16 give 10:00 to 16:30.
        click(screen, R.id.from_txt);
        clock.setHour(fromHour);
        clock.setMinute(0);
        click(screen, R.id.return_time);
        click(screen, R.id.to_txt);
        clock.setHour(toHour);
        clock.setMinute(30);
        click(screen, R.id.return_time);
        click(screen, R.id.select_time);
        // Result code 6 is what select_time returns for a chosen window.
        assertEquals(6, shadowOf(screen).getResultCode());
        deliver(request, screen);
    }

    searchResultActivity search() {
        return start(searchResultActivity.class, tap(R.id.buttonsearch));
    }

    static List<String> travelNames(searchResultActivity results) {
        ListView list = results.findViewById(R.id.search_result_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // The greedy pattern removes everything up to the last ": ", so a row reading "label:
            // 931" gives "931".
            names.add(rowText(list, i, R.id.search_result_row_name).replaceAll(".*: ", ""));
        }
        return names;
    }

    @Test
    public void stationPickersListFilterAndReturnTheStation() {
        openSearch();
        Intent request = tap(R.id.fromstation);
        listviewActivity picker = start(listviewActivity.class, request);
        ListView list = picker.findViewById(R.id.mainlistview);
        // The station picker starts with all ten stations listed.
        assertEquals(10, list.getAdapter().getCount());
        // Typed with hamza and taa marbuta; the picker folds them to the stored spelling.
        ((SearchView) picker.findViewById(R.id.searchlistview)).setQuery("الإسكندرية", false);
        assertEquals(Arrays.asList(ALEX), rows(list));
        list.performItemClick(null, 0, 0);
        deliver(request, picker);
        assertEquals(str(R.string.frm_station) + ": " + ALEX, text(R.id.fromstation));
        pick(R.id.tostation, CAIRO);
        // The one-station picker shows the bare name, without the label that the from and to
        // pickers add.
        pick(R.id.selected_onestation, TANTA);
        assertEquals(TANTA, text(R.id.selected_onestation));

        // interchange swaps the two stations along with their labels.
        tap(R.id.interchange);
        assertEquals(str(R.string.frm_station) + ": " + CAIRO, text(R.id.fromstation));
        assertEquals(str(R.string.to_station) + ": " + ALEX, text(R.id.tostation));
    }

    @Test
    public void classPickerReturnsDottedCodeShownByName() {
        openSearch();
        Intent request = tap(R.id.clss);
        settingsActivity screen = start(settingsActivity.class, request);
        List<String> boxes = new ArrayList<>();
        for (int id : new int[]{R.id.check_1, R.id.check_2, R.id.check_3, R.id.check_4, R.id.check_5, R.id.check_6}) {
            boxes.add(((CheckBox) screen.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList(str(R.string.all), "اسباني", "مكيف", "مميز", "ركاب عادي", "نوم"), boxes);
        // Ticking the third and fifth boxes returns the dotted code "2.4.5.", and the label lists
        // the three class names it stands for, joined with an Arabic comma.
        check(screen, R.id.check_3, R.id.check_5);
        click(screen, R.id.setting_ok);
        assertEquals("2.4.5.", shadowOf(screen).getResultIntent().getStringExtra("selected_classes"));
        deliver(request, screen);
        assertEquals("مكيف، مكيف ومميز، ركاب عادي", text(R.id.clss));
        // "all" ticks every box and comes back as "0.", which the label shows as no class.
        chooseClasses(R.id.check_1);
        assertEquals(str(R.string.classs), text(R.id.clss));
    }

    @Test
    public void timePickerHoursFromNowAnd24HourClockFromSettings() {
        openSearch();
        MainActivityTest.tapDrawerItem(main, R.id.nav_settings);
        settingsActivity settings = start(settingsActivity.class, shadowOf(main).getNextStartedActivity());
        // The first box of the settings screen switches the app to the 24-hour clock, so the label
        // shows 16:30 with no AM or PM mark.
        check(settings, R.id.check_1);
        click(settings, R.id.setting_ok);
        chooseTimeWindow(10, 16);
        assertEquals(str(R.string.from_time) + " 10:00 " + str(R.string.to_time) + " 16:30", text(R.id.pick_time));

        // A clock time picked before switching to hours from now is not carried over, and the tab
        // survives a rotation.
        Intent request = tap(R.id.pick_time);
        // The controller is kept so that the picker can be recreated, as on a rotation.
        ActivityController<timePickerActivity> picker = Robolectric.buildActivity(timePickerActivity.class, request).setup();
        timePickerActivity screen = picker.get();
        click(screen, R.id.from_txt);
        ((TimePicker) screen.findViewById(R.id.time_picker)).setHour(7);
        click(screen, R.id.return_time);
        ((TabLayout) screen.findViewById(R.id.time_tab)).g(1).view.performClick();
        screen = picker.recreate().get();
        assertEquals(View.GONE, screen.findViewById(R.id.to_txt).getVisibility());
        click(screen, R.id.select_time);
        // Hours-from-now code with nothing chosen: tab 1 and zeros, so the 7 set on the clock
        // before the tab change is dropped.
        assertEquals("1.0.0.", shadowOf(screen).getResultIntent().getStringExtra("selected"));

        click(screen, R.id.from_txt);
        ((NumberPicker) screen.findViewById(R.id.time_hour_picker)).setValue(3);
        click(screen, R.id.return_time);
        click(screen, R.id.select_time);
        // Three hours are stored as minutes, 3 * 60 = 180, and the label turns them back into
        // "03".
        assertEquals("1.180.0.", shadowOf(screen).getResultIntent().getStringExtra("selected"));
        deliver(request, screen);
        assertEquals(str(R.string.in_comming_time) + " 03 " + str(R.string.from_now), text(R.id.pick_time));
    }

    @Test
    public void searchRefusesMissingOrSameStationsWithTheCodesMessages() {
        openSearch();
        // Each refusal starts no result screen and is reported by a toast, met here in the order
        // criteria, both stations, two different stations.
        assertNull(tap(R.id.buttonsearch));
        assertEquals(str(R.string.plz_select_criteria), toast());
        chooseClasses(R.id.check_2);
        tap(R.id.buttonsearch);
        assertEquals(str(R.string.plz_select_both), toast());
        pick(R.id.fromstation, CAIRO);
        tap(R.id.buttonsearch);
        assertEquals(str(R.string.plz_select_both), toast());
        pick(R.id.tostation, CAIRO);
        assertNull(tap(R.id.buttonsearch));
        assertEquals(str(R.string.select_2_diff_stations), toast());
        // On the travel-name tab with no travel picked, the refusal asks for a travel instead.
        tab(R.id.main_tab_layout, 1);
        assertNull(tap(R.id.buttonsearch));
        assertEquals(str(R.string.select_travel), toast());
    }

    @Test
    public void searchListsTheMatchingTravelsInDepartureOrder() {
        openSearch();
        route(CAIRO, ALEX);
        searchResultActivity results = search();
        // Results come in order of departure time from the from station.
        assertEquals(Arrays.asList("903", "905", "931", "935"), travelNames(results));
        assertEquals(CAIRO + "-" + ALEX + " (4) " + str(R.string.info_found),
                ((TextView) results.findViewById(R.id.search_result_count_txt)).getText().toString());
        ListView list = results.findViewById(R.id.search_result_listview);
        StringBuilder row = new StringBuilder();
        for (int id : new int[]{R.id.search_result_row_class, R.id.search_result_row_departure, R.id.search_result_row_arrival,
                R.id.search_result_row_route, R.id.search_result_row_remarks}) {
            // Row index 2 is 931; its fields are joined with '|' so that one assertion checks the
            // class, times, route and remarks.
            row.append(rowText(list, 2, id)).append('|');
        }
        assertEquals("الدرجة: مميز|قيام 11:00 ص|وصول 03:00 م|الاتجاه القاهره-الاسكندريه|ملاحظات: يتوقف في جميع المحطات|", row.toString());

        tap(R.id.interchange);
        // 86 leaves Alexandria at 22:50 and reaches Cairo after midnight.
        assertEquals(Arrays.asList("904", "912", "936", "86"), travelNames(search()));

        // Three travels leaving Cairo at the same minute are each listed once.
        ActivationDatabase db = new ActivationDatabase(main);
        for (int id : new int[]{11, 12}) {
            // The two copies of travel 3, which is 931 as the favourites test shows, are named
            // "93" + id, i.e. "9311" and "9312", with class 3 and section 1.
            db.executeSql("insert into travels (id,travelname,classid,sectionid,info) values (?,?,3,1,'')", new Object[]{id, "93" + id});
            // The insert-select copies every stop and time of travel 3 to the new id.
            db.executeSql("insert into travelsdata (travelid,stationid,schedule) select ?,stationid,schedule from travelsdata where travelid=3", new Object[]{id});
        }
        // Swapping once more brings the route back to Cairo - Alexandria for the search below.
        tap(R.id.interchange);
        assertEquals(Arrays.asList("903", "905", "931", "9311", "9312", "935"), travelNames(search()));
    }

    @Test
    public void classAndTimeFiltersNarrowTheListAndNoneFoundShowsTheEmptyImage() {
        openSearch();
        route(CAIRO, ALEX);
        // The third and fifth boxes keep only 905 and 935; the 10:00 to 16:30 window then leaves
        // 935.
        chooseClasses(R.id.check_3, R.id.check_5);
        assertEquals(Arrays.asList("905", "935"), travelNames(search()));
        chooseTimeWindow(10, 16);
        // Without the 24-hour setting the label uses the 12-hour form, so 16:30 shows as 04:30 م.
        assertEquals(str(R.string.from_time) + " 10:00 ص " + str(R.string.to_time) + " 04:30 م", text(R.id.pick_time));
        assertEquals(Arrays.asList("935"), travelNames(search()));

        chooseClasses(R.id.check_6);
        // The sixth box's class has no travel on this route, so the result screen shows its empty
        // image, a toast and the no-results count text.
        searchResultActivity none = search();
        assertEquals(View.VISIBLE, none.findViewById(R.id.search_result_empty_image).getVisibility());
        assertEquals(str(R.string.no_results), toast());
        assertTrue(((TextView) none.findViewById(R.id.search_result_count_txt)).getText().toString()
                .endsWith("(" + str(R.string.no_results) + ")"));
    }

    /** Opens the details of the third Cairo - Alexandria result (931). */
    listviewActivity openDetailsOf931() {
        openSearch();
        route(CAIRO, ALEX);
        searchResultActivity results = search();
        ((ListView) results.findViewById(R.id.search_result_listview)).performItemClick(null, 2, 0);
        // Position 2, clicked above, is 931 in the departure order 903, 905, 931, 935.
        return start(listviewActivity.class, shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void resultOpensTravelDetailsWithTheChosenStationsHighlighted() {
        ListView list = openDetailsOf931().findViewById(R.id.mainlistview);
        List<String> rows = rows(list);
        // The first four rows are headers for travel number, direction, class and remarks; the
        // stops follow from position 4.
        assertEquals(Arrays.asList(str(R.string.travel_no) + ": 931", str(R.string.the_direction) + ": " + CAIRO + "-" + ALEX,
                str(R.string.classs) + ": مميز", str(R.string.remarks) + ": يتوقف في جميع المحطات"), rows.subList(0, 4));
        // 931 has ten stops, 14 rows in all, and the row after Cairo is Benha at 11:42 ص.
        assertTrue(rows.size() == 14 && rows.get(5).matches("11:42 ص +" + BENHA));
        List<Integer> highlighted = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // The chosen from and to stations are the only rows with a ColorDrawable background:
            // the first stop at 4 and the last at 13.
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.itemtext).getBackground() instanceof ColorDrawable) {
                highlighted.add(i);
            }
        }
        assertEquals(Arrays.asList(4, 13), highlighted);
    }

    @Test
    public void stopOpensCorrectionRequestThatChecksTheTimeAndMailsIt() throws Exception {
        listviewActivity details = openDetailsOf931();
        ((ListView) details.findViewById(R.id.mainlistview)).performItemClick(null, 5, 0);
        // Position 5, the Benha stop, opens the correction screen filled with that stop's time.
        changeSchActivity screen = start(changeSchActivity.class, shadowOf(details).getNextStartedActivity());
        EditText edit = screen.findViewById(R.id.change_sch_edit_sch_txt);
        assertEquals("11:42", edit.getText().toString());
        String format = str(R.string.edited_sch_must_be_in_24_format);
        // Refused: an empty field, times not in two-digit 24-hour HH:MM form, and 11:47, only five
        // minutes after the stop's 11:42.
        String[][] refused = {{"", str(R.string.plz_write_edited_sch)}, {"7:30", format}, {"11h45", format},
                {"11:47", str(R.string.edited_sch_too_close_o_original_sch)}};
        for (String[] input : refused) {
            edit.setText(input[0]);
            click(screen, R.id.change_sch_buttonSend);
            assertEquals(input[0], input[1], toast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // 11:48, six minutes after 11:42, is accepted and sent.
        edit.setText("11:48");
        click(screen, R.id.change_sch_buttonSend);
        // The mail is wrapped in a chooser, so the user picks the app that sends it.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(str(R.string.change_sch_req) + " 931 " + str(R.string.from_the_station_) + " " + BENHA,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body has one "label:value" line per field, each ended with CRLF.
        assertEquals(str(R.string.travel_no) + ":931\r\n" + str(R.string.departure) + ":11:42\r\n"
                + str(R.string.changed_sch) + ":11:48\r\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
        // A mail app that takes plain text is offered.
        ComponentName compose = new ComponentName("mail.app", "mail.app.Compose");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(compose, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // Exactly one match shows the mail Intent carries the text/plain type that the registered
        // filter accepts.
        assertEquals(1, screen.getPackageManager().queryIntentActivities(mail, 0).size());
    }

    @Test
    public void travelNameTabOpensThePickedTravelsDetails() {
        openSearch();
        tab(R.id.main_tab_layout, 1);
        Intent request = tap(R.id.searchbytravelname);
        listviewActivity picker = start(listviewActivity.class, request);
        ListView list = picker.findViewById(R.id.mainlistview);
        // Arabic-Indic digits are read as ASCII ones.
        ((SearchView) picker.findViewById(R.id.searchlistview)).setQuery("٩٣", false);
        assertEquals(Arrays.asList("931", "935", "936"), rows(list));
        list.performItemClick(null, 0, 0);
        // Result code 1 is the travel picker's answer; the label then shows the bare travel name.
        assertEquals(1, shadowOf(picker).getResultCode());
        deliver(request, picker);
        assertEquals("931", text(R.id.searchbytravelname));
        // On this tab the search button opens the travel's details list directly instead of a
        // results screen.
        Intent details = tap(R.id.buttonsearch);
        assertEquals(str(R.string.travel_no) + ": 931", rows(start(listviewActivity.class, details).findViewById(R.id.mainlistview)).get(0));
    }

    @Test
    public void choicesAndTabSurviveLeavingAndReopening() {
        openSearch();
        route(CAIRO, ALEX);
        chooseClasses(R.id.check_2);
        chooseTimeWindow(10, 16);
        tab(R.id.main_tab_layout, 1);
        // Destroying the activity stores the stations, classes, time window and tab for the next
        // start.
        controller.pause().stop().destroy();

        openSearch();
        // The restored tab is the travel-name tab, so tab 0 is selected again before the station
        // labels are read.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.main_tab_layout)).getSelectedTabPosition());
        tab(R.id.main_tab_layout, 0);
        assertEquals(str(R.string.frm_station) + ": " + CAIRO, text(R.id.fromstation));
        assertEquals(str(R.string.to_station) + ": " + ALEX, text(R.id.tostation));
        // Only the second box was ticked, so the label shows its single class name.
        assertEquals("اسباني", text(R.id.clss));
        assertEquals(str(R.string.from_time) + " 10:00 ص " + str(R.string.to_time) + " 04:30 م", text(R.id.pick_time));
    }

    /** Nothing in the app opens the "bulk_data" list, so the test sends the Intent it reads. */
    @Test
    public void bulkDataListShowsItsRowsAndReturnsThePickWithResult60() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), listviewActivity.class)
                .putExtra("type", "bulk_data").putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("a", "b", "c")));
        listviewActivity screen = start(listviewActivity.class, intent);
        ListView list = screen.findViewById(R.id.mainlistview);
        assertEquals(Arrays.asList("a", "b", "c"), rows(list));
        list.performItemClick(null, 1, 0);
        // Result code 60 with the row under "selected" is what a bulk_data pick returns.
        assertEquals(60, shadowOf(screen).getResultCode());
        assertEquals("b", shadowOf(screen).getResultIntent().getStringExtra("selected"));
    }

    @Test
    public void backAndBackMenuClosePickerAndTheSearchScreenShowsAgain() {
        openSearch();
        Intent request = tap(R.id.fromstation);
        listviewActivity picker = start(listviewActivity.class, request);
        // Back finishes the picker; delivering its result leaves the from label at its bare
        // prompt.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        deliver(request, picker);
        listviewActivity second = start(listviewActivity.class, tap(R.id.tostation));
        // The back item of the options menu closes the picker the same way, leaving MainActivity
        // and its search screen showing.
        shadowOf(second).clickMenuItem(R.id.back_menu);
        assertTrue(second.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(str(R.string.frm_station), text(R.id.fromstation));
        assertTrue(main.findViewById(R.id.buttonsearch).isShown());
    }

    ListView history() {
        // The list on the third main tab; it holds latest searches, saved searches or saved
        // travels according to the selected tab of the inner tablayout (1 saved searches, 2 saved
        // travels in these tests).
        return main.findViewById(R.id.history_list);
    }

    void searchTo(String... stations) {
        // Each destination is picked and searched in turn from the same from station, so every
        // pass adds one row to latest searches.
        for (String station : stations) {
            pick(R.id.tostation, station);
            tap(R.id.buttonsearch);
        }
    }

    void answer(String message, int button) {
        // Checks the latest dialog's message exactly before pressing the given button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    void longPress(int position) {
        // Calls the long-click listener directly, with the position also used as the row id.
        history().getOnItemLongClickListener().onItemLongClick(history(), null, position, position);
    }

    static String direction(String from, String to) {
        // Expected text of a history row, the String.valueOf of its list item.
        return "الاتجاه," + from + "-" + to + ",/";
    }

    @Test
    public void everySearchIsRecordedInLatestSearchesNewestFirstKeepingTen() {
        openSearch();
        pick(R.id.fromstation, CAIRO);
        // Nine searches from Cairo, then the swapped Alexandria to Cairo and Tanta to Cairo, make
        // eleven; only the newest ten are kept, so the first, Cairo to Benha, is gone.
        searchTo(BENHA, "قويسنا", TANTA, "كفر الزيات", "ايتاي البارود", "دمنهور", "كفر الدوار", "سيدي جابر", ALEX);
        tap(R.id.interchange);
        tap(R.id.buttonsearch);
        pick(R.id.fromstation, TANTA);
        tap(R.id.buttonsearch);
        tab(R.id.main_tab_layout, 2);
        List<String> rows = rows(history());
        assertEquals(10, rows.size());
        assertEquals(direction(TANTA, CAIRO), rows.get(0));
        assertEquals(direction(ALEX, CAIRO), rows.get(1));
        assertEquals(direction(CAIRO, "قويسنا"), rows.get(9));
        // A row runs again and moves to the top.
        history().performItemClick(null, 9, 0);
        assertEquals(searchResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Rerunning moves the row to the top instead of adding one, so the count stays ten.
        assertEquals(direction(CAIRO, "قويسنا"), rows(history()).get(0));
        assertEquals(10, rows(history()).size());
    }

    @Test
    public void addToFavouritesSavesTheSearchOrTheTravelAndARowRunsAgain() {
        openSearch();
        // With no stations chosen nothing is saved.
        tap(R.id.add_to_fav);
        assertEquals(str(R.string.plz_select_criteria), toast());
        route(CAIRO, ALEX);
        tap(R.id.add_to_fav);
        assertEquals(str(R.string.search_saved), toast());
        // Saving a route selects inner tab 1, the saved searches; saving a travel later selects
        // tab 2.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tablayout)).getSelectedTabPosition());
        assertEquals(Arrays.asList(direction(CAIRO, ALEX)), rows(history()));
        history().performItemClick(null, 0, 0);
        assertEquals(4, travelNames(start(searchResultActivity.class, shadowOf(main).getNextStartedActivity())).size());

        tab(R.id.main_tab_layout, 1);
        pick(R.id.searchbytravelname, "931");
        tap(R.id.add_to_fav);
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tablayout)).getSelectedTabPosition());
        assertEquals(Arrays.asList("931"), rows(history()));
        history().performItemClick(null, 0, 0);
        // A saved travel row opens its details with the travel's database id, "3" for 931, not its
        // name.
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("TRAVEL_ID"));

        // Searches run while saved travels were shown: on "latest searches" each row still reruns.
        tab(R.id.main_tab_layout, 0);
        route(TANTA, "دمنهور");
        tap(R.id.buttonsearch);
        route(BENHA, TANTA);
        tap(R.id.buttonsearch);
        tab(R.id.main_tab_layout, 2);
        for (int row = 0; row < 2; row++) {
            history().performItemClick(null, row, 0);
            assertEquals(searchResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void longPressDeletesThatRowAfterConfirmationKeepingTheNumberingDense() {
        openSearch();
        pick(R.id.fromstation, CAIRO);
        searchTo(BENHA, TANTA, ALEX);
        tab(R.id.main_tab_layout, 2);
        String sure = str(R.string.sure_to_delete) + " ";
        longPress(1);
        // Cancelling keeps all three rows; row 1 is Cairo - Tanta because the newest search comes
        // first.
        answer(sure + direction(CAIRO, TANTA), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rows(history()).size());
        longPress(1);
        answer(sure + direction(CAIRO, TANTA), DialogInterface.BUTTON_POSITIVE);
        assertEquals(str(R.string.deleted), toast());
        // Confirming deletes that row and shows a toast; the other two keep their newest-first
        // order.
        assertEquals(Arrays.asList(direction(CAIRO, ALEX), direction(CAIRO, BENHA)), rows(history()));
        // With dense ids the top row is found again by its position.
        longPress(0);
        answer(sure + direction(CAIRO, ALEX), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(direction(CAIRO, BENHA)), rows(history()));
    }

    @Test
    public void clearAsksAndEmptiesTheListOrSaysItIsAlreadyEmpty() {
        openSearch();
        route(CAIRO, ALEX);
        tap(R.id.buttonsearch);
        tab(R.id.main_tab_layout, 2);
        tap(R.id.clear_saved);
        // One recorded search is enough for clear to ask; confirming empties the list and shows a
        // toast.
        answer(str(R.string.sure_to_delete_all), DialogInterface.BUTTON_POSITIVE);
        assertEquals(str(R.string.deleted), toast());
        assertEquals(0, rows(history()).size());
        // A second clear on the empty list reports that it is already empty.
        tap(R.id.clear_saved);
        assertEquals(str(R.string.list_alredy_empty), toast());
    }
}
