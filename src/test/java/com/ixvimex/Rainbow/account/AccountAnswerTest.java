/*
 * Feeds AccountInfo.parseAccount hand-built JSON answers and checks how it fills the account, its
 * share and its SmartCloud entry. answer builds each answer with fixed account fields and 10 MB
 * used, and varies total size, original size, the share end date and the raw Smart array. Dates
 * well in the past or the future fix which side of the current time each end falls on.
 */
package com.ixvimex.Rainbow.account;

import com.ixvimex.Rainbow.menu.account.AccountInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account server's answer to a log-in or registration, as the account screens read it. */
@RunWith(RobolectricTestRunner.class)
public class AccountAnswerTest {

    /**
     * Bytes in a mebibyte, 1048576; as a long it makes products like 1024 * MB long arithmetic.
     */
    static final long MB = 1024 * 1024;

    /**
     * smart is spliced in unquoted, so it must already be JSON array text; a malformed value makes
     * the JSONObject constructor throw.
     */
    static JSONObject answer(long total, long original, String shareEnd, String smart) throws Exception {
        return new JSONObject("{\"Account\":{\"ID\":42,\"UserID\":\"u42\",\"Name\":\"Ann\",\"Email\":\"ann@mail.example\"},"
                + "\"Share\":{\"ID\":3,\"TotalSize\":" + total + ",\"UsedSize\":" + (10 * MB) + ",\"OriginalTotalSize\":" + original
                + ",\"ExpirationDate\":\"" + shareEnd + "\"},\"Smart\":" + smart + "}");
    }

    @Test
    public void anAnswerFillsTheAccountItsShareAndItsSmartCloud() throws Exception {
        AccountInfo info = new AccountInfo();
        // The answer carries no password, so parsing leaves the value set beforehand.
        info.password = "kept";
        info.parseAccount(answer(1024 * MB, 100 * MB, "2099-05-01 10:00:00", "[{\"ID\":9,\"ExpirationDate\":\"2099-06-01 00:00:00\"}]"));
        assertEquals(42, info.id);
        assertEquals("ann@mail.example", info.email);
        assertEquals("kept", info.password);
        assertEquals(1024 * MB, info.shareInfo.totalSize);
        assertEquals(10 * MB, info.shareInfo.usedSize);
        assertFalse(info.shareInfo.expired);
        assertTrue(info.smartInfo.loaded);
        assertEquals(9, info.smartInfo.id);
        // "active" is true once the SmartCloud period is over
        assertFalse(info.smartInfo.active);
    }

    @Test
    public void anEnlargedShareThatEndedFallsBackToItsOriginalSize() throws Exception {
        AccountInfo info = new AccountInfo();
        // This share was enlarged (1024 MB total over a 100 MB original) and its date has passed,
        // so it counts as expired and totalSize drops to 100 MB; the past SmartCloud date makes
        // active true.
        info.parseAccount(answer(1024 * MB, 100 * MB, "2001-05-01 10:00:00", "[{\"ID\":9,\"ExpirationDate\":\"2001-06-01 00:00:00\"}]"));
        assertTrue(info.shareInfo.expired);
        assertEquals(100 * MB, info.shareInfo.totalSize);
        assertTrue(info.smartInfo.active);

        // a share never enlarged never ends, whatever its date
        info.parseAccount(answer(100 * MB, 100 * MB, "2001-05-01 10:00:00", "[]"));
        assertFalse(info.shareInfo.expired);
        assertEquals(100 * MB, info.shareInfo.totalSize);
    }

    @Test
    public void onlyASingleSmartCloudEntryIsTaken() throws Exception {
        AccountInfo info = new AccountInfo();
        info.parseAccount(answer(100 * MB, 100 * MB, "2099-05-01 10:00:00",
                "[{\"ID\":1,\"ExpirationDate\":\"2099-01-01 00:00:00\"},{\"ID\":2,\"ExpirationDate\":\"2099-01-01 00:00:00\"}]"));
        // Two entries leave smartInfo unloaded with id 0, whereas the single entry in the other
        // tests is taken.
        assertFalse(info.smartInfo.loaded);
        assertEquals(0, info.smartInfo.id);
    }
}
