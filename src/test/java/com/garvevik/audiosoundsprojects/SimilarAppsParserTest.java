/*
 * Feeds SimilarAppsParser hand-built JSON and checks the map it builds, keyed by package and then
 * language to title. It also checks how pickRandomTitles draws from that map and shrinks it.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SimilarAppsParserTest {
    private final SimilarAppsParser parser = new SimilarAppsParser();

    /**
     * Builds one app entry whose title is listed only under "de".
     */
    private static String app(String packageName, String title) {
        return "{\"package\":\"" + packageName + "\",\"namesArray\":[[{\"lang\":\"de\"},{\"title\":\"" + title + "\"}]]}";
    }

    @Test
    public void malformedEntryEndsParsingWithWhatCameBefore() {
        // The middle entry has no namesArray, so parsing stops there: "c" after it is lost and
        // only "a" is kept.
        HashMap<String, HashMap<String, String>> apps = parser.parseSimilarApps(
                "{\"similarapps\":[" + app("a", "A") + ",{\"package\":\"b\"}," + app("c", "C") + "]}");
        assertEquals(1, apps.size());
        assertEquals("A", apps.get("a").get("de"));
        // Text that is not JSON gives an empty map.
        assertTrue(parser.parseSimilarApps("not json").isEmpty());
    }

    @Test
    public void tooFewAppsPickNoneAndPickedAppsLeaveTheList() {
        String json = "{\"similarapps\":[" + app("a", "A") + "," + app("b", "B") + "," + app("c", "C") + "]}";
        HashMap<String, HashMap<String, String>> apps = parser.parseSimilarApps(json);
        // Asking for 4 of 3 apps returns nothing and removes nothing, so the pick of 2 below still
        // draws from all 3.
        assertTrue(parser.pickRandomTitles(apps, 4).isEmpty());
        HashMap<String, String> picked = parser.pickRandomTitles(apps, 2);
        assertEquals(2, picked.size());
        // Picked apps are removed from the map passed in: 3 minus 2 leaves 1.
        assertEquals(1, apps.size());
        // Neither the device's language nor English is listed, so the title stays empty.
        assertTrue(picked.values().stream().allMatch(title -> title == null));
    }
}
