package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

/**
 * The start: the launcher screen with the first sound's title and wallpaper, the toolbar, the
 * drawer and the volume bar.
 */
public class LaunchTest extends AppTest {
    @Test
    public void launchShowsFirstSound() {
        launch();
        assertEquals(titles[0], title());
        assertEquals(R.drawable.d1, background(R.id.backgroundLayout));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(titles[0], toolbar.getTitle().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigationView)));
        SeekBar volume = activity.findViewById(R.id.volumeSeekBar);
        assertTrue(volume.getMax() > 0);
        assertEquals(R.drawable.playicon, background(R.id.playPauseButton));
    }
}
