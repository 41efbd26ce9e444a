/*
 * Shows a horizontal strip of square color cells. The first cell is a default color labelled with
 * the common default string, and the remaining cells come from a DataSource's list. Each
 * constructor defers building the RecyclerView adapter until the first global layout, so update
 * calls made earlier only refresh itemList and notify nothing. Tapping a cell or calling
 * selectItemAtIndex hands the Delegate a copy of the chosen ColorInfo. ColorItemViewHolder draws
 * each bound color as a solid fill, a gradient icon or a pattern icon.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.UiColorRecents2Binding
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo
import java.util.LinkedList

class UIColorItemListView: VLFrameLayout {

    interface Delegate {
        fun onSelectColor(picker: UIColorItemListView, color: ColorInfo)
    }

    interface DataSource {
        fun onLoadItemList(picker: UIColorItemListView): List<ColorInfo>
    }

    /**
     * Configuration waits for the first layout pass and then unregisters its listener, so it runs
     * once and the recycler already has a height when cells are sized; the other two constructors
     * do the same.
     */
    constructor(context: Context) : super(context) {
        this.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@UIColorItemListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                this@UIColorItemListView.configureRecyclerView()
            }
        })
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@UIColorItemListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                this@UIColorItemListView.configureRecyclerView()
            }
        })
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@UIColorItemListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                this@UIColorItemListView.configureRecyclerView()
            }
        })
    }

    private var dataSource: DataSource? = null
    private var delegate: Delegate? = null

    private var recyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Shown in cell 0, ahead of itemList; setDefaultColor replaces it with a copy of the color it
     * is given.
     */
    private var defaultColor: ColorInfo = ColorInfo.BLACK()
    /**
     * Replaced wholesale by update from the DataSource, and stays empty until a DataSource is set.
     */
    private var itemList: List<ColorInfo> = LinkedList<ColorInfo>()

    internal fun configureRecyclerView() {
        this.recyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                // One extra cell holds the default color, so with 3 loaded colors the count is 4.
                return this@UIColorItemListView.itemList.size + 1
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val vh = holder as ColorItemViewHolder
                // Position 0 binds defaultColor with a label, and any later position p binds
                // itemList[p - 1] with no label, so position 2 shows the second loaded color.
                vh.setData(if (position == 0) this@UIColorItemListView.defaultColor else this@UIColorItemListView.itemList[position - 1],
                    if (position == 0) this@UIColorItemListView.resources.getString(R.string.common_default) else null
                )
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ui_view_color_cell, parent, false)
                // Each cell is made square, using the recycler's height as both width and height;
                // a cell layout without params gets new ones of that size.
                val params = view.layoutParams ?: ViewGroup.LayoutParams(parent.height, parent.height)
                params.width = parent.height
                params.height = parent.height
                view.layoutParams = params
                return ColorItemViewHolder(view)
            }
        }


        // The recycler found in the inflated layout gets a left-to-right horizontal layout manager
        // and the adapter built above.
        this.findViewById<RecyclerView>(R.id.recycler_recent_colors).layoutManager =
            LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        this.findViewById<RecyclerView>(R.id.recycler_recent_colors).adapter =
            this.recyclerAdapter
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        return UiColorRecents2Binding.inflate(inflater, this, true)
    }

    inner class ColorItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Assigned on every bind by setData; the click listener reads it, so a tap reports
         * whichever color the holder last showed.
         */
        lateinit var colorInfo: ColorInfo

        init {
            this.itemView.findViewById<FrameLayout>(R.id.item_container).clipToOutline = true
            this.itemView.findViewById<FrameLayout>(R.id.item_container).setOnClickListener {
                // The delegate receives a copy rather than the holder's own instance.
                this@UIColorItemListView.delegate?.onSelectColor(this@UIColorItemListView, this.colorInfo.copy())
            }
        }

        fun setData(color: ColorInfo, desc: String?) {
            this.colorInfo = color.copy()

            // The views are hidden first because holders are recycled. Only the branch matching
            // the color type shows one again, and a color of none of the three types shows
            // neither.
            this.itemView.findViewById<View>(R.id.view_color).visibility = View.GONE
            this.itemView.findViewById<View>(R.id.view_color_stroke).visibility = View.GONE
            this.itemView.findViewById<ImageView>(R.id.view_image).visibility = View.GONE

            if (color.isARGB()) {
                this.itemView.findViewById<View>(R.id.view_color).visibility = View.VISIBLE
                this.itemView.findViewById<View>(R.id.view_color).setBackgroundColor(color.argb)
                // Solid colors also show the stroke view, while the image-based branches below
                // leave it hidden.
                this.itemView.findViewById<View>(R.id.view_color_stroke).visibility = View.VISIBLE
            }
            else if (color.isGradient()) {
                this.itemView.findViewById<ImageView>(R.id.view_image).visibility = View.VISIBLE

                val gradientInfo = color.gradientInfo!!
                // The gradient's identifier is looked up in ColorManager2, and when no item
                // matches, Glide is given a null path.
                val item = ColorManager2.getGradientItemWithName(gradientInfo.identifier)
                Glide.with(this@UIColorItemListView.context)
                    .load(item?.iconAssetPath)
                    .into(this.itemView.findViewById<ImageView>(R.id.view_image))
            }
            else if (color.isPattern()) {
                this.itemView.findViewById<ImageView>(R.id.view_image).visibility = View.VISIBLE

                val item = ColorManager2.getPatternItemWithName(color.patternName)
                Glide.with(this@UIColorItemListView.context)
                    .load(item?.iconAssetPath)
                    .into(this.itemView.findViewById<ImageView>(R.id.view_image))
            }

            // Only the default cell passes a label; every other bind hides the text view so a
            // reused holder drops an old label.
            if (desc != null) {
                this.itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                this.itemView.findViewById<TextView>(R.id.tv_desc).text = desc
            }
            else {
                this.itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
            }
        }
    }

    fun numItems(): Int {
        // Matches the adapter's item count, with the default cell included.
        return this.itemList.size + 1
    }

    fun selectItemAtIndex(index: Int) {
        var selectedColor: ColorInfo? = null
        // Index 0 selects the default color and 1 to itemList.size select loaded colors. Any other
        // index does nothing, with no scroll and no delegate call, for example 4 when three colors
        // are loaded, or a negative index.
        if (index == 0) {
            selectedColor = this.defaultColor
        }
        else if (index in 1..this.itemList.size) {
            selectedColor = this.itemList[index - 1]
        }

        if (selectedColor != null) {
            this.findViewById<RecyclerView>(R.id.recycler_recent_colors).smoothScrollToPosition(index)
            this.delegate?.onSelectColor(this@UIColorItemListView, selectedColor.copy())
        }
    }

    fun setDataSource(dataSource: DataSource?) {
        // Setting a source reloads the list at once; passing null keeps the previously loaded list
        // because update then skips the reload.
        this.dataSource = dataSource
        this.update()
    }

    fun setDefaultColor(color: ColorInfo) {
        this.defaultColor = color.copy()
        this.update()
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun update() {
        // Calls the DataSource on the calling thread; before configureRecyclerView has run, the
        // adapter is null and only itemList changes.
        this.dataSource?.let {
            this.itemList = it.onLoadItemList(this)
        }

        this.recyclerAdapter?.notifyDataSetChanged()
    }
}
