package com.syletia.vimoutil.customer_data

import androidx.room.Entity
import androidx.room.PrimaryKey

// One queued session item, kept in itemIndex order.
@Entity(tableName = "session")
open class VLItemSession {
    @PrimaryKey
    var itemIndex: Int = 0
    var sessionItem: String? = null
}
