/*
 * A test screen that collects one preview video per media-stock family, downloads 31 of them and
 * shows them in a five-column grid where each cell loops its local file. onViewBound creates the
 * logger and calls testPreviewContents, which sizes the cells and builds previewList. It then
 * waits for the downloads on a background coroutine and only afterwards attaches the adapter on
 * the main thread. Each bound cell creates its own MediaPlayer, and the player is released when
 * the cell detaches. The refresh button cycles the item count between 12 and 20, blanking the grid
 * for two seconds each time.
 */
package com.selvatix.vimo.controllers.main

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.ControllerTestCodecCapacityBinding
import com.selvatix.vimo.databinding.RvCellTestBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimoutil.VLLogger

import java.net.URL
import java.util.LinkedList
import java.util.Random
import java.util.concurrent.Semaphore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainControllerForMediaStockPreviewTest: MainControllerBase() {
    var binder: ControllerTestCodecCapacityBinding? = null

    private var familyList: List<VLAssetFamily>? = null
    private lateinit var previewList: List<VLAssetContent>
    private lateinit var packageList: List<VLAssetPackage>
    /**
     * numCols and numRows are reset to 5 in testPreviewContents, and cellWidth and cellHeight are
     * derived from them there; both must be set before the adapter creates any cell.
     */
    private var numCols: Int = 5
    private var numRows: Int = 5
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0
    private lateinit var logger: VLLogger
    var rvContentAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    private val maxItemCount = 20
    private val minItemCount = 12
    /**
     * Adapter item count, kept between minItemCount and maxItemCount except while refreshScreen
     * briefly sets it to 0.
     */
    var itemCount2 = minItemCount

    fun configureContentRecyclerView() {
        val rvContentAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return itemCount2
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                // Cell size overrides the layout's own size; on a 1080x1920 screen with a 5x5 grid
                // each cell is 216x384 px.
                var cellView = inflater.inflate(R.layout.rv_cell_test, parent, false)
                val layoutParams = cellView.layoutParams
                layoutParams.width = cellWidth
                layoutParams.height = cellHeight
                cellView.layoutParams = layoutParams

                val holder = ItemViewHolder(cellView)
                return holder
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val holder = holder as ItemViewHolder
                // Position indexes previewList directly, so itemCount2 must not exceed its size.
                holder.configure(previewList[position], position)
            }

            // Releasing the player here frees the players of cells that scroll off or are removed
            // by a refresh.
            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
                super.onViewDetachedFromWindow(holder)

                (holder as ItemViewHolder).onHide()
            }
        }

        this.rvContentAdapter = rvContentAdapter

        binder?.rvList?.let {
            it.setHasFixedSize(true)
            it.layoutManager = GridLayoutManager(applicationContext, numCols)
            it.adapter = rvContentAdapter
        }
    }

    /**
     * Starts with no permits; each download callback adds one.
     */
    val sema = Semaphore(0)

    private val downloadDelegate = object : FileDownloadQueue.Delegate{
        override fun onCompleteDownload(item: Any, savePath: String) {
            logger.d("choi", "Download complete - $savePath")
            sema.release()
        }

        override fun onFailDownload(item: Any, savePath: String) {
            logger.d("choi", "Download fail - $savePath")
            sema.release()
        }
    }

    private fun prepareDownloadContents() {
        val queue = FileDownloadQueue()
        queue.delegate = downloadDelegate

        // 0..30 is inclusive, giving 31 contents, so previewList needs at least 31 entries; each
        // content is queued with its download URL and extra URL, to be saved at localFullPath.
        for (index in 0..30) {
            val content = previewList[index]
            queue.add(content, arrayListOf<URL>(URL(content.getDownloadURL()), URL(content.getExtraDownloadURL())), content.localFullPath())
        }

        // Blocks this thread until 31 delegate callbacks have arrived; a failed download releases
        // a permit too, so failures count toward the wait.
        sema.acquireUninterruptibly(31)
    }

    /**
     * Maps a family to its preview content by name, e.g. "fml_ocean" becomes "ocean_h264_preview";
     * replace removes every "fml_" in the name, and the !! throws if the manager has no content of
     * that name.
     */
    private fun previewContentInFamily(assetFamily: VLAssetFamily): VLAssetContent {
        val familyName = assetFamily.name.replace("fml_", "") + "_h264_preview" // Preview용  이름 가져옴
        return VLAssetMediaStockManager.contentByName(familyName)!!
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vb: RvCellTestBinding = RvCellTestBinding.bind(itemView)
        var mediaPlayer: MediaPlayer? = null
        private var previewSurface: Surface? = null

        private fun setupMediaPlayer(asset: VLAssetContent) {
            // Locks on the outer controller, so setting up and starting players is serialized
            // across all cells.
            synchronized(this@MainControllerForMediaStockPreviewTest) {
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(asset.localFullPath())
                    isLooping = true
                    prepareAsync()

                    setOnPreparedListener {
                        // nextInt(1500) gives 0 to 1499, so playback starts between 500 and 1999
                        // ms after preparation, staggering the cells.
                        itemView.postDelayed({
                            startPlay()
                        }, Random().nextInt(1500) + 500L) // 0.5 ~ 2.0sec
                    }

                    setOnErrorListener { mp, what, extra ->
                        logger.d("choi", "play error: ${asset.name} - $what $extra")
                        // Returning false marks the error as unhandled by this listener.
                        false
                    }
                }
            }
        }

        private fun startPlay() {
            synchronized(this@MainControllerForMediaStockPreviewTest) {
                mediaPlayer?.start()
            }
        }

        fun configure(asset: VLAssetContent, pos: Int) {
            // A new player is created on every bind; video reaches it only once the TextureView's
            // listener delivers a surface.
            setupMediaPlayer(asset)

            vb.tvTitle.text = asset.name

            vb.videoContent.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // If the cell was already hidden, the player is null and no Surface is made;
                    // any earlier Surface is released before the new texture is wrapped.
                    mediaPlayer?.let { player ->
                        previewSurface?.release()
                        previewSurface = Surface(surface).also { player.setSurface(it) }
                    }
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    previewSurface?.release()
                    previewSurface = null
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

        }

        fun onHide() {
            mediaPlayer?.release()
            // Nulling the player makes a pending delayed startPlay do nothing through the safe
            // call.
            mediaPlayer = null
        }
    }


    /**
     * Next count is the current count plus one, wrapping to the minimum: 20 becomes 21, which is
     * above 20, so it resets to 12. The count is set to 0 first so every cell detaches and
     * releases its player, and the new count is applied on the main thread after two seconds.
     */
    private fun refreshScreen() {
        var tempItmCnt = itemCount2 + 1
        if (tempItmCnt > maxItemCount || tempItmCnt < minItemCount) {
            tempItmCnt = minItemCount
        }

        itemCount2 = 0
        rvContentAdapter?.notifyDataSetChanged()

        CoroutineScope(Dispatchers.IO).launch {
            delay(2000)

            CoroutineScope(Dispatchers.Main).launch {
                itemCount2 = tempItmCnt
                rvContentAdapter?.notifyDataSetChanged()

                binder?.btnRefresh?.setText(itemCount2.toString())
            }
        }
    }

    private fun testPreviewContents() {
        numCols = 5
        numRows = 5
        // Cell size is the screen size in px divided by the grid dimensions, truncated to Int.
        cellWidth = (DeviceManager.getScreenSizeInPx().width / numCols).toInt()
        cellHeight = (DeviceManager.getScreenSizeInPx().height / numRows).toInt()

        binder?.let {
            it.ivSample.visibility = View.INVISIBLE

            it.rvList.visibility = View.VISIBLE
            it.btnRefresh.visibility = View.VISIBLE
            it.btnRefresh.setOnClickListener {
                refreshScreen()
            }
        }

        packageList = VLAssetMediaStockManager.packageList
        familyList = LinkedList<VLAssetFamily>().also { list ->
            packageList.forEach { pkg ->
                list.addAll(VLAssetMediaStockManager.getFamilyInPackage(pkg.name))
            }
        }

        // One preview content per family, in package order and then family order within each
        // package.
        previewList = familyList!!.map { previewContentInFamily(it) }

        CoroutineScope(Dispatchers.Default).launch {
            // This blocks a Default-dispatcher thread until all 31 downloads report, so the grid
            // appears only after that.
            prepareDownloadContents()

            launch(Dispatchers.Main) {
                configureContentRecyclerView()
            }
        }

        binder?.btnRefresh?.setText(itemCount2.toString())
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTestCodecCapacityBinding.inflate(inflater, container, false)
        // The binding is kept in binder so the other methods can reach the views.
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The logger must exist before testPreviewContents, because the download callbacks and the
        // player error listener log through it.
        logger = VLLogger(applicationContext!!, "media_stock_preview_test")

        testPreviewContents()
    }
}
