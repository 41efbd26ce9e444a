/*
 * Routes named notifications to java.util.Observer instances, grouped by a context object, through
 * a two-level concurrent map from context to notification name to one Observable per name.
 * addObserver creates both levels on demand. postNotification fires the named Observable of one
 * context, or of every context when the context is null. The remove methods drop one observer, one
 * name, one context or the whole table.
 */
package com.syletia.vimoutil.observe

import com.selvatix.vimo.observe.Observable
import java.util.Observer
import java.util.concurrent.ConcurrentHashMap

object ObservingService {

  private var objectTable = ConcurrentHashMap<Any, ConcurrentHashMap<String, Observable>>()

  @JvmStatic
  fun addObserver(context: Any, notification: String, observer: Observer): Observer {
    // ConcurrentMap.getOrPut stores through putIfAbsent (computeIfAbsent needs API 24; minSdk is 21).
    val map = objectTable.getOrPut(context) { ConcurrentHashMap() }
    val observable = map.getOrPut(notification) { Observable() }
    observable.addObserver(observer)
    return observer
  }

  @JvmStatic
  fun postNotification(context: Any?, notification: String, obj: Any?) {
    if (context == null) {
      objectTable.forEach { table ->
        table.value[notification]?.notifyObservers(obj)
      }
    } else {
      objectTable[context]?.get(notification)?.notifyObservers(obj)
    }
  }

  fun removeAllObservers() {
    objectTable.clear()
  }

  /**
   * Drops the context's whole name table, so no name posted for that context reaches its former
   * observers.
   */
  fun removeAllObservers(context: Any) {
    objectTable.remove(context)
  }

  @JvmStatic
  fun removeObserver(context: Any, notification: String, observer: Observer) {
    objectTable[context]?.get(notification)?.also { it.deleteObserver(observer) }
  }

  @JvmStatic
  fun removeObserver(context: Any, notification: String) {
    // Drops the name's Observable, so every observer of it under this context stops receiving it.
    objectTable[context]?.remove(notification)
  }

  /**
   * Same as removeAllObservers(context); only this overload is exposed as a Java static.
   */
  @JvmStatic
  fun removeObserversInContext(context: Any) = removeAllObservers(context)

}
