@file:JvmName("g_2")

package q

import n.e_2

/** Updates [store] by running [transform] on a mutable copy of its current value. */
suspend fun a(store: e_2<d_2>, transform: suspend (a_2) -> Unit): d_2 {
  return store.a { value ->
    val mutable = value.c()
    transform(mutable)
    // Whatever transform returns is ignored; the mutated copy is what gets stored.
    mutable
  }
}
