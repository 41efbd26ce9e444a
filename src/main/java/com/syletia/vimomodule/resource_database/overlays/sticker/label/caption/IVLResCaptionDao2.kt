/*
 * Binds the shared resource DAO template to the seven caption types: package, family, content,
 * bookmark, recent, hot and new.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

interface IVLResCaptionDao2 : IVLResDAOTemplate<VLResCaptionPackage, VLResCaptionFamily, VLResCaptionContent, VLResCaptionBookmark, VLResCaptionRecent, VLResCaptionHot, VLResCaptionNew>
