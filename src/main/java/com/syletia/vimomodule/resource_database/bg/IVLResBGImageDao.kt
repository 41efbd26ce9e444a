/*
 * Binds the generic resource DAO template to the background-image package, family, content,
 * bookmark, recent, hot and new types.
 */
package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

interface IVLResBGImageDao : IVLResDAOTemplate<
        VLResBGImagePackage,
        VLResBGImageFamily,
        VLResBGImageContent,
        VLResBGImageBookmark,
        VLResBGImageRecent, VLResBGImageHot, VLResBGImageNew>
