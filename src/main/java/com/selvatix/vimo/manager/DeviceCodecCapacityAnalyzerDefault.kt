/*
 * Measures how much video the device's codecs can handle by opening real ones: an AVC encoder at a
 * candidate resolution, plus started decoders for bundled sample clips. Resolutions are tried from
 * 4K down to 720P. The first level whose encoder and main decoders all open sets the max spec and
 * the aux decoder count, and both are saved to SharedPreferences. The same probe, at a caller's
 * target size with one decoder, answers conversion queries. Every codec and extractor opened
 * during a probe is released in a finally block, so probes leave no hardware held.
 */
package com.selvatix.vimo.manager

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.view.Surface
import com.selvatix.vimo.AppConfig
import com.syletia.vimomodule.base_definitions.CommonDeviceSpecDefs
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimomodule.vl_media_framework.VLMediaUtil
import com.syletia.vimomodule.vl_media_framework.composition.items.VLVideoItem
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.CGSize
import java.util.LinkedList
import java.util.UUID

/**
 * The public spec properties hold their defaults until analyzeMediaCodecCapacity runs, and then
 * hold the measured values.
 */
class DeviceCodecCapacityAnalyzerDefault constructor(val context: Context) : DeviceManager.IDeviceCodecCapAnalyzer {
    /**
     * One probe request: the main resolution and how many decoders its sample must open, plus an
     * optional aux check that opens up to auxMaxDecoderCount decoders on a second sample.
     */
    private class MediaCodecCheckInput constructor(
        var mainSpec: DeviceResolutionSpec,
        var mainDecoderCount: Int,
        var mainSamplePath: String?,
        var auxCheck: Boolean,
        var auxMaxDecoderCount: Int,
        var auxSamplePath: String?
    )

    /**
     * Result of one probe: whether the main part passed, the spec tried, and how many aux decoders
     * opened.
     */
    private class MediaCodecCheckOutput constructor(
        var mainResult: Boolean,
        var mainSpec: DeviceResolutionSpec,
        var auxDecoderCount: Int
    )

    /// main video resolution max spec
    override var maxVideoSpec: DeviceResolutionSpec = CommonDeviceSpecDefs.SPEC_480P

    /// all possible device video resolution spec used, as descending order
    override var possibleVideoSpecDsc: List<DeviceResolutionSpec> = arrayListOf(CommonDeviceSpecDefs.SPEC_480P)

    /// aux video resolution spec
    override val auxVideoSpec: DeviceResolutionSpec = CommonDeviceSpecDefs.SPEC_720P

    /// max number of aux decoders
    override var maxAuxDecCount: Int = 0

    /// all possible aux video resolution spec, as descending order
    override var possibleAuxSpecDsc: List<DeviceResolutionSpec> =
        arrayListOf(CommonDeviceSpecDefs.SPEC_720P, CommonDeviceSpecDefs.SPEC_480P)

    /**
     * Tries the inputs in order, from highest to lowest resolution, and keeps the first that
     * passes. If none passes, the defaults stay: 480P with zero aux decoders.
     */
    override fun analyzeMediaCodecCapacity() {
        // Samples are copied from assets only when missing, so repeated runs reuse the files in
        // filesDir.
        val samplePathLevel3840: String = prepareSampleVideoFile(context, VID_FILE_4K)
        val samplePathLevel2560: String = prepareSampleVideoFile(context, VID_FILE_1440P)
        val samplePathLevel1920: String = prepareSampleVideoFile(context, VID_FILE_1080P)
        val samplePathLevel1280: String = prepareSampleVideoFile(context, VID_FILE_720P)

        // Every level uses the 720p clip as its aux sample, with an aux cap of
        // VIDEO_REQ_DEC_COUNT, so aux counts range from 0 to 2.
        val inputs: Array<MediaCodecCheckInput> = arrayOf(
            MediaCodecCheckInput(
                CommonDeviceSpecDefs.SPEC_4K,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel3840,
                true,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel1280
            ),
            MediaCodecCheckInput(
                CommonDeviceSpecDefs.SPEC_1440P,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel2560,
                true,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel1280
            ),
            MediaCodecCheckInput(
                CommonDeviceSpecDefs.SPEC_1080P,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel1920,
                true,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel1280
            ),
            MediaCodecCheckInput(
                CommonDeviceSpecDefs.SPEC_720P,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel1280,
                true,
                VIDEO_REQ_DEC_COUNT,
                samplePathLevel1280
            )
        )

        var output: MediaCodecCheckOutput = MediaCodecCheckOutput(
            true,
            CommonDeviceSpecDefs.SPEC_480P,
            0
        )

        // The range 0..3 is tied to the four entries of inputs, so a new level needs the range
        // widened too.
        for (level: Int in 0..3) {
            val levelOutput: MediaCodecCheckOutput = analyzeMediaCodecCap(inputs.get(level))
            if (levelOutput.mainResult) {
                output = levelOutput
                break
            }
        }

        // Example: if 4K fails and 1440P passes with one aux decoder, maxVideoSpec becomes 1440P
        // and maxAuxDecCount becomes 1.
        this.maxVideoSpec = output.mainSpec
        this.maxAuxDecCount = output.auxDecoderCount

        val possibleVidSpecs: MutableList<DeviceResolutionSpec> =
            ArrayList<DeviceResolutionSpec>()
        // Inserting each ascending spec at the front builds a descending list that stops at the
        // max spec. If the ascending list were 480P, 720P, 1080P and the max were 1080P, the
        // result is 1080P, 720P, 480P. If no name matches, every spec is included.
        for (theSpec: DeviceResolutionSpec in CommonDeviceSpecDefs.SPEC_LIST_ASC) {
            possibleVidSpecs.add(0, theSpec)
            if (theSpec.name == this.maxVideoSpec.name) {
                break
            }
        }
        this.possibleVideoSpecDsc = possibleVidSpecs

        // store the result
        val pref: SharedPreferences = context
            .getSharedPreferences(DEVICE_MANAGER_PREF, Context.MODE_PRIVATE)
        val editPref: SharedPreferences.Editor = pref.edit()

        editPref.putString(kDEVICE_INFO_VIDEO_MAX, this.maxVideoSpec.name)
        editPref.putInt(kDEVICE_INFO_AUX_DEC_COUNT, this.maxAuxDecCount)

        // The stored flag is written in the same edit as the values, so it is never set without
        // them; apply writes asynchronously.
        editPref.putBoolean(kDEVICE_INFO_STORED, true)

        editPref.apply()

        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            val androidId = Build.MANUFACTURER + "_" + Build.MODEL
            val vidSpecName = this.maxVideoSpec.name

            val bundle = Bundle()
            bundle.putString("video_" + vidSpecName, androidId)
        }
    }

    /**
     * Starts an encoder at the main size with its input surface. It then opens the main decoders,
     * all kept started at once, and passes only if every one opens. Aux decoders are counted only
     * after a main pass, as many as open before the first failure.
     */
    private fun analyzeMediaCodecCap(reqInput: MediaCodecCheckInput): MediaCodecCheckOutput {
        val output: MediaCodecCheckOutput = MediaCodecCheckOutput(
            true,
            reqInput.mainSpec,
            0
        )

        // Stays empty when no main decoders are requested, and is read only when some are.
        var path: String = ""
        if (reqInput.mainDecoderCount > 0) {
            path = reqInput.mainSamplePath!!
        }
        val theSize: CGSize = reqInput.mainSpec.size
        val theSrcDecoders: MutableList<MediaCodec?> =
            LinkedList<MediaCodec?>()
        val auxSrcDecoders: MutableList<MediaCodec?> = LinkedList<MediaCodec?>()
        var encoder: MediaCodec? = null
        var surface: Surface? = null
        var extractor: VLVideoItem? = null
        var extractorAux: VLVideoItem? = null

        try {
            // retrieve the encoder for final encoding mode
            encoder = VLMediaUtil.createVideoEncoder(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                theSize.width.toInt(), theSize.height.toInt(), 30, 1
            )

            // if the encoder can not be created, it doesn't need to run other checkings
            if (encoder == null) {
                // Without an encoder the level fails at once; the finally block still runs but has
                // nothing to release.
                output.mainResult = false
                return output
            }

            // surface is necessary for the encoder to be configured
            surface = encoder!!.createInputSurface()
            encoder!!.start()

            if (reqInput.mainDecoderCount > 0) {
                extractor = VLVideoItem(path)
                extractor!!.mediaFormat!!.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)

                // get source video mediaFormat
                val srcFormat: MediaFormat? = extractor!!.mediaFormat
                // try to get the decoders
                for (decIndex: Int in 0..<reqInput.mainDecoderCount) {
                    // Decoders are not released between tries, so each new one must coexist with
                    // those already running. This is what measures concurrent capacity.
                    val decoder: MediaCodec? = tryCreateVideoDecoder(
                        extractor!!.mimeType!!,
                        srcFormat!!
                    )
                    if (decoder != null) {
                        theSrcDecoders.add(decoder)
                        continue
                    } else {
                        break
                    }
                }

                // Example: with two required, if the second decoder returns null, the size is 1,
                // not 2, and the level fails.
                output.mainResult = theSrcDecoders.size == reqInput.mainDecoderCount
            }

            // A failed main check skips the aux probe, so its aux count stays 0.
            if (reqInput.auxCheck && output.mainResult) {
                // prepare aux decoder
                extractorAux = VLVideoItem(reqInput.auxSamplePath!!)
                extractorAux!!.mediaFormat!!.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
                val auxSrcFormat: MediaFormat? = extractorAux!!.mediaFormat

                for (decIndex: Int in 0..<reqInput.auxMaxDecoderCount) {
                    val decoder: MediaCodec? = tryCreateVideoDecoder(
                        extractorAux!!.mimeType!!,
                        auxSrcFormat!!
                    )
                    if (decoder != null) {
                        auxSrcDecoders.add(decoder)
                        continue
                    } else {
                        break
                    }
                }

                // Example: if the first aux decoder opens and the second returns null, the count
                // is 1.
                output.auxDecoderCount = auxSrcDecoders.size
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, for example from creating the surface or reading the sample, fails
            // the whole level and clears the aux count.
            output.mainResult = false
            output.auxDecoderCount = 0
        } finally {
            // Runs after success, the early return and exceptions alike, freeing everything opened
            // so the next level starts with free codecs.
            if (surface != null) surface!!.release()
            if (encoder != null) encoder!!.release()

            for (theDecoder: MediaCodec? in theSrcDecoders) {
                theDecoder!!.release()
            }

            if (extractor != null) extractor!!.release()

            for (theDecoder: MediaCodec? in auxSrcDecoders) {
                theDecoder!!.release()
            }

            if (extractorAux != null) extractorAux!!.release()
        }

        return output
    }

    /**
     * Passes only if an AVC encoder opens at the target size and one decoder opens for the source
     * file.
     */
    override fun canConvertVideoToSize(srcPath: String, targetSize: CGSize): Boolean {
        // check if we can touch the resolution
        val canEncodeHighRes: Boolean = canEncodeVideoToSize(
            targetSize, srcPath, 1
        )

        return canEncodeHighRes
    }

    override fun canSupportClipVideo(size: CGSize): Boolean {
        // Keeps the interface's default behaviour.
        return super.canSupportClipVideo(size)
    }

    /// check and create sample file from the resource
    private fun prepareSampleVideoFile(ctx: Context, videoName: String): String {
        // Samples live under filesDir, so they persist across launches, unlike the cache copy
        // below.
        val vidFilePath = ctx.filesDir.absolutePath + "/" + VID_SAMPLE_DIR + "/" + videoName

        val theSampleDir = ctx.filesDir.absolutePath + "/" + VID_SAMPLE_DIR
        FileUtil.checkAndCreateFolder(theSampleDir)

        if (!FileUtil.checkFileExists(vidFilePath)) {
            // Passes a uniquely named cache path along with the final path, so concurrent or
            // leftover copies don't share a file name.
            FileUtil.copyAssetToLocal(
                ctx, VID_ASSET_DIR + "/" + videoName,
                ctx.cacheDir.absolutePath + "/" + UUID.randomUUID() + "_" + videoName,
                vidFilePath
            )
        }

        return vidFilePath
    }

    /// return whether can create dummy video encoder
    private fun canEncodeVideoToSize(targetRes: CGSize, sourceVideoPath: String?, numRequiredDecoders: Int): Boolean {
        // Follows the same open-then-release pattern as analyzeMediaCodecCap, but without aux
        // decoders. With numRequiredDecoders at 0, only the encoder is checked and sourceVideoPath
        // may be null.
        var canEncode: Boolean = true

        // main video encoder
        var theEncoder: MediaCodec? = null
        var theSurface: Surface? = null
        var extractor: VLVideoItem? = null
        val theSrcDecoders: MutableList<MediaCodec> = ArrayList<MediaCodec>()

        try {
            // trying to create encoder
            theEncoder = VLMediaUtil.createVideoEncoder(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                targetRes.width.toInt(), targetRes.height.toInt(), 30, 1
            )

            if (theEncoder == null) {
                // Returning inside try still runs the finally block, which here has nothing to
                // release.
                return false
            }
            theSurface = theEncoder.createInputSurface()
            theEncoder.start()

            // decoders are checked only when required
            if (numRequiredDecoders > 0) {
                extractor = VLVideoItem(sourceVideoPath!!)
                extractor.mediaFormat!!.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)

                val srcFormat: MediaFormat? = extractor.mediaFormat
                // create source decoders
                for (decIndex: Int in 0..<numRequiredDecoders) {
                    val decoder: MediaCodec? = tryCreateVideoDecoder(
                        extractor.mimeType!!,
                        srcFormat!!
                    )
                    if (decoder != null) {
                        theSrcDecoders.add(decoder)
                        continue
                    } else {
                        break
                    }
                }

                // A shortfall, such as 0 of 1 decoders opening, means the conversion is reported
                // as unsupported.
                if (theSrcDecoders.size != numRequiredDecoders) {
                    canEncode = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            canEncode = false
        } finally {
            theSurface?.release()
            theEncoder?.release()
            for (theDecoder: MediaCodec in theSrcDecoders) {
                theDecoder.release()
            }
            extractor?.release()
        }

        return canEncode
    }

    /// try to validate dec create
    private fun tryCreateVideoDecoder(
        decMimeType: String,
        srcFormat: MediaFormat
    ): MediaCodec? {
        // Returns a started decoder that the caller must release, or null on any failure, which
        // callers read as no further decoder being available.
        var theDecoder: MediaCodec? = null

        try {
            theDecoder =
                VLMediaUtil.createRegularVideoDecoder(srcFormat)

            if (theDecoder == null) {
                return null
            }

            // A null surface configures the decoder for ByteBuffer output, so no display surface
            // is needed for the probe.
            theDecoder.configure(srcFormat, null, null, 0)
            theDecoder.start()
        } catch (e: Exception) {
            e.printStackTrace()
            // A decoder that was created but failed in configure or start is released here, so a
            // null return never leaves a codec held.
            theDecoder?.release()
            theDecoder = null
        }

        return theDecoder
    }

    companion object {
        /**
         * Public preference file name, so other code can read the saved results.
         */
        const val DEVICE_MANAGER_PREF: String = "com.syletia.vllo.device_manager"

        private const val kDEVICE_INFO_STORED: String = "kDEVICE_INFO_STORED"
        private const val kDEVICE_INFO_VIDEO_MAX: String = "kDEVICE_INFO_VIDEO_MAX"
        private const val kDEVICE_INFO_MOTION_MAX: String = "kDEVICE_INFO_MOTION_MAX"
        private const val kDEVICE_INFO_AUX_DEC_COUNT: String = "kDEVICE_INFO_AUX_DEC_COUNT"

        /// path for temporary stored samples
        private const val VID_SAMPLE_DIR: String = "sample_vid"

        /// name of sample video files
        private const val VID_FILE_4K: String = "vid_sample_4k.mp4"
        private const val VID_FILE_1440P: String = "vid_sample_1440p.mp4"
        private const val VID_FILE_1080P: String = "vid_sample_1080p.mp4"
        private const val VID_FILE_720P: String = "vid_sample_720p.mp4"

        private const val VID_ASSET_DIR: String = "sample_videos"


        /** number of decoders required for the main video */
        private const val VIDEO_REQ_DEC_COUNT: Int = 2

        private const val VIDEO_MAX_AUX_DEC_COUNT: Int = 2
    }
}
