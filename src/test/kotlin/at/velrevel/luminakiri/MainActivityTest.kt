/*
 * Activity-level checks under Robolectric. MainActivityTest starts on the start screen and checks
 * three things: a unique periodic work named kiri-update runs every six hours, it keeps its id
 * across recreation, and the window has FLAG_SECURE until setSchutz(false). UpdateStartTest
 * launches with the update extra, which opens settings; back leads to the start screen, and a
 * profile created there goes Home. In both classes FrischeApp runs at order 0, before the activity
 * starts.
 */
package at.velrevel.luminakiri

import android.content.Intent
import android.view.WindowManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.HomeScreen
import unnamed.SettingsScreen
import unnamed.StartScreen

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule(order = 0) val frischeApp = FrischeApp()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * single() requires exactly one work info under that name, so a recreated activity must not
     * add a second one.
     */
    private fun update(): WorkInfo = WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("kiri-update").get().single()

    /**
     * Infix and binds tighter than !=, so this tests whether the FLAG_SECURE bit is set.
     */
    private fun geschuetzt() = rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    @Test fun startZeigtStartseitePlantUpdateUndSchuetzt() {
        eigenerServer()
        rule.onNodeWithText("Willkommen bei Kiri").assertExists()
        rule.onNodeWithText("Profil erstellen").assertExists()
        assertSame(StartScreen, rule.activity.viewModel.screenState.value)
        val arbeit = update()
        assertEquals(WorkInfo.State.ENQUEUED, arbeit.state)
        // 6 × 3,600,000 ms is six hours.
        assertEquals(6 * 3600_000L, arbeit.periodicityInfo!!.repeatIntervalMillis)
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        // The same id after recreation shows that the existing work was kept, not replaced.
        assertEquals(arbeit.id, update().id)
        assertEquals(true, geschuetzt())
        rule.activity.viewModel.setSchutz(false)
        rule.waitForIdle()
        assertEquals(false, geschuetzt())
    }
}

@RunWith(RobolectricTestRunner::class)
class UpdateStartTest {
    @get:Rule(order = 0) val frischeApp = FrischeApp()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun updateExtraOeffnetEinstellungen() {
        eigenerServer()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("update", true)
        // The empty compose rule is paired with ActivityScenario because this launch needs its own
        // intent carrying the extra.
        ActivityScenario.launch<MainActivity>(intent).use { szenario ->
            rule.onNodeWithText("Bildschirmschutz").assertExists()
            szenario.onActivity { assertSame(SettingsScreen, it.viewModel.screenState.value) }
            // Without a profile, back leads to the start screen, and the profile made there goes Home.
            rule.onNodeWithContentDescription("Zurück").performClick()
            rule.onNodeWithText("Willkommen bei Kiri").assertExists()
            rule.onNode(hasSetTextAction()).performTextInput("Ada")
            rule.onNodeWithText("Profil erstellen").performClick()
            // warteBis drives the main looper until Home's text appears, since profile creation
            // finishes asynchronously.
            warteBis { rule.onAllNodesWithText("Kontakt hinzufügen").fetchSemanticsNodes().isNotEmpty() }
            szenario.onActivity { assertSame(HomeScreen, it.viewModel.screenState.value) }
        }
    }
}
