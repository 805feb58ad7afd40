/*
 * Robolectric tests that drive the app's screens against the NashamaWebService stub. Before each
 * test the stub starts on a free port with the posts file, and the JVM proxy properties route the
 * app's plain HTTP requests to it; after each test it is stopped. waitFor polls a condition while
 * advancing the main looper, so AsyncTask results and posted work reach the UI. started checks and
 * consumes the next launched activity. secondEvent, eventScreen and menuRow build on one another,
 * and form fills a valid registration that single tests then spoil.
 */
package application.nashamahkj.org.nashamahkj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.*;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import registration.example.NashamaWebService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    NashamaWebService service;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back for the proxy
        // setting.
        service = new NashamaWebService(0, new File("stubs/webservice/posts.json"));
        // With the proxy set, requests to registration.example reach the local stub, whatever host
        // the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + service.getPort());
    }

    @After
    public void stopService() {
        service.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of a 10 ms sleep plus 10 ms of looper time give about 10 s of real
        // time. The final assert fails the test if the condition never held.
        for (int n = 0; n < 1000 && !done.call(); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    static Intent started(Activity activity, Class<?> expected) {
        // Each call removes one queued launch, so consecutive calls check consecutive activity
        // starts.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Arabic must be stored as lang=ar with pre=true under LANGUAGE_PREF, first/is must be set to
     * yes, and LangAct must open MenuAct and finish. A second LangAct then overwrites the language
     * with en.
     */
    @Test
    public void languageIsKeptAndOpensTheEventList() {
        LangAct lang = Robolectric.setupActivity(LangAct.class);
        lang.findViewById(R.id.arabic).performClick();
        SharedPreferences prefs = app.getSharedPreferences("LANGUAGE_PREF", 0);
        assertEquals("ar", prefs.getString("lang", null));
        assertTrue(prefs.getBoolean("pre", false));
        assertEquals("yes", app.getSharedPreferences("first", 0).getString("is", null));
        started(lang, MenuAct.class);
        assertTrue(lang.isFinishing());
        lang = Robolectric.setupActivity(LangAct.class);
        lang.findViewById(R.id.english).performClick();
        assertEquals("en", prefs.getString("lang", null));
        started(lang, MenuAct.class);
    }

    Intent secondEvent() throws Exception {
        MenuAct menu = Robolectric.setupActivity(MenuAct.class);
        ListView list = (ListView) menu.findViewById(R.id.list);
        // The stub file holds two posts; checking the first title and then tapping row 1 ties the
        // list order to the file order.
        waitFor(() -> list.getCount() == 2);
        assertEquals("Amman marathon", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(1);
        return started(menu, MainActivity.class);
    }

    @Test
    public void eventListOpensTheTappedEvent() throws Exception {
        // Row 1 carries postId 2, which shows the extras come from the tapped post rather than the
        // first.
        assertEquals("2", secondEvent().getStringExtra("postId"));
    }

    @Test
    public void eventListWithTheServiceDownShowsFailed() throws Exception {
        // Stopping the server before the request makes the connection fail. NetworkRequestAsync
        // then returns -1 with exception text, and MenuAct's parse shows the failed toast.
        service.stop();
        Robolectric.setupActivity(MenuAct.class);
        waitFor(() -> app.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    MainActivity eventScreen() throws Exception {
        // Feeds the Intent that MenuAct launched into MainActivity and waits until mainImage has a
        // drawable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, secondEvent()).setup().get();
        ImageView image = (ImageView) main.findViewById(R.id.mainImage);
        waitFor(() -> image.getDrawable() != null);
        return main;
    }

    @Test
    public void eventScreenShowsTheEventAndOpensTheForm() throws Exception {
        MainActivity main = eventScreen();
        assertEquals("Aqaba beach clean-up", main.getSupportActionBar().getTitle());
        String shown = "";
        // Joining the six views with | lets one assertion check every field together with its
        // label prefix.
        for (int id : new int[]{R.id.iTitle, R.id.iDescreption, R.id.iExtra, R.id.ilocation, R.id.iDate, R.id.iTime}) {
            shown += ((TextView) main.findViewById(id)).getText() + "|";
        }
        assertEquals("Aqaba beach clean-up|\nDescription :\nClean the beach.|Bags are given out."
                + "|Location: Aqaba|Date: 2027-04-10|Time: 09:30|", shown);
        main.findViewById(R.id.regActbutt).performClick();
        // The register button must pass the same postId on to RegAct.
        assertEquals("2", started(main, RegAct.class).getStringExtra("postId"));
    }

    @Test
    public void eventScreenFinishesWithoutAConnection() throws Exception {
        Intent event = secondEvent();
        // The network is cleared only after the list has loaded, so only MainActivity sees no
        // connection; it must finish at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(Robolectric.buildActivity(MainActivity.class, event).setup().get().isFinishing());
    }

    static TextView menuRow(MainActivity main, int position) {
        // Idling before the click lets the options menu be set up. Idling after it lets the dialog
        // transaction commit, so findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.context_menu);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG);
        // The rows layout is the first child of the dialog's content frame, and exactly four rows
        // are expected.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        return (TextView) rows.getChildAt(position);
    }

    @Test
    public void eventMenuRegistersSharesAndContacts() throws Exception {
        app.getSharedPreferences("LANGUAGE_PREF", 0).edit().putString("lang", "ar").commit(); // Arabic fonts
        MainActivity main = eventScreen();
        assertEquals("Share", menuRow(main, 2).getText().toString());
        // Back with the menu open must dismiss only the dialog and leave the activity running.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG));
        assertFalse(main.isFinishing());

        // Rows 1, 3 and 2 must lead to the registration form, the contact screen and a share
        // chooser.
        menuRow(main, 1).performClick();
        assertEquals("2", started(main, RegAct.class).getStringExtra("postId"));
        menuRow(main, 3).performClick();
        started(main, ContactUs.class);
        menuRow(main, 2).performClick();
        // The share Intent is launched later, so the test waits for it. The chooser wraps the
        // ACTION_SEND Intent in EXTRA_INTENT.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Aqaba beach clean-up"));
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared stream must be a non-empty PNG under NashamaHKJ/CacheImage.
        assertTrue(image.getPath().endsWith("NashamaHKJ/CacheImage/cacheImage.png") && image.length() > 0);
    }

    @Test
    public void contactUsLinksPhoneAndEmail() {
        Activity contact = Robolectric.setupActivity(ContactUs.class);
        // Treats the root of the layout as the details TextView. Its first link must be tel: and
        // its second mailto:.
        TextView details = (TextView) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
        URLSpan[] links = ((Spannable) details.getText()).getSpans(0, details.length(), URLSpan.class);
        assertTrue(links[0].getURL().startsWith("tel:") && links[1].getURL().startsWith("mailto:"));
    }

    /**
     * Opens RegAct for postId and fills valid phone, address, radio and checkbox values; name, age
     * and the gender spinner position come from the caller.
     */
    RegAct form(String postId, String name, String age, int gender) {
        RegAct reg = Robolectric.buildActivity(RegAct.class,
                new Intent(app, RegAct.class).putExtra("postId", postId)).setup().get();
        type(reg, R.id.ed1, name);
        type(reg, R.id.ed2, age);
        type(reg, R.id.ed3, "0791234567");
        type(reg, R.id.ed5, "Rainbow St 5");
        ((RadioButton) reg.findViewById(R.id.yesRB)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.agrreCheckBox)).setChecked(true);
        ((Spinner) reg.findViewById(R.id.genderSpinner)).setSelection(gender);
        return reg;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        // Prefixing "" turns a missing error into the text null, so the assertion compares plain
        // strings.
        return "" + ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void registrationChecksTheFieldsInOrder() {
        RegAct reg = form("2", "", "12", 0);
        reg.send(null);
        assertEquals(app.getString(R.string.fill_in_name), error(reg, R.id.ed1));
        type(reg, R.id.ed1, "Sara");
        type(reg, R.id.ed3, "1234567");
        reg.send(null);
        assertEquals(app.getString(R.string.enter_valid_phone), error(reg, R.id.ed3));
        type(reg, R.id.ed3, "+962 79 123 4567");
        reg.send(null);
        assertEquals(app.getString(R.string.parent_req), error(reg, R.id.editText));
        type(reg, R.id.editText, "0790000000");
        reg.send(null);
        assertEquals(app.getString(R.string.plz_gender), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationIsStoredAndCloses() throws Exception {
        RegAct reg = form("2", "Sara", "25", 1);
        reg.send(null);
        // RegAct finishes only after the service replies, hence the wait.
        waitFor(reg::isFinishing);
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // Gender position 1 must arrive as Male, and the stored JSON must carry the form's name,
        // age and postId.
        JSONObject stored = service.registrations.get(0);
        assertEquals("Sara 25 Male 2", stored.getString("Name") + " " + stored.getString("Age") + " "
                + stored.getString("Gender") + " " + stored.getString("postId"));
    }

    @Test
    public void registrationForAnUnknownEventFails() throws Exception {
        // postId 99 is not among the stub's posts, so the stub answers result 0. The form must
        // stay open and nothing is stored.
        RegAct reg = form("99", "Sara", "25", 1);
        reg.send(null);
        waitFor(() -> app.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertTrue(service.registrations.isEmpty());
    }
}
