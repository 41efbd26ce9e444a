/*
 * Base for controllers that list album media items. It declares the delegate that receives item
 * clicks and the data source that supplies the current bucket and reloads items for a media type
 * and filter.
 */
package com.selvatix.vimo.controllers.media_selection

import android.os.Bundle
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase

abstract class AlbumItemListControllerBase : ControllerBase {

	interface Delegate {
		fun onClickItem(albumController: AlbumItemListControllerBase, item: AlbumMediaItem)
		fun onClickIcon(albumController: AlbumItemListControllerBase, item: AlbumMediaItem)
		fun onLongClickItem(albumController: AlbumItemListControllerBase, item: AlbumMediaItem)
	}

	interface DataSource {
		fun currentAlbumBucket(): AlbumManager.AlbumBucketInfo
		fun reloadItemList(mediaType: Int, filter: Int): List<AlbumMediaItem>
	}

	class MediaClassSpec(var mMediaType: Int, var mFilter: Int, var mDisplayStrResID: Int)

	constructor() : super() {}

	constructor(args: Bundle) : super(args) {}

	/**
	 * The default does nothing and never calls onComplete, so a caller gets no callback unless a
	 * subclass overrides this.
	 */
	open fun reloadContents(onComplete: (() -> Unit)? = null)	{

	}

	companion object {
		// menu media types: 0 = all, 1 = image, 2 = video; image filters: 1 = photo, 2 = GIF
		var MENU_SPEC_ALL = MediaClassSpec(0, 0, R.string.common_all)
		var MENU_SPEC_VIDEO = MediaClassSpec(2, 0, R.string.common_video)
		/**
		 * Photo and GIF share media type 1 and differ only by filter.
		 */
		var MENU_SPEC_PHOTO = MediaClassSpec(1, 1, R.string.common_photo)
		var MENU_SPEC_GIF = MediaClassSpec(1, 2, R.string.common_gif)
	}
}
