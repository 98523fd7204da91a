/*
 * Builds the main screen once in onCreate by finding the bar and drawer views, wiring each tab and
 * bar button to a listener, creating one fragment per tab and showing the first. Screens are
 * swapped into a single container through showFragment, with optional back-stack entries that
 * resetTabState, onAccountLoaded and onLoggedOut later pop. The bar buttons act on
 * currentFragment, which screens register through setCurrentFragment; updateNavigation and
 * updateActionBar then choose which buttons show. An intent carrying data starts a request for a
 * shared link's files, and the search bar sends its text by the shown fragment or the current tab.
 * The billing and analytics hooks have empty bodies here.
 */
package com.ixvimex.Rainbow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.HandleFiles.Browse.TransferAccountFragment;
import com.ixvimex.Rainbow.More.Backup.task.BackupTask;
import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.Services.ServicesFragment;
import com.ixvimex.Rainbow.basket.ConnectedServiceFragment;
import com.ixvimex.Rainbow.basket.SearchFragment;
import com.ixvimex.Rainbow.dialogs.CheckPasscodeDialog;
import com.ixvimex.Rainbow.dialogs.HelpDialogFragment;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.filesearch.SearchPageFragment;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.localfiles.LocalFilesFragment;
import com.ixvimex.Rainbow.menu.account.AccountMenuFragment;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.ui.MoreMenuFragment;

import java.util.ArrayList;

/**
 * The shell of the app: the drawer with the six tab buttons, the top bar with its title and
 * buttons, the search bar and the fragment container. rootActivity adds billing and analytics.
 */
public class genericRootActivity extends AppCompatActivity {

    /**
     * searchFiles reads SEARCH and SHARE to decide where a query goes; onCreate starts on FIRST.
     */
    public enum Tab { FIRST, SECOND, THIRD, LOCAL, SEARCH, SHARE }

    /**
     * Set to FIRST in onCreate; searchFiles falls back to it when the shown screen is not a search
     * page.
     */
    public Tab currentTab;
    public int tabColor;
    /**
     * Read by toggleDrawer and onBackPressed to pick close or open; nothing in this class writes
     * it.
     */
    public boolean drawerOpen;
    /**
     * Read by updateActionBar, which shows the action button and hides the next button while it is
     * true.
     */
    public boolean showActionButton;
    public boolean isSubscribed;
    public boolean debugEnabled;
    public boolean initialized;
    /**
     * Prepended to the link's encoded query when onNewIntent builds its request URL.
     */
    public String prefix;

    public View topBar;
    public View searchBar;
    public View leftTabButton;
    public View rightTabButton;
    public View actionButton;
    public View headerView;
    public View headerButton;
    public View headerActionView;
    View addButton;
    TextView titleView;
    DrawerLayout drawerLayout;
    View drawer;

    public Fragment firstFragment;
    public Fragment secondFragment;
    public Fragment thirdFragment;
    public Fragment localFragment;
    public Fragment searchFragment;
    public Fragment shareFragment;

    public FragmentManager fragmentManager;
    public FrameLayout fragmentContainer;
    public ProgressDialogFragment progressDialog;
    /**
     * The browse screen the next, action, add and help buttons act on; after resetTabState it is
     * null and those buttons do nothing.
     */
    BaseBrowseFragment currentFragment;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        myApp.setrActivity(this);
        progressDialog = new ProgressDialogFragment();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawer = findViewById(R.id.drawer);
        drawerLayout.addDrawerListener(new DrawerStateListener(this));
        topBar = findViewById(R.id.topBar);
        searchBar = findViewById(R.id.searchBar);
        titleView = (TextView) findViewById(R.id.titleText);
        leftTabButton = findViewById(R.id.menuButton);
        rightTabButton = findViewById(R.id.nextButton);
        actionButton = findViewById(R.id.actionButton);
        addButton = findViewById(R.id.addButton);
        headerView = findViewById(R.id.headerView);
        headerButton = findViewById(R.id.helpButton);
        // headerActionView starts as the same view as headerButton.
        headerActionView = headerButton;
        // All three color getters below return this one color.
        tabColor = getResources().getColor(R.color.topBarColor);

        leftTabButton.setOnClickListener(new MenuToggleClickListener(this));
        findViewById(R.id.tabServices).setOnClickListener(new FirstTabClickListener(this));
        findViewById(R.id.tabTransfer).setOnClickListener(new SecondTabClickListener(this));
        findViewById(R.id.tabMore).setOnClickListener(new ThirdTabClickListener(this));
        findViewById(R.id.tabLocal).setOnClickListener(new LocalTabClickListener(this));
        findViewById(R.id.tabSearch).setOnClickListener(new SearchTabClickListener(this));
        findViewById(R.id.tabShare).setOnClickListener(new ShareTabClickListener(this));
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp();
            }
        });
        // One listener serves both the next button and the action button, so both forward to the
        // current screen's onNextClicked.
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment != null) currentFragment.onNextClicked();
            }
        };
        rightTabButton.setOnClickListener(next);
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFiles(((EditText) findViewById(R.id.searchEdit)).getText().toString());
            }
        });
        actionButton.setOnClickListener(next);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment != null) currentFragment.onFragmentReady();
            }
        });

        // Each tab's fragment is made once and reused; the search tab's ServicesFragment is named
        // in full because the first tab's class of the same simple name is imported.
        firstFragment = new ServicesFragment();
        secondFragment = new TransferAccountFragment();
        thirdFragment = new MoreMenuFragment();
        localFragment = new LocalFilesFragment();
        searchFragment = new com.ixvimex.Rainbow.filesearch.ServicesFragment();
        shareFragment = new ConnectedServiceFragment();

        initialized = true;
        currentTab = Tab.FIRST;
        // Shown without a back-stack entry, so it is the root screen that an inclusive pop of the
        // whole stack returns to.
        showFragment(firstFragment, false);
        // When the passcode is enabled, its check dialog opens over the first screen.
        if (myApp.h()) {
            new CheckPasscodeDialog().show(fragmentManager, "checkpasscode");
        }
        reportAnalyticsEvent();
    }

    public void toggleDrawer() {
        if (drawerOpen) {
            // The false argument opens and closes the drawer without animation.
            drawerLayout.closeDrawer(drawer, false);
        } else {
            drawerLayout.openDrawer(drawer, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it can leave a screen.
        if (drawerOpen) {
            toggleDrawer();
        } else {
            super.onBackPressed();
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace keeps one fragment in the container; with a back-stack entry, Back brings the
        // replaced one back.
        transaction.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void openFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    /** Back to the root screen of the tab, with the default title and buttons and no header. */
    public void resetTabState() {
        // Popping with a null name and the inclusive flag removes every entry, and the immediate
        // form finishes before the lines below change the bar, so they act on the root screen.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = null;
        headerView.setVisibility(View.GONE);
        resetTitleBar();
    }

    public void setFragmentTitle(String title) {
        titleView.setText(title);
    }

    public void resetTitleBar() {
        titleView.setText(R.string.app_name);
        resetButtons();
    }

    public void resetButtons() {
        addButton.setVisibility(View.GONE);
    }

    public void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
    }

    public void setCurrentFragment(BaseBrowseFragment fragment) {
        currentFragment = fragment;
    }

    /** Help shows where the screen has help text, next where the screen handles it; add only where the screen asks. */
    public void updateNavigation() {
        // With no current screen the buttons keep their present state.
        if (currentFragment == null) return;
        resetButtons();
        // The help button shows only when getHelp returns non-empty text.
        headerButton.setVisibility(currentFragment.getHelp().length() > 0 ? View.VISIBLE : View.GONE);
        boolean hasNext;
        try {
            // getMethod also finds inherited public methods, so the declaring class is
            // BaseBrowseFragment unless the screen's class or one between them overrides
            // onNextClicked; for example a screen that does not override it gets the next button
            // hidden.
            hasNext = currentFragment.getClass().getMethod("onNextClicked").getDeclaringClass() != BaseBrowseFragment.class;
        } catch (NoSuchMethodException e) {
            // Reached only when no public onNextClicked exists, which also hides the button.
            hasNext = false;
        }
        rightTabButton.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        // the action button belongs to the screens that use it: they show it through updateActionBar
        actionButton.setVisibility(View.GONE);
    }

    public void updateActionBar() {
        actionButton.setVisibility(showActionButton ? View.VISIBLE : View.GONE);
        // The two buttons share one listener, so showing the action button hides next; when
        // showActionButton is false, next keeps what updateNavigation gave it.
        if (showActionButton) rightTabButton.setVisibility(View.GONE);
    }

    void showHelp() {
        if (currentFragment == null) return;
        HelpDialogFragment help = new HelpDialogFragment();
        help.setTextDescription(currentFragment.getHelp());
        help.show(fragmentManager, "help");
    }

    public void refreshScreen() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            // Detaching and reattaching in one transaction rebuilds the shown fragment's view
            // while keeping the same instance.
            fragmentManager.beginTransaction().detach(fragment).attach(fragment).commit();
        }
    }

    public int getSeparatorColor() {
        return tabColor;
    }

    public int getDividerColor() {
        return tabColor;
    }

    public int getLineColor() {
        return tabColor;
    }

    public void onAccountLoaded() {
        // Unlike resetTabState, this pop is queued and runs after the current call returns.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void purchaseSubscription(int months) {
        // startPurchaseFlow has an empty body here, so this does nothing on its own.
        startPurchaseFlow(months);
    }

    public void startUpgradeFlow(int months) {
    }

    public void startPurchaseFlow(int months) {
    }

    public void showGiftFlow(int months) {
    }

    public void startSubscriptionFlow() {
        // Only the secondary analytics hook runs, and its body is empty here.
        reportSecondaryAnalyticsEvent();
    }

    public void reportAnalyticsEvent() {
    }

    public void reportSecondaryAnalyticsEvent() {
    }

    /** AccountInfoFragment's log-out: back to the account menu. */
    public void onLoggedOut() {
        // The pop and the new transaction are queued in that order, so the top screen leaves the
        // stack before the account menu replaces it.
        fragmentManager.popBackStack();
        showFragment(new AccountMenuFragment(), true);
    }

    /** SmartShare upgrade or extension, for 1 or 12 months. */
    public void onFirstOptionSelected(int months) {
        startUpgradeFlow(months);
    }

    /** SmartCloud upgrade or extension, for 1 or 12 months. */
    public void onSecondOptionSelected(int months) {
        showGiftFlow(months);
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Starts the prepared transfer of a shared link's files to the destination. */
    public void finishTransfer() {
        // The task takes the origin, destination and file list stored in myApp; it is queued
        // before processNext is called on it.
        TransferTask task = new TransferTask(this, "", myApp.getOriginBO(), myApp.getDestinationBO(), myApp.getFilesToTransferList());
        myApp.getTransferQueue().add(task);
        task.processNext();
        // Clears the flag that onNewIntent set when the link arrived.
        myApp.setOpenForExternalLink(false);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // The bundle is null only on a fresh creation, so the launching intent is handled once and
        // not again when the activity is recreated from saved state.
        if (bundle == null) onNewIntent(getIntent());
    }

    /** A shared-files link opened with the app: its files are asked from the link server. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without data is an ordinary launch and needs no request.
        if (intent.getData() == null) return;
        myApp.setOpenForExternalLink(true);
        progressDialog.showProgress();
        // The URL is prefix plus the link's encoded query, passed through myApp.toUrl; the
        // progress dialog is shown first, and a DownloadResponseHandler given this activity and an
        // empty list is handed to the request.
        new HttpRequest(myApp.toUrl(prefix + intent.getData().getEncodedQuery()), new DownloadResponseHandler(this, new ArrayList()));
    }

    /** The search bar: the search page shown searches by name; on the accounts list, and on the Share tab, a results page opens. */
    public void searchFiles(String key) {
        // A shown search page takes priority over the tab; on a tab other than SEARCH or SHARE,
        // with no search page shown, the text is ignored.
        Fragment shown = fragmentManager.findFragmentById(R.id.fragment_container);
        if (shown instanceof SearchPageFragment) {
            ((SearchPageFragment) shown).search(key);
        } else if (currentTab == Tab.SEARCH) {
            SearchPageFragment results = new SearchPageFragment();
            // The query starts before the page is shown; a top-level page redisplays the results
            // it holds when it resumes.
            results.search(key);
            showFragment(results, true);
        } else if (currentTab == Tab.SHARE) {
            SearchFragment results = new SearchFragment();
            // On the Share tab the results page is the basket's SearchFragment, added to the back
            // stack so Back returns to the tab.
            results.search(key);
            showFragment(results, true);
        }
    }

    /** A new backup wizard starts from an empty backup. */
    public void prepareFragmentChange() {
        myApp.creatingBO = new BackupTask();
    }

    /** A new sync wizard starts from an empty sync. */
    public void prepareNewSync() {
        myApp.creatingSyncBO = new SyncJob();
    }
}
