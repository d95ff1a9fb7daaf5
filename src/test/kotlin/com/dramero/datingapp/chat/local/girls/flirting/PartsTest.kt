/*
 * Drives standalone helpers of the app outside any screen and pins the exact values they yield on
 * normal, edge and failing input. JSON text goes through a lenient android JsonReader.
 * Preferences, the database and the activity tracker come from the Robolectric application, and
 * activities are moved through Robolectric's lifecycle builders.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.content.ContentValues
import android.util.JsonReader
import app.json.adapter.ArrayJsonReaderAdapter
import app.json.adapter.BooleanJsonReaderAdapter
import app.json.adapter.DoubleJsonReaderAdapter
import app.json.adapter.IntJsonReaderAdapter
import app.json.adapter.LongJsonReaderAdapter
import app.json.adapter.ObjectJsonReaderAdapter
import app.json.adapter.StringJsonReaderAdapter
import app.storage.ProfileDbHelper
import app.storage.UserPrefs
import com.dramero.datingapp.chat.local.girls.flirting.activity.SignInActivity
import com.dramero.datingapp.chat.local.girls.flirting.activity.SignUpActivity
import g.KotlinVersion
import g.d.asList
import g.d.lastIndex
import g.d.optimizeReadOnlyList
import g.d.throwIndexOverflow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.StringReader
import java.io.UncheckedIOException

@RunWith(RobolectricTestRunner::class)
class PartsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Lenient mode lets a bare scalar such as 42 or "hi" be the whole document, where strict mode
     * wants an object or array at top level.
     */
    private fun reader(json: String) = JsonReader(StringReader(json)).apply { isLenient = true }

    @Test
    fun jsonAdaptersParseTheirKindOfValue() {
        assertSame(StringJsonReaderAdapter.INSTANCE, StringJsonReaderAdapter.getInstance())
        assertSame(ObjectJsonReaderAdapter.INSTANCE, ObjectJsonReaderAdapter.getInstance())
        assertEquals("hi", StringJsonReaderAdapter.getInstance().parse(reader("\"hi\"")))
        assertEquals(42, IntJsonReaderAdapter.getInstance().parse(reader("42")))
        assertEquals(12_345_678_901L, LongJsonReaderAdapter.getInstance().parse(reader("12345678901")))
        assertEquals(2.5, DoubleJsonReaderAdapter.getInstance().parse(reader("2.5")))
        assertEquals(true, BooleanJsonReaderAdapter.getInstance().parse(reader("true")))
        // Whole numbers inside containers come back as Long (1 becomes 1L) and fractions as
        // Double. Nested arrays come back as lists and nested objects as maps.
        assertEquals(listOf("a", 1L, 1.5, false, null, listOf(2L), mapOf("k" to "v")),
            ArrayJsonReaderAdapter.getInstance().parse(reader("""["a", 1, 1.5, false, null, [2], {"k": "v"}]""")))
        assertEquals(mapOf("name" to "Ann", "tags" to listOf("x"), "inner" to mapOf("n" to 3L)),
            ObjectJsonReaderAdapter.getInstance().parse(reader("""{"name": "Ann", "tags": ["x"], "inner": {"n": 3}}""")))
    }

    @Test
    fun jsonAdaptersRethrowReadErrorsUnchecked() {
        // Reading an empty document, or an array cut off after "[1,", fails, and that failure is
        // expected as UncheckedIOException, not a checked IOException.
        assertThrows(UncheckedIOException::class.java) { StringJsonReaderAdapter.INSTANCE.parse(reader("")) }
        assertThrows(UncheckedIOException::class.java) { ArrayJsonReaderAdapter.INSTANCE.parse(reader("[1,")) }
    }

    @Test
    fun versionPacksComparesAndRejectsOutOfRangeParts() {
        // One byte per part: 1*65536 + 3*256 + 72 = 66376.
        assertEquals(66376, KotlinVersion.CURRENT.version)
        assertEquals("1.3.72", KotlinVersion.CURRENT.toString())
        // Comparison is by the whole version, so a higher minor beats any patch: 1.4.0 > 1.3.255.
        assertTrue(KotlinVersion(1, 4, 0) > KotlinVersion(1, 3, 255))
        assertTrue(KotlinVersion(0, 9, 9) < KotlinVersion(1, 0, 0))
        assertEquals(KotlinVersion(1, 3, 72), KotlinVersion.CURRENT)
        assertEquals(KotlinVersion(1, 3, 72).hashCode(), KotlinVersion.CURRENT.hashCode())
        assertNotEquals(KotlinVersion(1, 3, 73), KotlinVersion.CURRENT)
        // Each part must lie in 0..255.
        assertThrows(IllegalArgumentException::class.java) { KotlinVersion(256, 0, 0) }
        assertThrows(IllegalArgumentException::class.java) { KotlinVersion(0, -1, 0) }
    }

    @Test
    fun listHelpers() {
        val array = arrayOf("x", "y")
        // asList is a view, not a copy, so the later write to array[0] shows through.
        val view = array.asList()
        array[0] = "z"
        assertEquals(listOf("z", "y"), view)
        assertEquals(listOf("q"), g.d.listOf("q"))
        assertThrows(UnsupportedOperationException::class.java) { (g.d.listOf("q") as MutableList<String>).add("r") }
        assertEquals(emptyList<String>(), g.d.emptyList<String>())
        assertEquals(1, listOf(1, 2).lastIndex())
        assertEquals(-1, emptyList<Int>().lastIndex())
        // Empty input gives the shared empty list, one element gives an equal list, and two or
        // more give the same object back.
        assertSame(g.d.emptyList<Int>(), mutableListOf<Int>().optimizeReadOnlyList())
        assertEquals(listOf(5), mutableListOf(5).optimizeReadOnlyList())
        val two = mutableListOf(1, 2)
        assertSame(two, two.optimizeReadOnlyList())
        assertThrows(ArithmeticException::class.java) { throwIndexOverflow() }
    }

    @Test
    fun appOpenManagerFollowsLastStartedOrResumedActivity() {
        val manager = (app as DatingApplication).appOpenManager
        // Created and started but never resumed is enough to become current.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).create().start().get()
        assertSame(signIn, manager.currentActivity)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        assertSame(signUp, manager.currentActivity)
        // This one is only created, never started, so it does not replace signUp.
        Robolectric.buildActivity(SignInActivity::class.java).create().get()
        assertSame(signUp, manager.currentActivity)
    }

    @Test
    fun userPrefsCountersAndReset() {
        val prefs = UserPrefs(app)
        // The answer is true only on the sixth call, and the seventh is false again.
        assertEquals(listOf(false, false, false, false, false, true, false), (1..7).map { prefs.shouldShowAd() })
        // Each check is followed by an increment, covering counts 0 to 6, and the dialog is
        // expected only at multiples of three: 0, 3 and 6.
        val rating = (0..6).map { prefs.shouldShowRatingDialog().also { prefs.incrementRatingDialogCount() } }
        assertEquals(listOf(true, false, false, true, false, false, true), rating)
        assertFalse(prefs.isRatingDone())
        prefs.markRatingDone()
        assertTrue(prefs.isRatingDone())
        prefs.saveUser(7, "Ann", "5550001111", "url", 0)
        // clearAll wipes the user, the rating-done flag, the rating count and the ad counter
        // together, so all of them start over below.
        prefs.clearAll()
        assertFalse(prefs.isRatingDone())
        assertEquals(0, prefs.getUserId())
        assertTrue(prefs.shouldShowRatingDialog())
        assertEquals(listOf(false, false, false, false, false, true), (1..6).map { prefs.shouldShowAd() })
    }

    @Test
    fun profileDbFindsInsertedIdsOnlyAndStartsEmptyAfterAnUpgrade() {
        val db = ProfileDbHelper(app)
        val row = db.insertRow(ProfileDbHelper.getTableName(), ContentValues().apply { put("profileId", "12") })
        assertTrue(row > 0)
        assertTrue(db.hasProfile(ProfileDbHelper.getTableName(), "12"))
        // Only the exact id that was inserted is found.
        assertFalse(db.hasProfile(ProfileDbHelper.getTableName(), "13"))
        // onUpgrade, called directly, is expected to drop existing rows yet leave a usable table:
        // 12 is gone, while 14 inserts and is found.
        db.onUpgrade(db.writableDatabase, ProfileDbHelper.DB_VERSION, ProfileDbHelper.DB_VERSION + 1)
        assertFalse(db.hasProfile(ProfileDbHelper.getTableName(), "12"))
        assertTrue(db.insertRow(ProfileDbHelper.getTableName(), ContentValues().apply { put("profileId", "14") }) > 0)
        assertTrue(db.hasProfile(ProfileDbHelper.getTableName(), "14"))
    }
}
