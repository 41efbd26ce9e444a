package com.syletia.vimoutil.data_collection

/**
 * The engine's name for com.selvatix.vimo.utils.caches.LRUCache: at most cacheSize entries, the
 * least recently used dropped first.
 */
class LRUCache<K, V>(cacheSize: Int) : com.selvatix.vimo.utils.caches.LRUCache<K, V>(cacheSize)
