/*
 * Binds the shared resource DAO template to the seven media stock types: package, family, content,
 * bookmark, recent, hot and new.
 */
package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

interface IVLResMediaStockDao2 : IVLResDAOTemplate<VLResMediaStockPackage, VLResMediaStockFamily, VLResMediaStockContent, VLResMediaStockBookmark, VLResMediaStockRecent, VLResMediaStockHot, VLResMediaStockNew>
