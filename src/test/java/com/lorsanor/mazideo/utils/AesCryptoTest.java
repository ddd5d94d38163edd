/*
 * Checks that AesCrypto gives the same ciphertext for the same text, different ciphertext for
 * different text, and decrypts back to the original. The second test checks that the stored
 * ad-removed record counts only while it is unchanged and the device id matches the one it was
 * written with.
 */
package com.lorsanor.mazideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorsanor.mazideo.model.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {

    @Test
    public void sameTextEncryptsTheSameAndDecryptsBack() throws Exception {
        String encrypted = AesCrypto.encrypt("Music");

        assertEquals(encrypted, AesCrypto.encrypt("Music"));
        assertNotEquals(encrypted, AesCrypto.encrypt("News"));
        assertEquals("Music", AesCrypto.decrypt(encrypted));
    }

    @Test
    public void tamperedOrForeignAdRecordIsNotRemoved() {
        PreferenceManager preferences = PreferenceManager.getInstance();
        preferences.updateDeviceId("phone-1");
        preferences.setAdInfo(true);
        assertTrue(preferences.isAdRemoved());

        String record = preferences.getString("AD_INFO", null);
        // The first character is swapped for a different letter, so the record keeps its length
        // but no longer matches.
        preferences.putString("AD_INFO", (record.charAt(0) == 'A' ? "B" : "A") + record.substring(1));
        assertFalse(preferences.isAdRemoved());

        // The exact record is put back, but under another device id it still does not count.
        preferences.putString("AD_INFO", record);
        preferences.updateDeviceId("phone-2");
        assertFalse(preferences.isAdRemoved());
    }
}
