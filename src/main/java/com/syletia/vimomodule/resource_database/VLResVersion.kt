package com.syletia.vimomodule.resource_database

/**
 * Row of the `version` table: the content version of an asset database.
 */
class VLResVersion(var version: Int = 0, var description: String? = null)
