/*
 * Writes version 10 project plists by hand and checks that ProjectCompatV10toV11.convert leaves a
 * project.json beside them. The JSON must have its version raised to 11 and keep the same keys and
 * values. The second test checks value types: a real, a boolean and an integer inside an array
 * must come out as the matching JSON types rather than as strings.
 */
package com.syletia.vimomodule.project.compat_module

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProjectCompatV10toV11Test {
    @Test
    fun v10PlistBecomesV11JsonWithTheSameKeys() {
        val context = RuntimeEnvironment.getApplication()
        VimoModuleInfo.appContext = context
        val folder = File(context.filesDir, "project/p10").apply { mkdirs() }
        // The clip is a dictionary inside an array, so the checks below reach into both levels.
        val clip = NSDictionary().apply { put("Type", "blank") }
        val plist = NSDictionary().apply {
            put("version", 10)
            put("display_name", "trip")
            put("visual_clip_data_list", NSArray(clip))
        }
        FileUtil.writeNSObjectToFile(plist, File(folder, "project.plist").path)

        ProjectCompatV10toV11.convert("p10")

        // The test reads project.json rather than the plist, so the converted result lives in the
        // new file.
        val json = JsonUtil.loadJson(File(folder, "project.json").path)!!
        assertEquals(11, json.getInt("version"))
        assertEquals("trip", json.getString("display_name"))
        assertEquals("blank", json.getJSONArray("visual_clip_data_list").getJSONObject(0).getString("Type"))
    }

    @Test
    fun v10NumbersAndBooleansStayJsonNumbersAndBooleans() {
        val context = RuntimeEnvironment.getApplication()
        VimoModuleInfo.appContext = context
        val folder = File(context.filesDir, "project/p10n").apply { mkdirs() }
        val plist = NSDictionary().apply {
            put("version", 10)
            put("speed", 1.5)
            put("mute", true)
            put("volumes", NSArray(NSNumber(2)))
        }
        FileUtil.writeNSObjectToFile(plist, File(folder, "project.plist").path)

        ProjectCompatV10toV11.convert("p10n")

        val json = JsonUtil.loadJson(File(folder, "project.json").path)!!
        // JSONObject.get returns a Double for 1.5, a Boolean for true and an Integer for 2, so
        // these equalities fail if any value came out as a string or another type.
        assertEquals(1.5, json.get("speed"))
        assertEquals(true, json.get("mute"))
        assertEquals(2, json.getJSONArray("volumes").get(0))
    }
}
