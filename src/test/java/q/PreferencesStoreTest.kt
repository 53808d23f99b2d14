/*
 * Checks that edit on a PreferenceDataStore stores a frozen, changed copy and leaves earlier
 * snapshots alone. MemoryStore keeps whatever updateData returns without freezing it, so any
 * freeze seen through memory.value must come from the wrapper.
 */
package q

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Edit through the wrapper stores the changed copy, frozen. */
class PreferencesStoreTest {
  /** A store that keeps whatever it is given, frozen or not. */
  private class MemoryStore : DataStore<Preferences> {
    var value: Preferences = emptyPreferences()
    /**
     * flow reads value when it is collected, so each first() sees the latest update.
     */
    override val data = flow { emit(value) }
    override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences =
      transform(value).also { value = it }
  }

  @Test
  fun editStoresAFrozenChangedCopy() = runBlocking {
    val count = intPreferencesKey("count")
    val memory = MemoryStore()
    val store = PreferenceDataStore(memory)

    val before = store.data.first()
    val stored = edit(store) { it[count] = 3 }

    assertEquals(3, store.data.first()[count])
    // The snapshot taken before the edit still lacks count, so the edit worked on a copy.
    assertEquals(null, before[count])
    // Mutating the stored object throws, showing it was frozen before it reached the store.
    assertThrows(IllegalStateException::class.java) { (memory.value as MutablePreferences)[count] = 4 }
    assertEquals(3, stored[count])
  }
}
