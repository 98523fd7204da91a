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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.buildIndex;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.findText;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.idle;
import static com.ixvimex.Rainbow.filesearch.SearchTabTest.write;

/** J33: the Share tab's basket over the indexed Local accounts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTabTest.DeviceRoot.class, instrumentedPackages = "com.ixvimex.Rainbow.cloud")
public class BasketTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    ActivityController<rootActivity> controller;
    rootActivity activity;
    File device;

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
        myApp.getShareTransferBO().clearSelection();

        controller = Robolectric.buildActivity(rootActivity.class).setup();
        activity = controller.get();
        idle();
        // a second device account of this user, so the basket holds files of two accounts
        genericCredentialBO local = myApp.getServicesCredentials().get("local");
        localCredentialObj tablet = new localCredentialObj();
        tablet.setName("Tablet");
        local.getConnectedList().add(tablet);
        buildIndex();
        activity.findViewById(R.id.menuButton).performClick();
        activity.findViewById(R.id.tabShare).performClick();
        idle();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }




    ShareBasketFragment shown() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return (ShareBasketFragment) f;
    }


    void tapText(String text) {
        SearchTabTest.tapText(shown().getView(), text);
    }

    void dragToBasket(String name) {
        ShareBasketFragment page = shown();
        SearchTabTest.press(page.overlayLayout, page.fileList, name);
        SearchTabTest.drop(page.overlayLayout, page.basketLayout);
        idle();
    }

    void openBasket() {
        SearchTabTest.openBasket(shown().overlayLayout, shown().basketLayout);
    }

    String entries() {
        return shown().entriesLabel.getText().toString();
    }

    @Test
    public void j33DragTwoFilesOfTwoAccountsThenViewRemoveAndClear() {
        assertTrue(shown() instanceof ConnectedServiceFragment);
        assertNotNull(findText(shown().getView(), "Tablet"));
        tapText(android.os.Build.MODEL);
        tapText("Docs");
        dragToBasket("report.txt");
        assertEquals("1", entries());
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        tapText("Tablet");
        dragToBasket("alpha.jpg");
        assertEquals("2", entries());

        openBasket();
        View panel = shown().basketContentsLayout;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(findText(panel, "report.txt"));
        View row = findText(panel, "alpha.jpg");
        while (row.findViewById(R.id.removeBtn) == null) row = (View) row.getParent();
        row.findViewById(R.id.removeBtn).performClick();
        idle();
        assertEquals("1", entries());
        assertEquals(1, myApp.getShareTransferBO().countItems());

        panel.findViewById(R.id.removeAllBtn).performClick();
        idle();
        assertEquals("0", entries());
        assertEquals(0, myApp.getShareTransferBO().countItems());
    }

    @Test
    public void j33AKeyWordInTheSearchBarListsTheMatchingFiles() throws Exception {
        Launcher.activity = activity;
        Launcher.step("type:searchEdit=PORT");
        Launcher.step("tap:searchButton");
        assertTrue(shown() instanceof SearchFragment);
        // the report of each device account, and nothing else
        assertEquals(2, shown().searchResults.results.size());
        assertNotNull(findText(shown().fileList, "report.txt"));
        assertEquals(null, findText(shown().fileList, "alpha.jpg"));
    }

    @Test
    public void basketRefusesADuplicateAndAFileOverTheSizeLimit() {
        tapText("Tablet");
        dragToBasket("alpha.jpg");
        dragToBasket("alpha.jpg");
        assertEquals("File is already added", ShadowToast.getTextOfLatestToast());
        assertEquals("1", entries());

        myApp.getShareTransferBO().maxTotalSize = new File(device, "alpha.jpg").length() + 5;
        dragToBasket("beta.jpg");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You can only share files with a total size of"));
        assertEquals("1", entries());
        myApp.getShareTransferBO().maxTotalSize = 100 * 1024 * 1024;
    }

    @Test
    public void j34AShareLinkAsksForExpiryAndPasswordThenForTheServersKey() throws Exception {
        tapText("Tablet");
        dragToBasket("alpha.jpg");
        activity.actionButton.performClick();
        idle();
        // Local gives no direct URL for a file: the link may go on without it
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(findText(dialog.getWindow().getDecorView(), "We could not get the download link for the following files: alpha.jpg. Would you like to proceed") != null);
        dialog.findViewById(R.id.saveDialogBtn).performClick();
        idle();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.passcodeField));
        dialog.findViewById(R.id.saveDialogBtn).performClick();
        assertEquals("Please give a non zero value", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.plusHourBtn).performClick();
        dialog.findViewById(R.id.plusDayBtn).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.hourText)).getText().toString());
        ((android.widget.EditText) dialog.findViewById(R.id.passcodeField)).setText("ab");
        dialog.findViewById(R.id.saveDialogBtn).performClick();
        assertEquals("The length of the password must be larger than 2 characters", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.passcodeField)).setText("abc");
        dialog.findViewById(R.id.saveDialogBtn).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        // the link server can't be had: the request for its key ends in the connection message
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong")) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("Something went wrong and we could not connect to our server. Please try again in a while.", ShadowToast.getTextOfLatestToast());
    }
}
