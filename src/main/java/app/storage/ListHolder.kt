/*
 * Provider exposing fixed EmptyLists.INSTANCE elements; constructing one calls initialize on the
 * storage manager, which isn't kept.
 */
package app.storage

import collections.EmptyLists
import storagemanager.StorageManager

class ListHolder(storageManager: StorageManager) : Provider {
	@JvmField
	val elements: Iterable<Any> = EmptyLists.INSTANCE

	init {
		storageManager.initialize()
	}
}
