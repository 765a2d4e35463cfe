/*
 * Exercises the OnChanged delegate and the Observable and Controllable holders through Kotlin
 * property delegation. Every assignment goes through the delegate, which decides whether to call
 * back, keeps earlier values when asked to, runs suspending callbacks in a given scope and lets a
 * veto reject a value.
 */
package dev.ixbelio.utils.delegates

import dev.ixbelio.utils.observable.Controllable
import dev.ixbelio.utils.observable.Observable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class OnChangedTest {

    @Test
    fun onChangedReportsOldAndNewValuesInItsScope() {
        val reports = mutableListOf<String>()
        var owner: Any? = null
        var x by OnChanged(1, storeRecentValues = true) { new ->
            reports += "$previousValue->$new $previousValues"
            owner = thisRef
            if (new == 3) clearPreviousValues()
        }
        x = 2
        // This equals the current value, so no report is made.
        x = 2
        x = 3
        x = 4
        // Trace: 1->2 keeps [1]; 2->3 keeps [1, 2], after which the callback clears the list; 3->4
        // then keeps only [3]. The replaced value is therefore stored before the callback runs.
        assertEquals(listOf("1->2 [1]", "2->3 [1, 2]", "3->4 [3]"), reports)
        // A local delegated property has no receiver, so thisRef is null.
        assertEquals(null, owner)
    }

    @Test
    fun onChangedOptionsNotifyForInitialEqualValuesVetoAndScope() = runTest {
        val reports = mutableListOf<String>()
        val delegate = OnChanged(
            0,
            notifyForInitial = true,
            notifyOnChangedValueOnly = false,
            scope = TestScope(testScheduler),
            mutex = Mutex(),
            veto = { it < 0 },
            onChangedS = { reports += "s$it" }
        ) { reports += "$it${if (isInitialNotification) " initial" else ""}" }
        var x by delegate
        x = 0
        // The veto rejects -1, so nothing is reported and x stays 0.
        x = -1
        // onChangedS runs in a TestScope that shares testScheduler, so its two calls, one for the
        // initial notification and one for x = 0, only run here and land after the plain
        // callbacks.
        advanceUntilIdle()
        assertEquals(listOf("0 initial", "0", "s0", "s0"), reports)
        assertEquals(0, x)
    }

    @Test
    fun observersAreNotifiedUntilTheyUnobserveAndControllablesVetoChanges() {
        val observable = Observable(0)
        var value by observable
        val seen = mutableListOf<Int>()
        val unObserve = observable.observe { seen += it }
        value = 1
        unObserve()
        value = 2
        assertEquals(listOf(1), seen)
        assertEquals(2, observable.value)

        var locked = false
        val controlled = mutableListOf<Boolean>()
        // On play = true both the constructor callback and the one given to control are called,
        // which gives two entries. Once locked, the veto blocks play = false completely.
        val controllable = Controllable(false, veto = { locked }) { controlled += it }
        var play by controllable
        controllable.control { controlled += it }
        play = true
        locked = true
        play = false
        assertEquals(listOf(true, true), controlled)
        assertEquals(true, play)
    }
}
