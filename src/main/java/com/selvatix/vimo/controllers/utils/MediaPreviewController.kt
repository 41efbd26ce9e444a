/*
 * Shows a single photo or a looping video from a Uri, chosen by sourceType, with a close button.
 * The main constructor writes both values into the args Bundle, so the Bundle constructor rebuilds
 * the same preview. For video, onViewBound starts playback, onAttach and onDetach resume and pause
 * it, and onDestroyView stops it. Closing by button or back pops the controller from the main
 * router and then calls onComplete.
 */
package com.selvatix.vimo.controllers.utils

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerMediaPreviewBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class MediaPreviewController : ControllerBase {

	companion object {
		const val TYPE_PHOTO = 0
		const val TYPE_VIDEO = 1
		private const val KEY_SOURCE_TYPE = "source_type"
		private const val KEY_URI = "uri"
	}

	private var sourceType: Int = TYPE_PHOTO
	private lateinit var uri: Uri

	interface Delegate {
		fun onComplete()
	}
	private var delegate: Delegate? = null
	/**
	 * Nullable because it exists only from connectViewBinding on; the safe calls in the lifecycle
	 * hooks skip their work when no view was bound.
	 */
	private var binder: ControllerMediaPreviewBinding? = null


	// Constructor & Life cycle
	// The type and uri travel in the args, so the preview made again from them shows the same media.
	constructor(source_type: Int, uri: Uri, delegate: Delegate?) : super(Bundle().apply { putInt(KEY_SOURCE_TYPE, source_type); putParcelable(KEY_URI, uri) }) {
		this.sourceType = source_type
        this.uri = uri
		this.delegate = delegate
	}

	constructor(bundle: Bundle?) : super(bundle) {
		this.sourceType = args.getInt(KEY_SOURCE_TYPE, TYPE_PHOTO)
		// Requires the uri under KEY_URI; a Bundle without it throws here.
		this.uri = args.getParcelable<Uri>(KEY_URI)!!
	}

	override fun onAttach(view: View) {
		super.onAttach(view)

		if (sourceType == TYPE_VIDEO) {
			binder?.vvVideo?.start()
		}
	}

	override fun onDetach(view: View) {
		super.onDetach(view)

		if (sourceType == TYPE_VIDEO) {
			binder?.vvVideo?.pause()
		}
	}

	override fun onDestroyView(view: View) {
		// A photo releases its image and a video ends playback before the view goes.
		if (sourceType == TYPE_PHOTO) {
			binder?.ivPhoto?.setImageBitmap(null)

		}
		else {
			binder?.vvVideo?.stopPlayback()
		}

		super.onDestroyView(view)
	}

	override fun onDestroy() {
		delegate = null

		super.onDestroy()
	}

	// ViewBinding
	override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
		binder = ControllerMediaPreviewBinding.inflate(inflater, container, false)
		return binder!!
	}

	override fun onViewBound(vb: ViewBinding) {
		super.onViewBound(vb)

		// UI 설정
		configureUI()

		// 취소 버튼
		binder?.btnClose?.let {
			setOnControlledClickListener(it, LOCK_DURATION_LONG) { onBtnClose() }
		}
	}

	// UI
	private fun configureUI() {

		if (sourceType == TYPE_PHOTO) {
			binder?.vvVideo?.visibility = View.GONE
			binder?.ivPhoto?.apply {
				visibility = View.VISIBLE
				Glide.with(getApplicationContext()!!).load(uri).into(this)
			}
		}
		else if (sourceType == TYPE_VIDEO) {
			binder?.ivPhoto?.visibility = View.GONE

			binder?.vvVideo?.apply {
				visibility = View.VISIBLE

				setVideoURI(uri)
				setOnCompletionListener( // 영상 끝에 도달 -> 처음부터 다시.
					object : MediaPlayer.OnCompletionListener {
						override fun onCompletion(mp: MediaPlayer) {
							// Rewinds and restarts at the end, so the video keeps looping while
							// the preview is shown.
							mp.seekTo(0)
							mp.start()
						}
					}
				)
				setOnErrorListener( // 영상 로딩 에러 -> 미디어 플레이어 멈춤.
					object : MediaPlayer.OnErrorListener {
						override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
							mp.stop()
							// Returning true marks the error handled, so MediaPlayer does not go
							// on to call the completion listener, which would restart playback.
							return true
						}
					}
				)
				start()
			}
		}
	}

	override fun controlledHandleBack(): Boolean {
		if (!super.controlledHandleBack()) {
			onBtnClose()
			lockInteractionForDuration(LOCK_DURATION_LONG)
		}

		return true
	}

	private fun onBtnClose() {
		VLUserAnalytics.onEvent("btnClose")

		// The pop is requested before onComplete, so the delegate is notified only after the
		// preview has been asked to leave the router.
		ControllerBase.popCurrentControllerFromMainRouter()
		delegate?.onComplete()
	}
}
