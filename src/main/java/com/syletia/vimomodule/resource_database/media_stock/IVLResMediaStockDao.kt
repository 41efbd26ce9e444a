package com.syletia.vimomodule.resource_database.media_stock

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the media_stock asset database. */
@Dao
interface IVLResMediaStockDao : IVLResDAOTemplate<VLResMediaStockPackage, VLResMediaStockFamily, VLResMediaStockContent, VLResMediaStockBookmark, VLResMediaStockRecent, VLResMediaStockHot, VLResMediaStockNew>
