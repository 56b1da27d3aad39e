/*
 * Robolectric tests of how the app picks, stores and shows the Google account it works with, and
 * of the About screen's links and account dialog. Each test begins from a fresh store and device,
 * starts MainActivity through a controller that tearDown closes, and reads the stored choice back
 * through used(). The first test calls tearDown itself between starts, so every start reads
 * account_setting.xml anew. openAbout taps About and waits until a fragment_about other than the
 * one shown before sits in the container.
 */
package brarodex.com.timepluswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Holds the running activity for tearDown; each start() replaces it, so a test may start the
     * app several times.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStore();
        TestSupport.freshDevice();
    }

    @After
    public void tearDown() {
        // Runs both from tests and from @After; a controller closed in a test is replaced by the
        // next start() before @After runs, so each one is closed once.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so the shop is already
        // being shown when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private fragment_about openAbout() throws Exception {
        return openAbout(start());
    }

    /** Taps About, and returns the new About screen. */
    private static fragment_about openAbout(final MainActivity activity) throws Exception {
        // Kept so the wait below accepts only a replacement: showFragment builds a new fragment on
        // each tap, and when About is already shown the old one would otherwise satisfy the check
        // at once.
        final Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        activity.findViewById(R.id.btnAbout).performClick();
        // The fragment transaction is committed, not executed, so waitFor runs the main looper
        // until the new About is in place.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof fragment_about
                && activity.getSupportFragmentManager().findFragmentById(R.id.container) != before);
        return (fragment_about) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String used() {
        // The account MacAddress reports for the test context; the asserts read it as the one
        // marked used, and as null when none is.
        return new MacAddress(TestSupport.context()).getMacAddress();
    }

    @Test
    public void theShopMarksTheFirstAccountUsedAndReplacesOneNoLongerOnTheDevice() throws Exception {
        // With no file yet, the first account on the device is the one marked used.
        start();
        assertEquals(TestSupport.ACCOUNT, used());
        tearDown();

        // Mode 0 overwrites the file with one whose only account is marked used but is not on the
        // device; the next start must fall back to the first account.
        FileOutputStream fos = TestSupport.context().openFileOutput("account_setting.xml", 0);
        fos.write(("<account_setting>\n<array>\n<name>gone@example.com</name>\n<type>com.google</type>\n<used>1</used>\n</array>\n"
                + "</account_setting>\n").getBytes());
        fos.close();
        start();
        assertEquals(TestSupport.ACCOUNT, used());
        tearDown();

        new MacAddress(TestSupport.context()).updateAccountSettingXML(TestSupport.SECOND_ACCOUNT);
        start();
        assertEquals("a chosen account that is still there stays", TestSupport.SECOND_ACCOUNT, used());
        tearDown();

        fos = TestSupport.context().openFileOutput("account_setting.xml", 0);
        // The file stops mid-name, so it cannot be parsed as a whole.
        fos.write("<account_setting>\n<array>\n<name>second@exa".getBytes());
        fos.close();
        start();
        assertEquals("a file cut short is written anew", TestSupport.ACCOUNT, used());
        tearDown();

        String name = "tom&jerry@example.com";
        // The account is added to the device first, or the next start would treat it as gone and
        // replace it; the & checks that the name survives being written and read as XML.
        shadowOf(AccountManager.get(TestSupport.context())).addAccount(new Account(name, "com.google"));
        new MacAddress(TestSupport.context()).updateAccountSettingXML(name);
        start();
        assertEquals("a name with & reads back whole", name, used());
    }

    @Test
    public void accountDialogWaitsForAChoiceWithNoneMarkedUsedAndOkWithNoAccountOnlyCloses() throws Exception {
        AccountManager accounts = AccountManager.get(TestSupport.context());
        // With no account on the device at start, none is marked used, and OK in the dialog has
        // nothing to write.
        shadowOf(accounts).removeAllAccounts();
        fragment_about about = openAbout();
        about.getView().findViewById(R.id.btnChangeAC).performClick();
        about.accountSettingDialog.findViewById(R.id.button1).performClick();
        assertFalse(about.accountSettingDialog.isShowing());

        shadowOf(accounts).addAccount(new Account(TestSupport.ACCOUNT, "com.google"));
        shadowOf(accounts).addAccount(new Account(TestSupport.SECOND_ACCOUNT, "com.google"));
        // Reopens About on the running activity so the new fragment sees the two accounts just
        // added.
        about = openAbout(controller.get());
        Dialog dialog = about.accountSettingDialog;
        about.getView().findViewById(R.id.btnChangeAC).performClick();
        // Lets the spinner's own first selection report run; the dialog must stay open and nothing
        // may be written until OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the spinner's own report of its first item is no choice", dialog.isShowing());
        assertNull(used());
        dialog.findViewById(R.id.button1).performClick();
        // OK writes the spinner's current item, position 0, which is the first account.
        assertEquals(TestSupport.ACCOUNT, used());
    }

    private Intent clickAndGetStarted(fragment_about about, int id) {
        about.getView().findViewById(id).performClick();
        // The intent Robolectric recorded for the next activity started, or null if the tap
        // started none.
        return shadowOf(about.getActivity()).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionAndAccountAndOpensItsPagesAndMail() throws Exception {
        fragment_about about = openAbout();
        assertEquals("6.1", about.txtVersion.getText().toString());
        assertEquals(TestSupport.ACCOUNT, about.txtEmail.getText().toString());

        Intent page = clickAndGetStarted(about, R.id.imageView1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.vendor.example/apps/app_html/tpa.html", page.getDataString());
        assertEquals("http://www.vendor.example/apps/app_html/tpw.html", clickAndGetStarted(about, R.id.imageView2).getDataString());
        assertEquals("http://www.vendor.example/apps/app_html/tpo.html", clickAndGetStarted(about, R.id.imageView4).getDataString());
        // Rate opens the same page as the second image.
        assertEquals("http://www.vendor.example/apps/app_html/tpw.html", clickAndGetStarted(about, R.id.btnRate).getDataString());

        Intent chooser = clickAndGetStarted(about, R.id.btnEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@vendor.example", mail.getData().getSchemeSpecificPart());

        about.getView().findViewById(R.id.btnChangeAC).performClick();
        assertTrue(about.accountSettingDialog.isShowing());
        // The choice is changed behind the open dialog, so the text can only update by being read
        // back when the dialog is dismissed.
        new MacAddress(TestSupport.context()).updateAccountSettingXML(TestSupport.SECOND_ACCOUNT);
        about.accountSettingDialog.dismiss();
        TestSupport.waitFor(() -> about.txtEmail.getText().toString().equals(TestSupport.SECOND_ACCOUNT));
    }

    @Test
    public void accountDialogListsTheAccountsOnTheUsedOneAndWritesTheChoice() throws Exception {
        final fragment_about about = openAbout();
        Dialog dialog = about.accountSettingDialog;
        about.getView().findViewById(R.id.btnChangeAC).performClick();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner1);
        // One item per Google account on the device, with the used one selected.
        assertEquals(2, spinner.getCount());
        assertEquals(TestSupport.ACCOUNT, spinner.getSelectedItem());

        dialog.findViewById(R.id.button2).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("Cancel changes nothing", TestSupport.ACCOUNT, used());

        about.getView().findViewById(R.id.btnChangeAC).performClick();
        // Position 1 is the second account, in the order the device lists them.
        spinner.setSelection(1);
        dialog.findViewById(R.id.button1).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals(TestSupport.SECOND_ACCOUNT, used());
        TestSupport.waitFor(() -> about.txtEmail.getText().toString().equals(TestSupport.SECOND_ACCOUNT));

        about.getView().findViewById(R.id.btnChangeAC).performClick();
        // Reopening, the spinner starts on the account now marked used.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        // The listener is called directly with position 0, after setSelection(0) brings the
        // spinner's state in line with it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertEquals("choosing in the spinner writes at once", TestSupport.ACCOUNT, used());
        assertFalse(dialog.isShowing());
    }
}
