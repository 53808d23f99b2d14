/*
 * Edits a Preferences DataStore within one updateData call. The current value is copied, changed
 * by the caller's block and stored as the new value.
 */
package q

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** Updates [store] by running [transform] on a mutable copy of its current value. */
suspend fun edit(store: DataStore<Preferences>, transform: suspend (MutablePreferences) -> Unit): Preferences {
  return store.updateData { value ->
    val mutable = value.toMutablePreferences()
    transform(mutable)
    // Whatever transform returns is ignored; the mutated copy is what gets stored.
    mutable
  }
}
