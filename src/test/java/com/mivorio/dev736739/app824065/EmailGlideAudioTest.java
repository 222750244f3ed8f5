/*
 * Robolectric tests of three separate pieces. The first checks that the launcher's last entry
 * starts a chooser wrapping a SENDTO mailto intent with subject and text. The second checks that
 * Glide starts with PREFER_ARGB_8888 as its decode format. The third checks that
 * InterstitialHelperBase.AudioServiceReceiver changes its shared static fields only for the
 * matching broadcast, and only while a pause is pending. The audio tests set those statics
 * themselves before each receive, and tearDown resets Glide after every test.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The launcher's e-mail entry, the Glide module and InterstitialHelperBase's audio receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailGlideAudioTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Glide keeps its singleton across tests.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // Reached by reflection and made accessible; it is invoked with a null receiver, which
        // works only because the method is static.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Test
    public void theEmailEntryOffersAMessageToTheAddressWithSubjectAndText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.entries);
        // Position 3 is the fourth entry, past the three galleries, so MainActivity hands the tap
        // to the e-mail action instead of ActivityLauncher.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser puts the wrapped message intent in EXTRA_INTENT, so the real
        // message is read from there.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The scheme-specific part of a mailto URI is the recipient address.
        assertEquals("feedback@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("Feedback on Photo Galleries", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello,", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void glideStartsWithTheModuleFromTheManifest() throws Exception {
        // Looked up by reflection, so a missing getDecodeFormat throws NoSuchMethodException and
        // fails the test.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(context)));
    }

    private static Intent audioBroadcast(String action) {
        // Builds a broadcast with the given action that carries the Paused state's name as a
        // string extra.
        return new Intent(action).putExtra("", AudioPlayback.State.Paused.name());
    }

    @Test
    public void aPausedBroadcastTakesTheItemWhileAPauseIsPending() {
        // The receiver reads and writes these static fields of InterstitialHelperBase, so each
        // test sets them itself and does not rely on what an earlier test left behind.
        InterstitialHelperBase.audioPausedPending = true;
        InterstitialHelperBase.currentAudioItem = new AudioItem();
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(context, audioBroadcast(""));
        assertFalse(InterstitialHelperBase.audioPausedPending);
        // The item is read from the broadcast's own (hidden) extra, which here holds the state.
        assertNull(InterstitialHelperBase.currentAudioItem);
    }

    @Test
    public void otherBroadcastsChangeNothing() {
        AudioItem item = new AudioItem();
        InterstitialHelperBase.currentAudioItem = item;
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

        InterstitialHelperBase.audioPausedPending = false;
        // With no pause pending, even the broadcast that cleared the item in the test above leaves
        // it untouched.
        receiver.onReceive(context, audioBroadcast(""));
        assertSame(item, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.audioPausedPending = true;
        // While a pause is pending, a different action, an intent with no action and a null intent
        // are all ignored, and the receiver must not throw on the null one.
        receiver.onReceive(context, audioBroadcast("another.action"));
        receiver.onReceive(context, new Intent());
        receiver.onReceive(context, null);
        assertTrue(InterstitialHelperBase.audioPausedPending);
        assertSame(item, InterstitialHelperBase.currentAudioItem);
    }
}
