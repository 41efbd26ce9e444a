/*
 * Answers ownership and price questions for products, sticker packages and assets. The answers
 * come from the billing business model, the billing manager, the IDs reported through
 * iapPurchased, and store details saved through setProductSkuInfo. Prices prefer the saved store
 * details and fall back to the business model's numeric price, formatted with its currency.
 * Package products are derived from the category and pack names. Asset checks accept "Free" assets
 * before any product is consulted.
 */
package com.selvatix.vimo.inapp;

import com.selvatix.vimo.R;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.billing_module.VLBillingManager;
import com.syletia.vimomodule.billing_module.VLBusinessModel;
import com.syletia.vimomodule.billing_module.VLProductDefs;
import com.syletia.vimomodule.iap_module.util.SkuDetails;
import com.syletia.vimomodule.resource_manager.AssetCommonAccess;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Product answers for the older screens, by product ID or by sticker package. Ownership comes from
 * the billing model: premium owns every product, otherwise the product itself must be bought.
 * Products the app itself reports unlocked through iapPurchased also count.
 */
public class IAPProduct {

    /**
     * Aliases the premium product that VLProductDefs currently sells.
     */
    public static final String IAP_ALL_FEATURES = VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM;
    public static final String IAP_REMOVE_ADS = VLProductDefs.IAP_REMOVE_ADS;

    private static final String SUPPORT_TYPE_FREE = "Free";

    private static IAPProduct gInstance = null;

    /**
     * Created on the first call and kept for the process; sharedManager returns the same instance.
     */
    public static IAPProduct shared() {
        if (gInstance == null) {
            gInstance = new IAPProduct();
        }
        return gInstance;
    }

    public static IAPProduct sharedManager() {
        return shared();
    }

    /**
     * Only grows: IDs are added and never removed, and a repeated ID is stored once.
     */
    private final Set<String> mPurchasedIDs = new HashSet<>();

    public void iapPurchased(List<String> productIDs) {
        // A null list makes addAll throw NullPointerException.
        mPurchasedIDs.addAll(productIDs);
    }

    /**
     * Same as iapPurchased.
     */
    public void iapPurchsed(List<String> productIDs) {
        iapPurchased(productIDs);
    }

    /** The products the in-app helper (IAPHelper) asks the store about. */
    private static final List<String> PRODUCT_ID_TABLE = Arrays.asList(IAP_ALL_FEATURES, IAP_REMOVE_ADS,
            VLProductDefs.IAP_WATERMARK, VLProductDefs.IAP_PREMIUM_BGM, VLProductDefs.IAP_ALL_MOTION_PACKS,
            VLProductDefs.IAP_GRAPHIC_TRANSITION, VLProductDefs.IAP_ALL_CAPTIONS);

    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    public List<String> getProductIDTable() {
        return PRODUCT_ID_TABLE;
    }

    /** Keeps the store's details of a product; a query that found none passes null. */
    public void setProductSkuInfo(SkuDetails skuDetails) {
        if (skuDetails != null) mSkuDetails.put(skuDetails.getSku(), skuDetails);
    }

    public void setProductSkuInfo(Map<String, SkuDetails> skuDetails) {
        // An entry for an existing SKU replaces the earlier one, and a null map throws
        // NullPointerException.
        mSkuDetails.putAll(skuDetails);
    }

    public boolean isProductAvailable(String productID) {
        // The checks run in order and stop at the first true one. With all features available, any
        // ID passes, even one outside PRODUCT_ID_TABLE. Otherwise IAP_REMOVE_ADS also passes once
        // ads are removed. Any other ID needs a billing-manager purchase or an iapPurchased
        // report.
        return VLBusinessModel.INSTANCE.isAllFeaturesAvailable()
                || (IAP_REMOVE_ADS.equals(productID) && VLBusinessModel.INSTANCE.isRemoveAdsPurchased())
                || VLBillingManager.INSTANCE.isPurchasedInApp(productID)
                || mPurchasedIDs.contains(productID);
    }

    public boolean purchasedRemoveAds() {
        return VLBusinessModel.INSTANCE.isRemoveAdsPurchased();
    }

    /**
     * The store's price in its currency, or an empty text when the store has no price for it.
     */
    public String getProductPrice(String productID) {
        // A saved SKU's own price text is returned unchanged, so the business model price is used
        // only for products the store has not described.
        SkuDetails skuDetails = mSkuDetails.get(productID);
        if (skuDetails != null) {
            return skuDetails.getPrice();
        }
        Long price = VLBusinessModel.INSTANCE.getPriceOfInAppProduct(productID);
        if (price == null) {
            return "";
        }
        // Uses the default locale's style with the model's currency: a price of 3 with "USD" in a
        // US locale gives "$3.00". An unknown currency code makes Currency.getInstance throw
        // IllegalArgumentException.
        NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
        priceFormat.setCurrency(Currency.getInstance(VLBusinessModel.INSTANCE.getPriceCurrencyCode()));
        return priceFormat.format(price);
    }

    public String getAllFeatureProductName() {
        return IAP_ALL_FEATURES;
    }

    public String getWatermarkProductName() {
        return VLProductDefs.IAP_WATERMARK;
    }

    public String getPremiumBgmProductName() {
        return VLProductDefs.IAP_PREMIUM_BGM;
    }

    public boolean isPackageAvailableFromProductName(String productName) {
        return isProductAvailable(productName);
    }

    public String getPriceFromProductName(String productName) {
        return getProductPrice(productName);
    }

    /**
     * A sticker package sells as "com.selvatix.vimo.<category>.<pack>", both lowercased as the
     * package's resources are named.
     */
    public String getProductNameFromPackageInfo(String category, String packName) {
        // For example, category "Motion" and pack "Hearts" give "com.selvatix.vimo.motion.hearts".
        // Locale.ROOT keeps the result the same on devices with locale-specific case rules.
        return "com.selvatix.vimo." + category.toLowerCase(Locale.ROOT) + "." + packName.toLowerCase(Locale.ROOT);
    }

    /**
     * The all-motion-sticker-packs product unlocks every package as well.
     */
    public boolean isPackageAvailableFromPackageInfo(String category, String packName) {
        // The package's own product is checked first, then the all-motion-packs product.
        return isProductAvailable(getProductNameFromPackageInfo(category, packName))
                || isProductAvailable(VLProductDefs.IAP_ALL_MOTION_PACKS);
    }

    public String getPriceFromPackageInfo(String category, String packName) {
        return getProductPrice(getProductNameFromPackageInfo(category, packName));
    }

    /**
     * Only a "Free" asset needs no product.
     */
    public boolean isAssetAvailable(NSDictionary assetInfo, String productID) {
        // The match ignores case, so "free" and "FREE" also pass; a null support type does not
        // match and falls through to the product check.
        return SUPPORT_TYPE_FREE.equalsIgnoreCase(AssetCommonAccess.getSupportType(assetInfo))
                || isProductAvailable(productID);
    }

    public boolean isAssetAvailable(NSDictionary assetInfo) {
        // A non-free asset is judged by its lowercased type; if getType returns null, toLowerCase
        // throws NullPointerException.
        return SUPPORT_TYPE_FREE.equalsIgnoreCase(AssetCommonAccess.getSupportType(assetInfo))
                || isAssetAvailableFromType(AssetCommonAccess.getType(assetInfo).toLowerCase(Locale.ROOT));
    }

    public boolean isSoundAvailable(NSDictionary soundInfo) {
        // A non-free sound is unlocked only by the premium BGM product or by premium itself.
        return isAssetAvailable(soundInfo, getPremiumBgmProductName());
    }

    public boolean isAssetAvailableFromType(String assetType) {
        return VLBusinessModel.INSTANCE.isAssetAvailableFromType(assetType);
    }

    public int getIconResIDForProductID(String productID) {
        // The switch on a String throws NullPointerException for a null ID. Any ID without a case
        // returns 0, which is no valid resource, so callers must check for it.
        switch (productID) {
            case VLProductDefs.IAP_ALL_MOTION_PACKS: return R.drawable.store_item_sticker;
            case VLProductDefs.IAP_GRAPHIC_TRANSITION: return R.drawable.store_item_transition;
            case VLProductDefs.IAP_PREMIUM_BGM: return R.drawable.store_item_bgm;
            case VLProductDefs.IAP_ALL_CAPTIONS: return R.drawable.store_item_caption;
            case VLProductDefs.IAP_WATERMARK: return R.drawable.watermark_remove;
        }
        return 0;
    }

    public int getTitleResIDForProductID(String productID) {
        // Unknown IDs give 0 here too.
        switch (productID) {
            case VLProductDefs.IAP_ALL_MOTION_PACKS: return R.string.store_item_motion_sticker;
            case VLProductDefs.IAP_GRAPHIC_TRANSITION: return R.string.store_item_transition;
            case VLProductDefs.IAP_PREMIUM_BGM: return R.string.store_item_bgm;
            case VLProductDefs.IAP_ALL_CAPTIONS: return R.string.store_item_caption;
            case VLProductDefs.IAP_WATERMARK: return R.string.watermark_title;
        }
        return 0;
    }

    public int getDescResIDForProductID(String productID) {
        // Unknown IDs give 0 here too.
        switch (productID) {
            case VLProductDefs.IAP_ALL_MOTION_PACKS: return R.string.store_item_desc_motion_sticker;
            case VLProductDefs.IAP_GRAPHIC_TRANSITION: return R.string.store_item_desc_transition;
            case VLProductDefs.IAP_PREMIUM_BGM: return R.string.store_item_desc_bgm;
            case VLProductDefs.IAP_ALL_CAPTIONS: return R.string.store_item_desc_caption;
            case VLProductDefs.IAP_WATERMARK: return R.string.inapp_item_unlock_watermark;
        }
        return 0;
    }
}
