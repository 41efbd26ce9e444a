/*
 * Converts between database row objects and in-memory asset objects for contents, families and
 * packages. Each conversion creates its result through an overridable newAsset* factory, copies
 * the name fields, then copies the shared attributes with copyFrom. A subclass can therefore
 * return its own type and copy its own columns after calling the base method. fillResContent does
 * the content conversion the other way, into a row that already exists.
 */
package com.syletia.vimomodule.resource_database

/**
 * Turns database rows into asset objects (and back). Subclasses make the objects of their kind in
 * newAsset*() and copy their own columns after calling the base conversion.
 */
open class VLBaseResAssetAdapter {
    /**
     * The conversions below call these factories, so overriding them is enough to make each
     * converted object the database's own kind.
     */
    open fun newAssetContent(): VLAssetContent = VLAssetContent()
    open fun newAssetFamily(): VLAssetFamily = VLAssetFamily()
    open fun newAssetPackage(): VLAssetPackage = VLAssetPackage()

    /**
     * URLs and byte arrays are assigned, not cloned, so the asset shares contentData and
     * contentInfo with the row. copyFrom then replaces the factory's default type with the row's
     * type.
     */
    open fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        return newAssetContent().apply {
            name = resContent.name
            packageName = resContent.packageName
            familyName = resContent.familyName
            needDownload = resContent.needDownload
            downloadURL = resContent.downloadURL
            extraDownloadURL = resContent.extraDownloadURL
            fileName = resContent.fileName
            contentData = resContent.contentData
            contentInfo = resContent.contentInfo
            commonAttr.copyFrom(resContent.commonAttr)
        }
    }

    open fun assetFamilyFromResFamily(resFamily: VLResFamily): VLAssetFamily {
        return newAssetFamily().apply {
            name = resFamily.name
            packageName = resFamily.packageName
            commonAttr.copyFrom(resFamily.commonAttr)
        }
    }

    open fun assetPackageFromResPackage(resPackage: VLResPackage): VLAssetPackage {
        return newAssetPackage().apply {
            name = resPackage.name
            commonAttr.copyFrom(resPackage.commonAttr)
        }
    }

    /** Copies the common content columns of [asset] into [resContent]. */
    open fun fillResContent(resContent: VLResContent, asset: VLAssetContent) {
        // Writes into the caller's row in place. Every field in this list is overwritten,
        // including with null.
        resContent.name = asset.name
        resContent.packageName = asset.packageName
        resContent.familyName = asset.familyName
        resContent.needDownload = asset.needDownload
        resContent.downloadURL = asset.downloadURL
        resContent.extraDownloadURL = asset.extraDownloadURL
        resContent.fileName = asset.fileName
        resContent.contentData = asset.contentData
        resContent.contentInfo = asset.contentInfo
        resContent.commonAttr.copyFrom(asset.commonAttr)
    }
}
