/*
 * Robolectric tests that drive the VoiceChange launcher activity through its list of voices. Each
 * test calls launch, which writes a ten-byte recording to the external storage wav path before
 * building the activity. The tests then tap rows and their play or save buttons, and check the
 * toasts, dialogs, audio passed to ShadowAudioTrack and saved files. The tests that play audio
 * swap the AsyncTask executor for Runnable::run before launch so background work runs inline, then
 * idle the main looper so the result toast is shown.
 */
package com.zalnetor.girlvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangeTest {
    /**
     * Played and saved output is compared byte for byte with these ten bytes, so they act as the
     * whole recorded file.
     */
    private final byte[] recording = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * The file must exist before setup runs, since the activity is built straight after;
     * populateItems makes the list create its row views so getChildAt returns rows rather than
     * null.
     */
    private ListView launch() throws Exception {
        File wav = new File(Environment.getExternalStorageDirectory(), "AudioRecorder/myvoice.wav");
        wav.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(recording);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalnetor.girlvoicechanger");
        // Fails early if the package's launch intent resolves to any other activity.
        assertEquals(VoiceChange.class.getName(), intent.getComponent().getClassName());
        VoiceChange activity = Robolectric.buildActivity(VoiceChange.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.recordings);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Clicks the row itself first and returns it, so callers can then click the play or delete
     * button inside that same row.
     */
    private android.view.View tapRow(ListView list, int position) {
        android.view.View row = list.getChildAt(position);
        list.performItemClick(row, position, position);
        return row;
    }

    @Test
    public void opens_with_the_six_voices_in_order() throws Exception {
        ListView list = launch();
        String[] expected = {"Baby", "10 Years girl", "16 Years girl", "25 Years girl", "35 Years girl", "Original Voice"};
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
    }

    @Test
    public void play_writes_the_recording_at_the_rows_rate() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // A one-element array lets the listener lambda store the sample rate it sees.
        int[] rate = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            written.write(data, 0, data.length);
            rate[0] = format.getSampleRate();
        });
        // Has to happen before launch, so tasks started by clicks run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListView list = launch();

        tapRow(list, 0).findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper();

        assertArrayEquals(recording, written.toByteArray());
        // Row 0 is expected to play at 16500 Hz.
        assertEquals(16500, rate[0]);
        assertEquals("played", ShadowToast.getTextOfLatestToast());

        // The private field at holds the current AudioTrack; once a second row plays, the first
        // track must be released, which shows as STATE_UNINITIALIZED.
        Field at = VoiceChange.class.getDeclaredField("at");
        at.setAccessible(true);
        AudioTrack first = (AudioTrack) at.get(list.getContext());
        tapRow(list, 1).findViewById(R.id.play).performClick();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
    }

    @Test
    public void without_a_recording_play_and_save_say_so() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.write(data, 0, data.length));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListView list = launch();
        File wav = new File(Environment.getExternalStorageDirectory(), "AudioRecorder/myvoice.wav");
        // Deleting after launch checks that play and save look for the file when clicked, not when
        // the activity starts.
        wav.delete();

        android.view.View row = tapRow(list, 0);
        row.findViewById(R.id.play).performClick();
        assertEquals("no recording found", ShadowToast.getTextOfLatestToast());
        // The delete button opens the save dialog, whose content1 field takes the name and whose
        // yes button confirms.
        row.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content1)).setText("me");
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("could not save", ShadowToast.getTextOfLatestToast());

        // Putting the file back on the same row shows play recovers without relaunching.
        Files.write(wav.toPath(), recording);
        row.findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(recording, written.toByteArray());
    }

    @Test
    public void save_refuses_a_blank_name_then_copies_the_recording() throws Exception {
        ListView list = launch();
        tapRow(list, 2).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.content1);

        // A name of only spaces is rejected with a toast and the dialog stays open.
        name.setText("   ");
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("plaease enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("me");
        dialog.findViewById(R.id.yes).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GirlVoiceChanger").listFiles();
        assertEquals(1, saved.length);
        // The saved name is the row index 2, the typed name, then eight digits, T, six digits and
        // .pcm; the message argument shows the actual name on failure.
        assertTrue(saved[0].getName(), saved[0].getName().matches("2me\\d{8}T\\d{6}\\.pcm"));
        assertArrayEquals(recording, Files.readAllBytes(saved[0].toPath()));
        assertTrue(!dialog.isShowing());
    }
}
