/*
 * Runs the Share tab's basket over a temporary folder that SearchTabTest.DeviceRoot presents as
 * the device root, holding Docs/report.txt, alpha.jpg and beta.jpg. Before each test, start clears
 * the shared transfer selection and starts the app through Launcher. It then adds a second local
 * account named "Tablet", builds the search index after that account exists and opens the Share
 * tab. Tests drive the screen with Launcher step strings such as "tap:", "drag:", "touch:" and
 * "type:". They check the basket's count label, toasts, and the selection held by myApp's share
 * transfer object.
 */
package com.ixvimex.Rainbow.basket;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.localCredentialObj;
import com.ixvimex.Rainbow.filesearch.SearchTabTest;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.buildIndex;
import static com.ixvimex.Rainbow.Launcher.findByText;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.idle;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.write;

/** The Share tab's basket over the indexed Local accounts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTabTest.DeviceRoot.class, instrumentedPackages = "com.ixvimex.Rainbow.cloud")
public class BasketTest {

    /**
     * Each test gets a new folder, which JUnit deletes after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    rootActivity activity;
    File device;
    String tabletId;

    @Before
    public void start() throws Exception {
        device = tmp.newFolder("device");
        File docs = new File(device, "Docs");
        docs.mkdir();
        write(new File(docs, "report.txt"), "quarterly report");
        write(new File(device, "alpha.jpg"), "a picture");
        write(new File(device, "beta.jpg"), "another picture");
        // Local's root ("/") is this folder, through the search tab's stand-in for the device
        SearchTabTest.DeviceRoot.root = device.getAbsolutePath();
        // The selection sits on the application object and so survives from one test to the next;
        // it is emptied before the activity starts.
        myApp.getShareTransferBO().clearSelection();

        activity = (rootActivity) Launcher.start();
        // a second device account of this user, so the basket holds files of two accounts
        genericCredentialBO local = myApp.getServicesCredentials().get("local");
        localCredentialObj tablet = new localCredentialObj();
        tablet.setName("Tablet");
        local.getConnectedList().add(tablet);
        // The Tablet account's id is kept so a test can find where the basket lists that account.
        tabletId = tablet.getiD();
        buildIndex();
        steps("tap:menuButton", "tap:tabShare");
    }

    /** Stopped screens let go of their broadcast receivers, which outlive a test otherwise. */
    @After
    public void finish() {
        Launcher.controller.pause().stop().destroy();
    }

    ShareBasketFragment shown() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The cast throws if the container holds some other fragment; the tests also check the
        // result against ConnectedServiceFragment and SearchFragment.
        return (ShareBasketFragment) f;
    }

    static void steps(String... steps) throws Exception {
        for (String step : steps) Launcher.step(step);
    }

    String entries() {
        // The label holds the number of files in the basket as text, e.g. "1" after the first
        // drag.
        return shown().entriesLabel.getText().toString();
    }

    @Test
    public void dragTwoFilesOfTwoAccountsThenViewRemoveAndClear() throws Exception {
        assertTrue(shown() instanceof ConnectedServiceFragment);
        assertNotNull(findByText(shown().getView(), "Tablet"));
        // The first device account is listed under the device model's name; its Docs folder holds
        // report.txt.
        steps("tap:" + android.os.Build.MODEL, "tap:Docs", "drag:report.txt");
        assertEquals("1", entries());
        // Two backs return from Docs to the list of accounts, from which the Tablet account is
        // opened.
        steps("back", "back", "tap:Tablet", "drag:alpha.jpg");
        assertEquals("2", entries());

        // Touching the basket opens the panel that lists its contents.
        steps("touch:basketLayout");
        View panel = shown().basketContentsLayout;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(findByText(panel, "report.txt"));
        // the basket lists its accounts in its own order, each with its files
        int tablet = new ArrayList<>(myApp.getShareTransferBO().getOrganizedDic().keySet()).indexOf(tabletId) + 1;
        steps("tap:removeBtn#" + tablet);
        assertEquals("1", entries());
        // The model's item count is checked as well as the label.
        assertEquals(1, myApp.getShareTransferBO().countItems());

        steps("tap:removeAllBtn");
        assertEquals("0", entries());
        // Remove-all empties both the label and the shared selection.
        assertEquals(0, myApp.getShareTransferBO().countItems());
    }

    @Test
    public void aKeyWordInTheSearchBarListsTheMatchingFiles() throws Exception {
        // The key word is in capitals, yet report.txt is still found.
        steps("type:searchEdit=PORT", "tap:searchButton");
        assertTrue(shown() instanceof SearchFragment);
        // the report of each device account, and nothing else
        assertEquals(2, shown().searchResults.results.size());
        assertNotNull(findByText(shown().fileList, "report.txt"));
        assertEquals(null, findByText(shown().fileList, "alpha.jpg"));
    }

    @Test
    public void basketRefusesADuplicateAndAFileOverTheSizeLimit() throws Exception {
        steps("tap:Tablet", "drag:alpha.jpg", "drag:alpha.jpg");
        // The second drag of the same file is refused with a toast and the count stays at one.
        assertEquals("File is already added", ShadowToast.getTextOfLatestToast());
        assertEquals("1", entries());

        // The limit is alpha.jpg's length plus five bytes, so alpha.jpg fits while adding beta.jpg
        // pushes the total past it.
        myApp.getShareTransferBO().maxTotalSize = new File(device, "alpha.jpg").length() + 5;
        steps("drag:beta.jpg");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You can only share files with a total size of"));
        assertEquals("1", entries());
        // The limit lives on the shared transfer object, so it is put back to 100 * 1024 * 1024 =
        // 104857600 bytes for later tests.
        myApp.getShareTransferBO().maxTotalSize = 100 * 1024 * 1024;
    }

    @Test
    public void aShareLinkAsksForExpiryAndPasswordThenForTheServersKey() throws Exception {
        // The action button starts making a share link for the basket's files.
        steps("tap:Tablet", "drag:alpha.jpg", "tap:actionButton");
        // Local gives no direct URL for a file: the link may go on without it
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(findByText(dialog.getWindow().getDecorView(), "We could not get the download link for the following files: alpha.jpg. Would you like to proceed") != null);
        // Confirming goes on without the missing link, and the expiry and password dialog follows.
        steps("tap:saveDialogBtn");
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.passcodeField));
        // With neither hours nor days set, saving is refused.
        steps("tap:saveDialogBtn");
        assertEquals("Please give a non zero value", ShadowToast.getTextOfLatestToast());
        steps("tap:plusHourBtn", "tap:plusDayBtn");
        // After one hour and one day are added, the hour field reads "1".
        assertEquals("1", ((TextView) dialog.findViewById(R.id.hourText)).getText().toString());
        // A two-character password is refused; the next step's three characters are accepted and
        // close the dialog.
        steps("type:passcodeField=ab", "tap:saveDialogBtn");
        assertEquals("The length of the password must be larger than 2 characters", ShadowToast.getTextOfLatestToast());
        steps("type:passcodeField=abc", "tap:saveDialogBtn");
        assertTrue(!dialog.isShowing());
        // the link server can't be had: the request for its key ends in the connection message
        long end = System.currentTimeMillis() + 3000;
        // Polls for up to 3000 ms of real time, idling the main looper every 50 ms while the key
        // request runs; String.valueOf turns a missing toast into "null" so startsWith cannot
        // throw.
        while (System.currentTimeMillis() < end && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong")) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("Something went wrong and we could not connect to our server. Please try again in a while.", ShadowToast.getTextOfLatestToast());
    }
}
