/*
 * Builds a two-level index of asset packages for a picker UI on top of a VLAssetProviderBase. The
 * init block creates synthetic packages named reward, bookmark, recent, new, hot and all. It adds
 * the applicable ones as special folders, then adds one normal folder per provider package, and
 * joins the two lists so that a folder number is a position in the combined list. Each family
 * lookup takes a folder and package number and reads that package's name. It then dispatches to a
 * provider list method for a reserved name, or to per-package provider methods otherwise.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context
import android.graphics.Bitmap

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import com.selvatix.vimo.R
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.VLAssetProviderBase

class DecoAddUIAssetAdapter(
    val context: Context,
    val assetProvider: VLAssetProviderBase,
    val useAll: Boolean,
    private val showReward: Boolean = false,
) {
    /**
     * Specials followed by normals; every public folder number indexes this list.
     */
    private val packageFolders = mutableListOf<PackageFolder>()
    /**
     * Kept apart so init can order them and later code can tell normal folders from special ones.
     */
    private val specialPackageFolders = mutableListOf<PackageFolder>()
    private val normalPackageFolders = mutableListOf<PackageFolder>()

    /**
     * Package names that the lookup methods route to provider lists instead of a real package.
     */
    companion object {
        const val NAME_ALL = "all"
        const val NAME_REWARD = "reward"
        const val NAME_BOOKMARK = "bookmark"
        const val NAME_RECENT = "recent"
        const val NAME_NEW = "new"
        const val NAME_HOT = "hot"
    }

    init {
        val rewardPackage = VLAssetPackage().apply {
            name = NAME_REWARD
            commonAttr.displayName = context.resources.getString(R.string.common_rewarded_content)
            commonAttr.iconName = "common_category_outlined_icon_reward"
            commonAttr.supportType = "reward"
            commonAttr.licenseType = "na"
        }

        val bookmarkPackage = VLAssetPackage().apply {
            name = NAME_BOOKMARK
            commonAttr.displayName = context.resources.getString(R.string.common_bookmark)
            commonAttr.iconName = "common_category_icon_bookmark"
            commonAttr.supportType = "na"
            commonAttr.licenseType = "na"
        }

        val recentPackage = VLAssetPackage().apply {
            name = NAME_RECENT
            commonAttr.displayName = context.resources.getString(R.string.common_recents)
            commonAttr.iconName = "common_category_icon_recent"
            commonAttr.supportType = "na"
            commonAttr.licenseType = "na"
        }

        val newPackage = VLAssetPackage().apply {
            name = NAME_NEW
            commonAttr.displayName = context.resources.getString(R.string.common_new)
            commonAttr.iconName = "common_category_icon_new"
            commonAttr.supportType = "na"
            commonAttr.licenseType = "na"
        }

        val hotPackage = VLAssetPackage().apply {
            name = NAME_HOT
            commonAttr.displayName = context.resources.getString(R.string.common_hot)
            commonAttr.iconName = "common_category_icon_hot"
            commonAttr.supportType = "na"
            commonAttr.licenseType = "na"
        }

        val allPackage = VLAssetPackage().apply {
            name = NAME_ALL
            commonAttr.displayName = context.resources.getString(R.string.common_all)
            commonAttr.iconName = null
            commonAttr.supportType = "na"
            commonAttr.licenseType = "na"
        }

        val allPackages = this.assetProvider.allPackages()

        // Fixed order: reward only if showReward, bookmark and recent always, new and hot only
        // when the provider reports at least one such item, all only if useAll. Example:
        // showReward false, one new item, no hot items, useAll true gives bookmark, recent, new,
        // all, so the first normal folder is index 4.
        if (showReward) specialPackageFolders.add(PackageFolder(rewardPackage, listOf(rewardPackage)))
        specialPackageFolders.add(PackageFolder(bookmarkPackage, listOf(bookmarkPackage)))
        specialPackageFolders.add(PackageFolder(recentPackage, listOf(recentPackage)))
        if (assetProvider.numNewItems() > 0) specialPackageFolders.add(PackageFolder(newPackage, listOf(newPackage)))
        if (assetProvider.numHotItems() > 0) specialPackageFolders.add(PackageFolder(hotPackage, listOf(hotPackage)))
        // The all folder lists every provider package, so its package numbers range over all of
        // them.
        if(useAll) specialPackageFolders.add(PackageFolder(allPackage, allPackages))

        // Each normal folder wraps exactly one package, so 0 is its only package number.
        for(pkg in allPackages) normalPackageFolders.add(PackageFolder(pkg, listOf(pkg)))

        packageFolders.addAll(specialPackageFolders)
        packageFolders.addAll(normalPackageFolders)
    }

    private fun allFamilyNamesAt(packageFolderNo: Int, packageNo: Int): List<String> {
        val pkg = getPackageInfoAt(packageFolderNo, packageNo)
        val familyNames = when (pkg.name) {
            // A null reward family becomes an empty name, so the list keeps one entry per reward
            // index.
            NAME_REWARD -> (0 until assetProvider.numRewardFamilies()).map { assetProvider.rewardFamilyAtIndex(it)?.name ?: "" }
            NAME_RECENT -> assetProvider.allRecentFamilyNames()
            NAME_HOT -> assetProvider.allHotFamilyNames()
            NAME_NEW -> assetProvider.allNewFamilyNames()
            NAME_BOOKMARK -> assetProvider.allBookmarkFamilyNames()
            else -> assetProvider.familyNamesInPackage(pkg.name)
        }
        return familyNames
    }

    /**
     * For reserved names, the family must be in that list to be found; the else branch looks the
     * name up across the provider, ignoring the package.
     */
    private fun assetFamilyByNameAt(packageFolderNo: Int, packageNo: Int, familyName: String): VLAssetFamily? {
        val pkg = getPackageInfoAt(packageFolderNo, packageNo)
        val fam = when(pkg.name) {
            // Returns the first non-null reward family whose name matches, scanning indices in
            // order.
            NAME_REWARD -> (0 until assetProvider.numRewardFamilies()).firstNotNullOfOrNull { i -> assetProvider.rewardFamilyAtIndex(i)?.takeIf { it.name == familyName } }
            NAME_RECENT -> assetProvider.recentFamilyByName(familyName)
            NAME_HOT -> assetProvider.hotFamilyByName(familyName)
            NAME_NEW -> assetProvider.newFamilyByName(familyName)
            NAME_BOOKMARK -> assetProvider.bookmarkFamilyByName(familyName)
            else -> assetProvider.familyByName(familyName)
        }
        return fam
    }

    /**
     * The info package supplies the folder's label and icon; every folder except all lists just
     * that package.
     */
    inner class PackageFolder(
        val info: VLAssetPackage,
        val packages: List<VLAssetPackage>
    )

    /**
     * Folder, package within folder, family within package, content within family.
     */
    class ItemPath (val packageFolderNo: Int, val packageNo: Int, val familyNo: Int, val contentNo: Int)

    fun numOfPackageFolder() : Int {
        return packageFolders.size
    }

    fun numOfPackageAt(packageFolderNo: Int) : Int {
        return packageFolders[packageFolderNo].packages.size
    }

    fun getPackageFolderInfoAt(packageFolderNo: Int) : VLAssetPackage {
        return packageFolders[packageFolderNo].info
    }

    fun getPackageInfoAt(packageFolderNo: Int, packageNo: Int) : VLAssetPackage {
        return packageFolders[packageFolderNo].packages[packageNo]
    }

    /**
     * Dispatches on the package name as getFamilyAt does; new and hot use the same counts that
     * init checks.
     */
    fun numOfFamilyAt(packageFolderNo: Int, packageNo: Int) : Int {
        val packageInfo = getPackageInfoAt(packageFolderNo, packageNo)
        return when (packageInfo.name) {
            NAME_REWARD -> assetProvider.numRewardFamilies()
            NAME_RECENT -> assetProvider.numRecentItems()
            NAME_HOT -> assetProvider.numHotItems()
            NAME_NEW -> assetProvider.numNewItems()
            NAME_BOOKMARK -> assetProvider.numBookmarkItems()
            else -> assetProvider.numFamiliesInPackage(packageInfo.name)
        }
    }

    fun getFamilyAt(packageFolderNo: Int, packageNo: Int, familyNo: Int) : VLAssetFamily? {
        val packageInfo = getPackageInfoAt(packageFolderNo, packageNo)

        val family = when(packageInfo.name) {
            NAME_REWARD -> assetProvider.rewardFamilyAtIndex(familyNo)
            NAME_RECENT -> assetProvider.recentFamilyAtIndex(familyNo)
            NAME_HOT -> assetProvider.hotAssetFamilyAtIndex(familyNo)
            NAME_NEW -> assetProvider.newAssetFamilyAtIndex(familyNo)
            NAME_BOOKMARK -> assetProvider.bookmarkFamilyAtIndex(familyNo)
            else -> assetProvider.familyInPackageAtIndex(packageInfo.name, familyNo)
        }

        return family
    }

    /**
     * Offsets the provider's package number by the first normal folder's index and uses package 0;
     * with four special folders, provider package 2 becomes folder 6.
     */
    fun resolveContentPositionInNormalPackageFolder(assetContent: VLAssetContent): ItemPath {
        val path = this.assetProvider.resolveContentPosition(assetContent)
        val base = this.indexOfFirstNormalPackageFolder()
        return ItemPath(
            base + path.packageNo,
            0,
            path.familyNo,
            path.contentNo
        )
    }

    /**
     * Returns every place the family appears, in folder order, with contentNo 0. The non-null
     * assertion throws if the provider has no family with that name.
     */
    fun allItemPathByFamilyName(familyName: String): List<ItemPath> {
        val family = this.assetProvider.familyByName(familyName)!!

        val allPaths = mutableListOf<ItemPath>()

        for (pfNo in 0 until this.numOfPackageFolder()) {
            val pf = this.packageFolders[pfNo]
            // A normal folder is searched only when its single package is the family's own
            // package.
            if(normalPackageFolders.contains(pf) && pf.packages[0].name != family.packageName) continue
            for (pkgNo in 0 until pf.packages.size) {
                // Within the all folder, only the family's own package is searched, so the family
                // is not listed once per package.
                if (pf.info.name == NAME_ALL && pf.packages[pkgNo].name != family.packageName) continue
                // Names are read only when the family belongs to this list; a name listed twice
                // yields two paths.
                if (this.assetFamilyByNameAt(pfNo, pkgNo, familyName) != null) {
                    val familyNames = this.allFamilyNamesAt(pfNo, pkgNo)
                    for (fNo in 0 until familyNames.size) {
                        if (familyNames[fNo] == familyName)
                            allPaths.add(ItemPath(pfNo, pkgNo, fNo, 0))
                    }
                }
            }
        }

        return allPaths
    }

    fun iconImageForPackage(assetPackage: VLAssetPackage): Bitmap? {
        val iconName = assetPackage.commonAttr.iconName

        if (iconName == null) return null

        var iconImage: Bitmap? = null

        // An empty name gives null, and so does a name getIdentifier cannot resolve, which it
        // reports as 0.
        if(iconName.isNotEmpty()) {
            val rid = context.resources.getIdentifier(iconName, "drawable", context.packageName)
            if(rid > 0) iconImage = ResourcesCompat.getDrawable(context.resources, rid, null)?.toBitmap()
        }

        return iconImage
    }

    /**
     * Equals the number of special folders; throws when the provider has no packages, because
     * normalPackageFolders is then empty.
     */
    fun indexOfFirstNormalPackageFolder(): Int {
        return this.packageFolders.indexOf(this.normalPackageFolders[0])
    }

    /**
     * Compares folder label names in order, returning the first match or -1.
     */
    fun indexOfPackageFolder(packageFolderName: String): Int {
        for(i in 0 until this.packageFolders.size) {
            if(packageFolderName == this.packageFolders[i].info.name) return i
        }
        return -1
    }
}
