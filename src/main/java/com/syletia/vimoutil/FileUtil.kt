package com.syletia.vimoutil

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.StatFs
import com.dd.plist.NSObject
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * File helpers of the engine. The older static helpers of com.syletia.file.FileUtil (copy, delete,
 * the public Movies/Vimo names) are reached through here. App-private work goes under
 * filesDir/temp (scratch) and filesDir/output (finished exports).
 */
object FileUtil {
    private const val TEMP_FOLDER = "temp"
    private const val OUTPUT_FOLDER = "output"

    @JvmStatic
    fun checkFileExists(path: String?): Boolean = path != null && File(path).exists()

    /** Makes the folder (and its parents) if missing; true when it exists afterwards. */
    @JvmStatic
    fun checkAndCreateFolder(path: String): Boolean {
        val folder = File(path)
        return folder.isDirectory || folder.mkdirs()
    }

    /** Copies a file; false when the source is missing or the copy failed. */
    @JvmStatic
    fun copyFile(fromPath: String, toPath: String): Boolean {
        return try {
            File(fromPath).copyTo(File(toPath), true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Copies between two content (or file) URIs. */
    @JvmStatic
    fun copyFile(context: Context, fromUri: Uri, toUri: Uri): Boolean {
        return try {
            val input = context.contentResolver.openInputStream(fromUri) ?: return false
            input.use { ins ->
                val output = context.contentResolver.openOutputStream(toUri) ?: return false
                output.use { ins.copyTo(it) }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun removeFilePath(path: String) = com.syletia.file.FileUtil.removeFilePath(path)

    @JvmStatic
    fun deleteRecursive(fileOrDirectory: File) = com.syletia.file.FileUtil.deleteRecursive(fileOrDirectory)

    /** Renames (moves) a file; false on failure. */
    @JvmStatic
    fun renameFile(fromPath: String, toPath: String): Boolean = File(fromPath).renameTo(File(toPath))

    /**
     * Copies the folder's files into toFolder, folders below included. With a filter only the
     * files it accepts are copied (sub folders are always entered).
     */
    @JvmStatic
    fun copyFolderRecursive(fromFolder: String, toFolder: String, filter: FilenameFilter?): Boolean {
        val from = File(fromFolder)
        if (!from.isDirectory) return false
        if (!checkAndCreateFolder(toFolder)) return false
        var ok = true
        for (child in from.listFiles() ?: emptyArray()) {
            val target = toFolder + File.separator + child.name
            if (child.isDirectory) {
                ok = copyFolderRecursive(child.absolutePath, target, filter) && ok
            } else if (filter == null || filter.accept(from, child.name)) {
                ok = copyFile(child.absolutePath, target) && ok
            }
        }
        return ok
    }

    /** Size in bytes of a file, or of everything in a folder. */
    @JvmStatic
    fun getSize(path: String): Long {
        val file = File(path)
        if (!file.isDirectory) return file.length()
        return (file.listFiles() ?: emptyArray()).sumOf { getSize(it.absolutePath) }
    }

    /** True when the volume holding path has more than requiredBytes free. */
    @JvmStatic
    fun checkFreeSpace(path: String, requiredBytes: Long): Boolean {
        return try {
            StatFs(path).availableBytes > requiredBytes
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun writeJsonObjectToFile(jsonObject: JSONObject, path: String): Boolean {
        return try {
            File(path).writeText(jsonObject.toString(), Charsets.UTF_8)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Writes a property list in XML form. */
    @JvmStatic
    fun writeNSObjectToFile(nsObject: NSObject, path: String): Boolean {
        return try {
            PropertyListParser.saveAsXML(nsObject, File(path))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun readFileToString(file: File): String = file.readText(Charsets.UTF_8)

    @JvmStatic
    fun readFileToString(path: String): String = readFileToString(File(path))

    @JvmStatic
    fun readFileToString(context: Context, uri: Uri): String {
        val input = context.contentResolver.openInputStream(uri) ?: return ""
        return input.use { String(it.readBytes(), Charsets.UTF_8) }
    }

    @JvmStatic
    fun readAssetToString(context: Context, assetPath: String): String {
        return context.assets.open(assetPath).use { String(it.readBytes(), Charsets.UTF_8) }
    }

    @JvmStatic
    fun loadAssetToByteArray(context: Context, assetPath: String): ByteArray? {
        return try {
            context.assets.open(assetPath).use { it.readBytes() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Copies an asset to localPath. */
    @JvmStatic
    fun copyAssetToLocal(context: Context, assetPath: String, localPath: String): Boolean {
        return try {
            context.assets.open(assetPath).use { input ->
                FileOutputStream(localPath).use { input.copyTo(it) }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Copies an asset to tempPath first and then renames it to localPath, so localPath never
     * holds a half-written file.
     */
    @JvmStatic
    fun copyAssetToLocal(context: Context, assetPath: String, tempPath: String, localPath: String): Boolean {
        if (!copyAssetToLocal(context, assetPath, tempPath)) {
            File(tempPath).delete()
            return false
        }
        return renameFile(tempPath, localPath)
    }

    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap, path: String): Boolean {
        return try {
            val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            FileOutputStream(path).use { bitmap.compress(format, 90, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Deletes everything in filesDir/temp, keeping the folder. */
    @JvmStatic
    fun clearTempFolder(context: Context) {
        val temp = File(context.filesDir, TEMP_FOLDER)
        for (child in temp.listFiles() ?: emptyArray()) {
            deleteRecursive(child)
        }
    }

    private fun timeStamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    private fun folderIn(context: Context, name: String): String {
        val path = context.filesDir.absolutePath + File.separator + name
        checkAndCreateFolder(path)
        return path
    }

    /** Movies/Vimo/VID_<time>.mp4 in public storage (null when the folder cannot be made). */
    @JvmStatic
    fun makeNewVideoFileName(): String? = com.syletia.file.FileUtil.makeNewVideoFileName()

    /** Movies/Vimo/VID_<time>.gif in public storage (null when the folder cannot be made). */
    @JvmStatic
    fun makeNewGifFileName(): String? = com.syletia.file.FileUtil.makeNewGifFileName()

    /** filesDir/temp/VID_<time>.mp4 */
    @JvmStatic
    fun makeTempNewVideoFileName(context: Context): String =
        folderIn(context, TEMP_FOLDER) + File.separator + "VID_" + timeStamp() + ".mp4"

    /** filesDir/temp/<unique>.m4a */
    @JvmStatic
    fun createNewTempAudioFilePath(context: Context): String =
        folderIn(context, TEMP_FOLDER) + File.separator + UUID.randomUUID().toString() + ".m4a"

    /** filesDir/output/VID_<time>.mp4 (null when the folder cannot be made). */
    @JvmStatic
    fun createNewVideoFilePath(): String? = createOutputPath(".mp4")

    /** filesDir/output/VID_<time>.gif (null when the folder cannot be made). */
    @JvmStatic
    fun createNewGifFileName(): String? = createOutputPath(".gif")

    private fun createOutputPath(extension: String): String? {
        val folder = VimoModuleInfo.appContext.filesDir.absolutePath + File.separator + OUTPUT_FOLDER
        if (!checkAndCreateFolder(folder)) return null
        return folder + File.separator + "VID_" + timeStamp() + extension
    }
}
