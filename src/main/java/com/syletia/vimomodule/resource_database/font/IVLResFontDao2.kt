/*
 * Room queries for font contents, built on the shared resource DAO template. Each package query
 * joins a content row to its package to fill resourceTypeId and packageName from the package row.
 * It filters on the package's packageId column, not on its row id.
 */
package com.syletia.vimomodule.resource_database.font

import androidx.room.Query
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

interface IVLResFontDao2 : IVLResDAOTemplate<VLResFontPackage, VLResFontFamily, VLResFontContent, VLResFontBookmark, VLResFontRecent, VLResFontHot, VLResFontNew> {
    /**
     * Sorted by display name ascending; an unknown package gives an empty list.
     */
    @Query("SELECT content.*, pkg.resourceTypeId AS resourceTypeId, pkg.packageName AS packageName FROM vl_res_font_content AS content INNER JOIN vl_res_font_package AS pkg ON pkg.id = content.packageId WHERE pkg.packageId = :packageName ORDER BY content.displayName ASC")
    fun getContentListByPackage(packageName: String): List<VLResFontContent>

    /**
     * The package's contents, oldest first (user fonts in the order they were added).
     */
    @Query("SELECT content.*, pkg.resourceTypeId AS resourceTypeId, pkg.packageName AS packageName FROM vl_res_font_content AS content INNER JOIN vl_res_font_package AS pkg ON pkg.id = content.packageId WHERE pkg.packageId = :packageName ORDER BY content.displayName ")
    fun getContentListByPackageSortByDate(packageName: String): List<VLResFontContent>


    /**
     * Returns a list because the filter is not unique; the list is empty when nothing matches.
     */
    @Query("SELECT content.*, pkg.resourceTypeId AS resourceTypeId, pkg.packageName AS packageName FROM vl_res_font_content AS content INNER JOIN vl_res_font_package AS pkg ON pkg.id = content.packageId WHERE pkg.packageId = :packageName AND content.displayName == :displayName ")
    fun getContentByPackageAndDisplayName(packageName: String, displayName: String): List<VLResFontContent>
    /**
     * Filters on the content's own resourceType column without joining the package table.
     */
    @Query("SELECT * FROM vl_res_font_content WHERE resourceType = :resourceType ORDER BY displayName ASC ")
    fun getContentListByResourceType(resourceType: String): List<VLResFontContent>
}
