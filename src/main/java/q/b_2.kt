package q

import n.e_2

/** Data store that freezes every updated value before [delegate] stores it. */
class b_2(private val delegate: e_2<d_2>) : e_2<d_2> {
  override suspend fun a(transform: suspend (d_2) -> d_2): d_2 {
    return delegate.a { value ->
      val updated = transform(value)
      (updated as a_2).f()
      updated
    }
  }

  override fun getData(): X2.b_2<d_2> {
    return delegate.getData()
  }
}
