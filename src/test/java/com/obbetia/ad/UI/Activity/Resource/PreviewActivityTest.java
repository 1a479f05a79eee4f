/*
 * Drives the three preview screens that a library opens. Pictures are picked, uploaded through the
 * host's upload service and then tapped. A song and videos are seeded as server records, with
 * their lengths registered in the media player's shadow. Each test opens the library, taps a row,
 * takes the started activity with next, and advances the clock with passTime before reading the
 * player's texts and state.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import unnamed.MaterialType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The previews of a material, opened from its library. */
public class PreviewActivityTest extends LibraryHost {

    /**
     * Reads the text of a TextView on an activity; the cast throws if the id names another kind of
     * view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedPictureOpensAmongTheOthersAndShowsTheServedImage() throws Exception {
        signIn("li", 4);
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);
        // Picking both files starts the upload service, and running its start commands and
        // settling uploads them and refreshes the list, so both names are listed before the tap.
        pickFiles(folder, picture("a.png", 40, 30), picture("b.png", 20, 10));
        runStartedServices();
        settle();
        tap(folder, "b.png");
        Activity preview = next(folder);
        assertEquals(ImagePreviewActivity.class, preview.getClass());
        // b.png is the second of two pictures, so the counter reads position 2 of 2 and the pager,
        // which counts from 0, is at item 1.
        assertEquals("2", text(preview, R.id.img_pre_index_present));
        assertEquals("2", text(preview, R.id.img_pre_index_all));
        ViewPager pager = preview.findViewById(R.id.img_pre_wrap);
        assertEquals(1, pager.getCurrentItem());
        // the page of the current item is made first; Glide replaces its placeholder with the served picture
        waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof TransitionDrawable);
        Drawable shown = ((ImageView) pager.getChildAt(0)).getDrawable();
        // The ratio is compared rather than the size because the drawable may be scaled: 20 / 10
        // gives 2.0, while a.png would give 40 / 30 ≈ 1.33, so the check tells the two pictures
        // apart.
        assertEquals(2.0, shown.getIntrinsicWidth() / (double) shown.getIntrinsicHeight(), 0.01); // b.png is 20 x 10
    }

    /** The phone's decoder knowing the material's media: its length. */
    static void playable(JSONObject material, int millis) {
        // The length is keyed by the record's path string, which has to match the source the app
        // hands the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(material.getString("path")), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    @Test
    public void aSongPlaysOnceReadyAndStopsAdvancingWhenPaused() throws Exception {
        // The song is a seeded record of type 3, so its path points at the server's files and no
        // upload runs.
        JSONObject song = material(signIn("li", 4), "song.mp3", 3, 0);
        playable(song, 180000);
        Activity folder = openLibrary(MaterialType.MATERIAL_MUSIC, false);
        tap(folder, "song.mp3");
        Activity music = next(folder);
        assertEquals("song.mp3", text(music, R.id.music_pre_name));
        // The time shows whole seconds, so 2500 ms reads 00:02 and the 180000 ms length reads
        // 03:00.
        passTime(2500);
        assertEquals("00:02", text(music, R.id.music_pre_current));
        assertEquals("03:00", text(music, R.id.music_pre_duration));
        assertEquals(1, ((SeekBar) music.findViewById(R.id.music_pre_progress)).getProgress());

        // The play button also pauses, and the 3000 ms that follow leave the time at 00:02.
        click(music, R.id.music_pre_play);
        passTime(3000);
        assertEquals("00:02", text(music, R.id.music_pre_current));
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(music); // the user leaves the screen and comes back: still paused
        screen.callActivityOnResume(music);
        click(music, R.id.music_pre_play);
        passTime(1500);
        // Only playing time moves the reading: 1500 ms more takes it to 00:03.
        assertEquals("00:03", text(music, R.id.music_pre_current));

        screen.callActivityOnPause(music); // left while playing: it plays on from there on return
        passTime(3000);
        screen.callActivityOnResume(music);
        passTime(2500);
        // After the 3000 ms away, only the 2500 ms after resume count, giving 00:06 instead of
        // about 00:09.
        assertEquals("00:06", text(music, R.id.music_pre_current));
    }

    @Test
    public void onAMobileNetworkAVideoPlaysAfterAWarningAndOneThatCannotPlayCloses() throws Exception {
        JSONObject account = signIn("li", 4);
        // clip.mp4 has a 10000 ms length registered, while broken.mp4 throws an IOException when
        // the player sets it as its source.
        playable(material(account, "clip.mp4", 4, 0), 10000);
        JSONObject broken = material(account, "broken.mp4", 4, 0);
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getString("path")), new IOException("unreadable"));
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile active network is what makes tapping a video ask first.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity folder = openLibrary(MaterialType.MATERIAL_VIDEO, false);

        tap(folder, "clip.mp4");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("当前使用的是移动网络，预览视频可能会消耗大量流量",
                ((TextView) warning.findViewById(R.id.dialog_hint_text)).getText().toString());
        // Until the warning is confirmed, no screen has been started.
        assertNull(shadowOf(folder).peekNextStartedActivity());
        warning.findViewById(R.id.dialog_hint_confirm).performClick();
        Activity video = next(folder);
        assertEquals("clip.mp4", text(video, R.id.video_pre_name));
        assertEquals(View.GONE, video.findViewById(R.id.video_pre_loading).getVisibility());
        // 10000 ms reads 00:10, and 3500 ms of playing reads 00:03.
        assertEquals("00:10", text(video, R.id.video_pre_long));
        passTime(3500);
        assertEquals("00:03", text(video, R.id.video_pre_present));

        // The warning appears again for the second video; its failing source makes the new screen
        // toast and finish right after it opens.
        tap(folder, "broken.mp4");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_confirm).performClick();
        Activity failed = next(folder);
        assertEquals("播放视频出错", toast());
        assertTrue(failed.isFinishing());
    }
}
