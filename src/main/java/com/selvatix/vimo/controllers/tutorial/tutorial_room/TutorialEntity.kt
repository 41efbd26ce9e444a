/*
 * Room row for one tutorial content item, holding its names, type, platform and licensing flags,
 * download URLs and optional binary payloads.
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A ctt_index of 0 lets Room generate the key on insert, and the ByteArray fields make data-class
 * equality compare those arrays by reference, not content.
 */
@Entity(tableName = "tutorial")
data class TutorialEntity(
    @PrimaryKey(autoGenerate = true)
    var ctt_index: Int,
    val ctt_name: String,
    val ctt_package_name: String,
    val ctt_family_name: String,
    var ctt_display_name: String,
    val ctt_type: String,
    val ctt_deprecated: Int,
    val ctt_available_ios: Int,
    val ctt_available_android: Int,
    val ctt_support_type: String,
    val ctt_license_type: String,
    val ctt_file_name: String?,
    val ctt_icon_name: String?,
    var ctt_need_download: Int,
    val ctt_download_url: String?,
    val ctt_extra_download_url: String?,
    var ctt_data: ByteArray?,
    var ctt_info: ByteArray?,
    var ctt_thumbnail: ByteArray?,
    var ctt_user_created: Int,
    val ctt_deletable: Int,
    var description: String?
)
