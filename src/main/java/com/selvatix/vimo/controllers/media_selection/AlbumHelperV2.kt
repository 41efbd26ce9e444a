/*
 * Validates an album media item for use as a main clip or as a picture-in-picture layer. Each
 * public check first validates the file by media type through MediaUtil and maps that result onto
 * the local enum. Only when this passes does it check video resolution against a device spec, and
 * photos and GIFs pass the resolution step untouched. The two entry points differ only in which
 * DeviceManager specs they pass.
 */
package com.selvatix.vimo.controllers.media_selection

import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimoutil.MediaUtil

object AlbumHelperV2 {

	enum class MediaCheckResult {
		OK,
		ERROR_FILE_NOT_FOUND,
		ERROR_VIDEO,
		ERROR_PHOTO,
		ERROR_GIF,
		/**
		 * ERROR_RESOLUTION has no MediaUtil counterpart, and only checkAvailableResolution returns
		 * it.
		 */
		ERROR_RESOLUTION
	}

	private fun castResultFromMediaUtilToAlbum(resultFromMediaUtil: MediaUtil.MediaCheckResult): MediaCheckResult {
		val result: MediaCheckResult = when(resultFromMediaUtil) {
			MediaUtil.MediaCheckResult.OK -> MediaCheckResult.OK
			MediaUtil.MediaCheckResult.ERROR_FILE_NOT_FOUND -> MediaCheckResult.ERROR_FILE_NOT_FOUND
			MediaUtil.MediaCheckResult.ERROR_VIDEO -> MediaCheckResult.ERROR_VIDEO
			MediaUtil.MediaCheckResult.ERROR_GIF -> MediaCheckResult.ERROR_GIF
			MediaUtil.MediaCheckResult.ERROR_PHOTO -> MediaCheckResult.ERROR_PHOTO
		}
		return result
	}

	private fun checkAvailableResolution(item: AlbumMediaItem, maxResolution: DeviceResolutionSpec, possibleResolutions: List<DeviceResolutionSpec>): MediaCheckResult {
		// media type 1: video
		if(item.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
			val videoInfo = MediaUtil.getVideoInfo(item.path)
			if(videoInfo != null) {
				videoInfo.mSize?.let { videoSize ->
					if(maxResolution.canHandleSize(videoSize)) {
						return MediaCheckResult.OK
					} else {
						// A video larger than the maximum still passes if DeviceManager can
						// convert it to any fallback spec, tried in list order.
						for(resolutionSpec in possibleResolutions) {
							if(DeviceManager.canConvertVideoToSize(item.path, resolutionSpec.size)) {
								return MediaCheckResult.OK
							}
						}
					}

					return MediaCheckResult.ERROR_RESOLUTION
				}
			}
			// Reached when the video info or its size is missing, so an unreadable video reports
			// ERROR_VIDEO rather than a resolution error.
			return MediaCheckResult.ERROR_VIDEO
		}

		return MediaCheckResult.OK
	}

	private fun checkValidMediaFile(item: AlbumMediaItem): MediaCheckResult {
		// Starts as OK, so an item whose media type matches neither branch passes the file check.
		var resultFromMediaUtil: MediaUtil.MediaCheckResult = MediaUtil.MediaCheckResult.OK

		// media type 0: image, 1: video
		when(item.mediaType) {
			AlbumMediaItem.AlbumMediaType_Photo -> resultFromMediaUtil = if(item.isGIF) MediaUtil.checkValidGIFFile(item.path) else MediaUtil.checkValidPhotoFile(item.path)
			AlbumMediaItem.AlbumMediaType_Video -> resultFromMediaUtil = MediaUtil.checkValidVideoFile(item.path)
		}

		return castResultFromMediaUtilToAlbum(resultFromMediaUtil)
	}

	fun checkValidMediaItemForClip(item: AlbumMediaItem): MediaCheckResult {
		checkValidMediaFile(item).let { result ->
			return when(result) {
				MediaCheckResult.OK -> checkAvailableResolution(item,
					DeviceManager.maxVideoSpec,
					DeviceManager.possibleVideoSpecDsc)
				else -> result
			}
		}
	}

	fun checkValidMediaItemForPIP(item: AlbumMediaItem): MediaCheckResult {
		checkValidMediaFile(item).let { result ->
			return when(result) {
				MediaCheckResult.OK -> checkAvailableResolution(item,
					DeviceManager.auxVideoSpec,
					DeviceManager.possibleAuxSpecDsc)
				else -> result
			}
		}
	}

}
