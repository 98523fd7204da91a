package com.ixvimex.Rainbow.cloud.providers;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.oauth1CredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Linking Evernote, from the app's start: its token calls go to Scribe's own endpoint, which the
 * device's network takes to the stand-in hosts. The app offers Evernote nothing beyond the link.
 */
@RunWith(RobolectricTestRunner.class)
public class EvernoteTest {

    @Rule
    public StandInHosts hosts = new StandInHosts();

    @Test
    public void webSignInLinksAnEvernoteAccount() throws Exception {
        Launcher.steps("tap:Evernote;type:nameText=Notes;tap:saveDialogLayout;wait:1;web:ann;wait:1");
        List<?> accounts = myApp.getServicesCredentials().get("evernote").getList();
        assertEquals(1, accounts.size());
        oauth1CredentialObj linked = (oauth1CredentialObj) accounts.get(0);
        assertEquals("Notes", linked.getName());
        assertTrue(linked.isConnected());
        assertFalse(linked.getOauthToken().isEmpty() || linked.getOauthTokenSecret().isEmpty());
    }
}
