package com.syletia.vimoutil.customer_data

import androidx.room.Entity
import androidx.room.PrimaryKey

// One stored project per name: a new write of the same name replaces the row.
@Entity(tableName = "project")
open class VLItemProject {
    @PrimaryKey
    var name: String = ""
    var osVer: String = ""
    var appVer: Int = 0
    var dataVer: Int = 0
    var contentJson: String = ""
}
