/*
 * Runs an overlay where the user picks a decoration asset: a horizontal selector of packages
 * scrolls a sectioned grid whose sections are packages and whose cells are asset families. Tapping
 * a cell asks the delegate to build a DecoData from one content of that family, and tapping the
 * same family again steps through its contents. The selection lives in curAssetData/curDecoData
 * plus the section and content indices, which the grid cells, the package selector and the finish
 * menu all read. Both lists are configured only after the first global layout, since cell sizes
 * and selector height come from measured views. Done, double tap, cancel and back report the
 * result through the delegate.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHLifeCycle
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSectionViewHolder
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSelectorViewHolder
import com.selvatix.vimo.databinding.ControllerCommonDecoAddBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDoneType2
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimoutil.util.DpConverter

class DecoAddControllerOverlay : TAControllerBase {
    /**
     * When onCreateDecoFromAsset returns null the tap is ignored, and onCancelDeco receives the
     * deco being discarded, which may be null.
     */
    interface Delegate {
	    fun onCreateDecoFromAsset(controller: DecoAddControllerOverlay, assetContent: VLAssetContent): DecoData?
	    
	    fun onSelectDeco(controller: DecoAddControllerOverlay, decoData: DecoData)
	    
	    fun onCancel(controller: DecoAddControllerOverlay)
	    fun onCancelDeco(controller: DecoAddControllerOverlay, decoData: DecoData?)
	    fun onComplete(controller: DecoAddControllerOverlay, decoData: DecoData?, assetContent: VLAssetContent?, doubleTap: Boolean)
    }
    
    /**
     * The returned index is used directly as curContentNo and to index contentList, so it must lie
     * within 0 until contentList.size.
     */
    interface IBestFitContentSelector {
	    fun findBestFitContent(contentList: List<VLAssetContent>): Int
    }
    
    
    /**
     * Assigned in connectViewBinding; most code reaches views through it with safe calls.
     */
    var binder: ControllerCommonDecoAddBinding? = null
    /**
     * Cleared in onDestroy, so delegate callbacks after that do nothing.
     */
    private var delegate: Delegate? = null
    
    lateinit var assetProvider: VLAssetProviderBase
    lateinit var assetVHProvider: IVLAssetVHProvider
    var bestFitContentSelector: IBestFitContentSelector? = null

    /**
     * Built in onViewBound, before the first layout callback configures the adapters that read it.
     */
    lateinit var uiAssetAdapter: DecoAddUIAssetAdapter
    
    private var curAssetData: VLAssetContent? = null    // null means no item selected.
    /**
     * Set and cleared together with curAssetData.
     */
    private var curDecoData: DecoData? = null
    
    /**
     * Taken from the package list's measured height on first layout and used as the height of each
     * selector cell.
     */
    var selectorHeight: Int = 0
    var sectionHeight: Int = 0
    
	companion object {
		private val SECTION_HEADER_HEIGHT = DpConverter.dpToPx(40)
		
		private val CONTENT_H_DISTACNE = DpConverter.dpToPx(2)    // horizontal distance
		private val CONTENT_H_DISTANCE = DpConverter.dpToPx(2)
	}
	
	/**
	 * -1 means no selection; curContentNo indexes the content list of the family named by
	 * curAssetData.
	 */
	var curSectionNo: Int = -1; internal set
	var curFamilyNo: Int = -1; internal set
	var curContentNo: Int = -1; internal set

	/// RecyclerView
	var rvPackageAdapter: RecyclerView.Adapter<*>? = null
	var rvContentAdapter: SectionedGridRecyclerViewAdapter2? = null

	/**
	 * Holds a default guide until the first layout replaces it with one computed from the grid's
	 * width.
	 */
	var rvContentLayoutGuide: VLUILayoutUtil.VLGridLayoutGuide = VLUILayoutUtil.VLGridLayoutGuide()
	
	/**
	 * Cells of unselected families show their first content; only the selected family shows
	 * curContentNo.
	 */
	fun contentNoInFamily(assetFamily: VLAssetFamily): Int {
		return if (isCurrentFamily(assetFamily)) curContentNo else 0
	}
	
	/**
	 * The delegate sees the old deco, or null when nothing was selected, before both fields are
	 * cleared.
	 */
	private fun cancelCurrentDeco() {
		delegate?.onCancelDeco(this, curDecoData)
		
		this.curDecoData = null
		this.curAssetData = null
	}
	
	/**
	 * Cancelling first means the delegate always gets onCancelDeco for the old deco before
	 * onSelectDeco for the new one.
	 */
	private fun selectDeco(decoData: DecoData, assetData: VLAssetContent) {
		cancelCurrentDeco()
		
		this.curDecoData = decoData
		this.curAssetData = assetData
		
		this.delegate?.onSelectDeco(this, decoData)
	}
	
    // finish menu
    private val finishMenuListener = object : VLTryCancelDoneType2.Listener {
        // Try behaves exactly like Done.
        override fun onTry() {
            onDone()
        }

        override fun onDone() {
            if (!isInteractionEnabled) return
            // Repeated taps within 100 ms are dropped by the isInteractionEnabled check above.
            lockInteractionForDuration(100L)

            completeSelection(false)
        }

        override fun onCancel() {
            if (!isInteractionEnabled) return
            lockInteractionForDuration(100L)

            // The current deco is discarded before the delegate is told the whole overlay was
            // cancelled.
            cancelCurrentDeco()
            delegate?.onCancel(this@DecoAddControllerOverlay)
        }

        override fun onReset() {
            super.onReset()
        }
    }

	/**
	 * If there is no delegate or it returns null, the selection and the menu lock stay as they
	 * were.
	 */
	private fun selectDecoItem(assetData: VLAssetContent) {
		val decoData = this.delegate?.onCreateDecoFromAsset(this, assetData)
		if (decoData != null) {
			selectDeco(decoData, assetData)
			
			updateBottomMenu()
		}
	}

    /**
     * Skips the interaction lock that the menu's Done path applies.
     */
    fun doneWithDoubleTap() {
        completeSelection(true)
    }

    /**
     * The family is stored as recent only when the provider asks for it and something is selected;
     * the delegate may receive null deco and asset.
     */
    private fun completeSelection(doneWithDoubleTap: Boolean) {
        if (assetProvider.addAsRecentOnItemSelection) {
            curAssetData?.let {
                val familyName = it.familyName

                assetProvider.addRecentFamily(familyName)
            }
        }

        delegate?.onComplete(this, curDecoData, curAssetData, doneWithDoubleTap)
    }

	private fun updateBottomMenu() {
		// With no selection the value defaults to true, so the finish menu is locked only when the
		// selected content is unavailable.
		val isAvailable = curAssetData?.isAvailable ?: true

		binder?.menuFinish?.setLocked(!isAvailable)
	}
	
	fun isCurrentFamily(targetFamily: VLAssetFamily): Boolean {
		// With nothing selected the left side is null, so no non-null family name matches.
		return curAssetData?.familyName == targetFamily.name
	}
	
	/**
	 * Asks the grid to refresh every cell position of the selected family, since one family name
	 * may map to several package/item pairs. rvContentAdapter must already exist, so this needs
	 * the first layout to have run.
	 */
	fun releaseFocusItem() {
		val focusPairs = if (hasSelectedItem()) {
			val familyName = curAssetData!!.familyName
			
            uiAssetAdapter.allPackageNoAndItemNoByFamilyName(familyName)
		} else {
			emptyList()
		}

        rvContentAdapter!!.notifyItemsOnPairPositionChangedVL(focusPairs)
	}
	
	private fun hasSelectedItem(): Boolean {
		return curAssetData != null
	}
	
	fun cancelCurrentSelection() {
		// Focus is released while curAssetData still names the old family, so its cells are the
		// ones refreshed.
		releaseFocusItem()
		
		curSectionNo = -1
		curFamilyNo = -1
		curContentNo = -1
		
		// 현재 선택 취소
		cancelCurrentDeco()
		
		updateBottomMenu()
	}

    constructor(assetProvider: VLAssetProviderBase, assetVHProvider: IVLAssetVHProvider, bestFitContentSelector: IBestFitContentSelector?, delegate: Delegate?) {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        this.bestFitContentSelector = bestFitContentSelector
        this.delegate = delegate
    }

    /**
     * Leaves the providers and delegate unset.
     */
    @Suppress("unused")
    constructor(args: Bundle) : super(args)
	
	/**
	 * Refreshes both lists and the menu lock, and does nothing once the view is gone.
	 */
	override fun updateState() {
		if (isViewDestroyed) return
		
		super.updateState()

		rvPackageAdapter?.notifyDataSetChanged()
		rvContentAdapter?.notifyDataSetChangedVL()

		updateBottomMenu()
	}
	
	override fun onAttach(view: View) {
		super.onAttach(view)
		
		update()
	}
	
	/**
	 * Detaches both adapters and drops the selection before the base teardown.
	 */
	override fun onDestroyView(view: View) {
		binder?.apply {
			rvSectionedContent.adapter = null
			rvPackageList.adapter = null
		}
		
		curDecoData = null
		curAssetData = null

		super.onDestroyView(view)
	}
	
	override fun onDestroy() {
		delegate = null

		super.onDestroy()
	}

    override fun onViewBound(binding: ViewBinding) {
        super.onViewBound(binding)
        val ctx = applicationContext!!

        uiAssetAdapter = DecoAddUIAssetAdapter(ctx, assetProvider)

        this.binder?.apply {
            menuFinish.setListener(finishMenuListener)
        }

        // The listener removes itself on its first call, so the lists are configured once per
        // bound view, at a point when sizes are known.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                binder!!.apply {
                    selectorHeight = rvPackageList.height
                    sectionHeight = SECTION_HEADER_HEIGHT

                    // The sizes recommended for index 0 are applied to every content cell.
                    val cellSize = assetVHProvider.recommendedContentViewSize(0)
                    val cellMargin = assetVHProvider.recommendedContentViewMargin(0)

                    // The guide derives the column count and cell size from the grid's width;
                    // onCreateItemViewHolder and the span lookup both read it.
                    rvContentLayoutGuide = VLUILayoutUtil.computeGridLayoutGuide(cellSize, cellMargin, rvSectionedContent.width)

                    configurePackageRecyclerView()
                    configureContentRecyclerView()
                }

                // Runs after both adapters exist so the first refresh reaches them.
                update()
            }
        })
    }

    override fun connectViewBinding(inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        binder = ControllerCommonDecoAddBinding.inflate(inflater, parent, false)

        return binder!!
    }

	private fun configureContentRecyclerView() {
		// Sections map to packages and items to the families inside each package, both resolved
		// through uiAssetAdapter.
		rvContentAdapter = object: SectionedGridRecyclerViewAdapter2() {
			override fun numOfSections(): Int {
				return uiAssetAdapter.numPackages()
			}
			
			override fun getSectionType(sectionNo: Int): Int {
				return super.getSectionType(sectionNo)
			}
			
			override fun numOfItemsInSection(sectionNo: Int): Int {
				return uiAssetAdapter.numFamiliesInPackageAtIndex(sectionNo)
			}

			override fun getItemType(sectionNo: Int, itemNo: Int): Int {
				return super.getItemType(sectionNo, itemNo)
			}
			
			override fun onCreateSectionViewHolder(parent: ViewGroup, sectionType: Int): RecyclerView.ViewHolder {
				return assetVHProvider.createSectionVH(parent, ViewGroup.LayoutParams.MATCH_PARENT, sectionHeight, sectionType) as RecyclerView.ViewHolder
			}
			
			override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
				return assetVHProvider.createContentVH(parent, rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight, rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical, itemType) as RecyclerView.ViewHolder
			}
			
			override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
				val holder = sectionViewHolder as VLAssetSectionViewHolder

				val vlap = uiAssetAdapter.assetPackageInfoAtIndex(sectionNo)!!	// VLAssetPackage
				
				val resources = resources!!
				val bookmarkStr = resources.getString(R.string.common_bookmark)
				// Help text appears only in the section whose display name equals the localized
				// bookmark string; every other section gets an empty string.
				val helpStr = if (vlap.commonAttr.displayName == bookmarkStr) {
					resources.getString(R.string.editor_common_add_bookmark_help)
				} else {
					""
				}
				
				val sectionConfig = VLAssetSectionViewHolder.SectionVHConfig(
						uiAssetAdapter.iconImageForPackage(vlap),
						vlap.localizedDisplayName,
						!vlap.isAvailable,
						vlap.commonAttr.licenseType,
						false,
						helpStr)

				holder.configure(sectionConfig)

				// Tapping a section header has no effect.
				holder.setOnSelectListener(object: VLAssetSectionViewHolder.OnSelectListener {
					override fun onSelect(vh: VLAssetSectionViewHolder) {
					}
				})
			}
			
			override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
				val holder = itemViewHolder as VLAssetContentViewHolder

				val targetFamily = uiAssetAdapter.assetFamilyInPackage(sectionNo, itemNo)!!
				val familyName = targetFamily.name
				val contentList = assetProvider.contentListInFamily(familyName)
				val numContents = contentList.size
				// For the selected family this picks curContentNo, otherwise index 0.
				val contentNo = contentNoInFamily(targetFamily)
				val assetContent = contentList[contentNo]

				val availability = assetContent.isAvailable
				val isBookmarked = assetProvider.bookmarkFamilyByName(familyName) != null
				val contentConfig = VLAssetContentViewHolder.ContentVHConfig(
						targetFamily,
						assetContent,
						!availability,
						contentNo,
						numContents,
						isBookmarked,
						isCurrentFamily(targetFamily))
				
				holder.configure(contentConfig)
				holder.setOnSelectListener(object: VLAssetContentViewHolder.OnSelectListener {
					override fun onSelect(vh: VLAssetContentViewHolder) {
                        val targetFamilyNew = vh.configObject.assetFamily!!

						// Tapping the already selected family advances the content cyclically:
						// with 3 contents, curContentNo 2 becomes (2 + 1) % 3 = 0. numContents and
						// contentList are the ones captured when this cell was bound.
						if (isCurrentFamily(targetFamilyNew)) {
							// 현재 섹션의 이미 선택된 에셋 클릭
							curContentNo = (curContentNo + 1) % numContents
						} else {
							// Old focus is released before the indices move to the new family.
							releaseFocusItem()
							
							curSectionNo = sectionNo
							curFamilyNo = itemNo
							curContentNo = bestFitContentSelector?.findBestFitContent(contentList) ?: 0
						}

						// RecyclerView rebinds these cells on its next layout pass, which comes
						// after selectDecoItem below has set curAssetData, so they show the new
						// focus.
						val focusPairs = uiAssetAdapter.allPackageNoAndItemNoByFamilyName(familyName)
                        rvContentAdapter!!.notifyItemsOnPairPositionChangedVL(focusPairs)
						
						selectDecoItem(contentList[curContentNo])
					}
				})
				// A long press toggles the family's bookmark and refreshes the whole grid, because
				// bookmark state is shown on every cell of that family.
				holder.setOnLongPressListener(object: VLAssetContentViewHolder.OnLongPressListener {
					override fun onLongPress(vh: VLAssetContentViewHolder) {
                        val targetFamilyNew = vh.configObject.assetFamily!!
                        val familyNameNew = targetFamilyNew.name

						if (assetProvider.bookmarkFamilyByName(familyNameNew) != null) {
							assetProvider.removeBookmark(familyNameNew)
						} else {
							assetProvider.addBookmarkFamily(familyNameNew)
						}

						rvContentAdapter?.notifyDataSetChangedVL()

						AppSupportUtil.vibrate(AppSupportUtil.VIBRATE_TICK)
					}
				})
			}

			override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
				super.onViewAttachedToWindow(holder)
				// Every holder from assetVHProvider must implement IVLAssetVHLifeCycle, or this
				// cast throws ClassCastException.
				val lifecycleHolder = holder as IVLAssetVHLifeCycle
				lifecycleHolder.onShow()
			}

			override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
				super.onViewDetachedFromWindow(holder)
				val lifecycleHolder = holder as IVLAssetVHLifeCycle
				lifecycleHolder.onHide()
			}

			override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
				super.onViewRecycled(holder)
				val lifecycleHolder = holder as IVLAssetVHLifeCycle
				lifecycleHolder.onRecycle()
			}
		}

		binder?.rvSectionedContent?.let { rv ->
			rv.setHasFixedSize(true)
			val lm = GridLayoutManager(applicationContext, rvContentLayoutGuide.numColumns)
			lm.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
				override fun getSpanSize(position: Int): Int {
					// Headers span the full row and content cells take one column; with 4 columns
					// a header gets span 4.
					val result = if (rvContentAdapter!!.isSectionHeaderPosition(position)) lm.spanCount else 1
					return result
				}
			}
			rv.layoutManager = lm
			rv.adapter = rvContentAdapter
		}
	}

	private fun configurePackageRecyclerView() {
		rvPackageAdapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
				// Selector cells wrap their width and use the measured selectorHeight.
				return assetVHProvider.createSelectorVH(parent, ViewGroup.LayoutParams.WRAP_CONTENT, selectorHeight, viewType) as RecyclerView.ViewHolder
			}
			
			override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
				val selectorHolder = holder as VLAssetSelectorViewHolder
				val vlap = uiAssetAdapter.assetPackageInfoAtIndex(position)!!
				val iconImage = uiAssetAdapter.iconImageForPackage(vlap)

				// The package name is shown as text only when the package has no icon.
				val config = VLAssetSelectorViewHolder.SelectorVHConfig(iconImage, if (iconImage == null) vlap.localizedDisplayName else "", !vlap.isAvailable, vlap.commonAttr.licenseType, false)
				selectorHolder.configure(config)
				selectorHolder.setOnSelectListener(object: VLAssetSelectorViewHolder.OnSelectListener {
					override fun onSelect(vh: VLAssetSelectorViewHolder) {
						// Rebinding the old and new positions moves the highlight; curSectionNo is
						// also written by grid taps.
						val oldSectionNo = curSectionNo
						curSectionNo = position
						
						if (oldSectionNo >= 0) {
							rvPackageAdapter?.notifyItemChanged(oldSectionNo)
						}
						rvPackageAdapter?.notifyItemChanged(curSectionNo)
						
						// The section's adapter position is scrolled to the top with no offset;
						// GridLayoutManager extends LinearLayoutManager, so the cast succeeds for
						// the grid.
						val adapterPosition = rvContentAdapter!!.sectionNoToPosition(position)
						val lm = binder?.rvSectionedContent?.layoutManager as? LinearLayoutManager
						lm?.scrollToPositionWithOffset(adapterPosition, 0)
					}
				})
			}
			
			override fun getItemCount(): Int {
				return uiAssetAdapter.numPackages()
			}
		}

		binder?.rvPackageList?.let { rv ->
			rv.setHasFixedSize(true)
			rv.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
			rv.adapter = rvPackageAdapter
		}
	}

	/**
	 * If the base class does not take back, it acts as Cancel; back is always reported as handled.
	 */
	override fun handleBack(): Boolean {
		if (!super.handleBack()) {
			finishMenuListener.onCancel()
		}
		
		return true
	}
}
