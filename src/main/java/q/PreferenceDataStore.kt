/*
 * Wraps a Preferences DataStore so that each value an update produces is frozen before the
 * delegate stores it; reads pass straight through. The transform must return a MutablePreferences,
 * or the cast throws ClassCastException. The file-level suppression allows the call to freeze.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package q

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

/** Data store that freezes every updated value before [delegate] stores it. */
class PreferenceDataStore(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {
  override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences {
    return delegate.updateData { value ->
      val updated = transform(value)
      (updated as MutablePreferences).freeze()
      updated
    }
  }

  override val data: Flow<Preferences>
    get() = delegate.data
}
