/*
 * Checks that the name typed on the Egnyte form survives the OAuth round trip and ends up on the
 * stored account. The single test opens the form from the services list, fills name and domain,
 * saves, and then plays the browser's part. It reads the URL that the form's WebView loaded and
 * hands the WebView's client a redirect carrying an access token in its fragment. The credential
 * store is then checked for the new account.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.egnyteCredentialObj;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A linked account keeps the name typed for it (Egnyte: the token arrives in the redirect). */
@RunWith(RobolectricTestRunner.class)
public class NewAccountNameTest {

    @Test
    public void linkedAccountKeepsItsTypedName() {
        genericRootActivity activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServicesFragment services = (ServicesFragment) activity.firstFragment;
        int position = myApp.getServiceLists().indexOf("egnyte");
        services.servicesListView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the container holds the Egnyte form, so its view has the name and domain
        // fields.
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((EditText) form.findViewById(R.id.nameText)).setText("Team");
        ((EditText) form.findViewById(R.id.domainText)).setText("acme");
        form.findViewById(R.id.saveDialogLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saving swaps in a screen with a WebView; the domain typed above becomes the host prefix
        // of the token request it loads.
        WebView web = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://acme.egnyte.com/puboauth/token?"));
        // Calling shouldOverrideUrlLoading directly hands the redirect to the client; the token
        // follows access_token after the #, here tok123, and the idle lets the resulting save run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://redirect.example#access_token=tok123&token_type=bearer");
        shadowOf(Looper.getMainLooper()).idle();

        genericCredentialBO egnyte = myApp.getServicesCredentials().get("egnyte");
        // Exactly one account is stored, named as typed and holding the token from the redirect,
        // and the service counts as connected.
        assertEquals(1, egnyte.getList().size());
        egnyteCredentialObj account = (egnyteCredentialObj) egnyte.getList().get(0);
        assertEquals("Team", account.getName());
        assertEquals("tok123", account.getOauthAccessToken());
        assertTrue(egnyte.isConnected());
    }
}
