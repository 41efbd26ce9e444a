package com.syletia.vimomodule.resource_database;

import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.billing_module.VLBusinessModel;
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider;

import java.io.File;

/**
 * One asset item (a content row turned into an app object). The kind of asset is
 * commonAttr.type. Local files live under localFolderPath(); content that needs a download is
 * usable once its file is there.
 */
public class VLAssetContent {
    private long id = 0;
    private String name = "";
    private String packageName = "";
    private String familyName = "";
    private boolean needDownload = false;
    private String downloadURL = null;
    private String extraDownloadURL = null;
    private String fileName = null;
    private byte[] contentData = null;
    private byte[] contentInfo = null;
    private String targetDir = null;
    private String filePath = null;
    private boolean singleColor = false;
    private VLResCommonAttr commonAttr = new VLResCommonAttr();

    public VLAssetContent() {
        this("none");
    }

    public VLAssetContent(String type) {
        commonAttr.setType(type);
    }

    /**
     * A content is the same asset when its class and name are: lookups build a new object for each
     * query, and the pickers find a focused content again in a family's list (indexOf).
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || other.getClass() != getClass()) return false;
        return java.util.Objects.equals(name, ((VLAssetContent) other).name);
    }

    @Override
    public int hashCode() { return java.util.Objects.hashCode(name); }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public boolean getNeedDownload() { return needDownload; }
    public void setNeedDownload(boolean needDownload) { this.needDownload = needDownload; }
    public String getDownloadURL() { return downloadURL; }
    public void setDownloadURL(String downloadURL) { this.downloadURL = downloadURL; }
    public String getExtraDownloadURL() { return extraDownloadURL; }
    public void setExtraDownloadURL(String extraDownloadURL) { this.extraDownloadURL = extraDownloadURL; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public byte[] getContentData() { return contentData; }
    public void setContentData(byte[] contentData) { this.contentData = contentData; }
    public byte[] getContentInfo() { return contentInfo; }
    public void setContentInfo(byte[] contentInfo) { this.contentInfo = contentInfo; }
    public String getTargetDir() { return targetDir; }
    public void setTargetDir(String targetDir) { this.targetDir = targetDir; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public boolean isSingleColor() { return singleColor; }
    public void setSingleColor(boolean singleColor) { this.singleColor = singleColor; }
    public VLResCommonAttr getCommonAttr() { return commonAttr; }
    public void setCommonAttr(VLResCommonAttr commonAttr) { this.commonAttr = commonAttr; }

    public String getLocalizedDisplayName() {
        String displayName = commonAttr.getDisplayName();
        return LocalizationProvider.INSTANCE.localizedString(displayName == null ? "" : displayName);
    }

    /** Folder the downloaded file of this content goes to: filesDir/<type>. */
    public String localFolderPath() {
        if (targetDir != null) return targetDir;
        return VimoModuleInfo.getAppContext().getFilesDir().getAbsolutePath() + "/" + commonAttr.getType();
    }

    /** Full path of the local file, or null when the content has no file. */
    public String localFullPath() {
        if (filePath != null) return filePath;
        if (fileName == null) return null;
        return localFolderPath() + "/" + fileName;
    }

    /** Content without a download is always there; downloaded content once its file exists. */
    public boolean isContentAvailable() {
        if (!needDownload) return true;
        String path = localFullPath();
        return path != null && new File(path).exists();
    }

    public boolean requireDownload() {
        return !isContentAvailable();
    }

    /** Purchase check: paid content needs premium or the add-on of its kind. */
    public boolean isAvailable() {
        return VLBusinessModel.INSTANCE.isAssetAvailable(commonAttr.getType(), commonAttr.getSupportType());
    }
}
