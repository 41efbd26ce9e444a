/*
 * Shows a search field whose text filters an embedded AudioListController, which is hosted in a
 * child router under containerSearchResult. Each text change calls updateState, which reloads the
 * list. The list's DataSource callbacks forward to this controller's DataSource, with the current
 * search text as the name pattern. Selections in the list are passed to this controller's
 * Delegate, and a plain select also hides the keyboard. Only the three-argument constructor sets
 * dataSource and searchResultController, and onViewBound reads both.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubNameSearchBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class AudioNameSearchController : ControllerBase {
    constructor(args: Bundle) : super(args)

    /**
     * Queried at the moment the result list asks for data, not cached. searchContentsByNamePattern
     * gets the raw field text, which may be empty.
     */
    interface DataSource {
        fun isRewardExpired(): Boolean
        fun isBookmarked(familyName: String): Boolean
        fun isSelectedItem(familyName: String): Boolean
        fun isDownloading(contentName: String): Boolean
        fun downloadProgress(contentName: String): Int
        fun searchContentsByNamePattern(pattern: String): List<VLAssetContent>
    }

    interface Delegate {
        fun onSelect(controller: AudioNameSearchController, assetContent: VLAssetContent)
        fun onLongSelect(controller: AudioNameSearchController, assetContent: VLAssetContent)
    }

    /**
     * Cleared in onDestroy, so list events that arrive later are dropped by the safe calls in the
     * forwarding delegate.
     */
    private var delegate: Delegate? = null
    private lateinit var dataSource: DataSource
    private lateinit var searchResultController: AudioListController

    /**
     * Set before the view check in showKeyboard, so the requested state is recorded even when no
     * view is bound.
     */
    private var keyboardShown = false

    @Suppress("LeakingThis")
    constructor(assetVHProvider: IVLAssetVHProvider, dataSource: DataSource, delegate: Delegate?) {
        this.dataSource = dataSource
        this.delegate = delegate
        // Created once and then set as the child router's root each time a view is bound.
        this.searchResultController = AudioListController(assetVHProvider)
    }

    private lateinit var keyboardManager: InputMethodManager
    private var binder: ControllerDecoAddAudioSubNameSearchBinding? = null
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoAddAudioSubNameSearchBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Must be set before showKeyboard runs. onDestroyView calls showKeyboard, so this
        // assignment has to happen on bind.
        keyboardManager = applicationContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The list is wired before the listeners are added, so the first text change already has a
        // data source to reload from.
        setupSearchResultController()

        addEvent()
    }

    override fun onDestroyView(view: View) {
        // Runs before super so the binding, and with it the field's window token, is still
        // available for hiding the keyboard.
        showKeyboard(false)
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Public

    fun getSearchString(): String {
        // Returns an empty string while no view is bound, so callers always get a pattern.
        return binder?.etSearch?.text?.toString() ?: ""
    }

    fun setSearchString(searchString: String) {
        binder?.etSearch?.setText(searchString)
    }

    fun showKeyboard(show: Boolean) {
        keyboardShown = show

        val etSearch = binder?.etSearch ?: return

        if (show) {
            // The field is focused first so the soft input has a target to attach to.
            etSearch.requestFocus()
            keyboardManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED)
        } else {
            etSearch.clearFocus()
            keyboardManager.hideSoftInputFromWindow(etSearch.windowToken, 0)
            // After the keyboard is hidden, the window is returned to full screen. activity!!
            // throws if the controller is detached.
            AppSupportUtil.setFullScreen(activity!!.window)
        }
    }

    override fun updateState() {
        // Guards against text or focus events that arrive after the view is torn down.
        if (isViewDestroyed) return

        super.updateState()

        searchResultController.reload()

        // The clear icon shows only while there is text. Typing "a" makes it visible, and clearing
        // the field sets it back to GONE.
        binder?.ivClearInput?.visibility = if (getSearchString().isNotEmpty()) View.VISIBLE else View.GONE
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //  privates
    private fun addEvent() {
        val binder = this.binder ?: return

        binder.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke reloads the whole result list with the new pattern.
                updateState()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        binder.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (isViewDestroyed) return@setOnFocusChangeListener

            // Cancel is active only while the field has focus. Without focus it stays disabled and
            // is drawn at half opacity.
            binder.tvCancel.apply {
                isEnabled = hasFocus
                alpha = if (hasFocus) 1f else 0.5f
            }
        }

        binder.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showKeyboard(false)
            }
            // Returns true for every editor action, so actions other than search are consumed as
            // well.
            true
        }

        binder.ivClearInput.setOnClickListener {
            onBtnClear()
        }

        binder.tvCancel.setOnClickListener {
            onBtnCancel()
        }
    }

    private fun clearText() {
        // setText fires onTextChanged, so clearing reloads the list with an empty pattern and
        // hides the clear icon.
        binder?.etSearch?.setText("")
    }

    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancelSearch")

        clearText()
        // Clearing focus here also disables the cancel button, through the focus listener.
        showKeyboard(false)
    }

    private fun onBtnClear() {
        VLUserAnalytics.onEvent("btnClearSearch")

        clearText()
    }

    private fun setupSearchResultController() {
        val binder = this.binder!!
        val childRouter = getChildRouter(binder.containerSearchResult)

        // Each callback reads the outer dataSource when it is called, so the list always sees the
        // current one.
        this.searchResultController.dataSource = object : AudioListController.DataSource {
            override fun contentList(): List<VLAssetContent> {
                val dataSource = this@AudioNameSearchController.dataSource
                return dataSource.searchContentsByNamePattern(getSearchString())
            }

            override fun isBookmarkedItem(familyName: String): Boolean {
                val dataSource = this@AudioNameSearchController.dataSource
                return dataSource.isBookmarked(familyName)
            }

            override fun isSelectedItem(familyName: String): Boolean {
                val dataSource = this@AudioNameSearchController.dataSource
                return dataSource.isSelectedItem(familyName)
            }

            override fun isDownloading(contentName: String): Boolean {
                val dataSource = this@AudioNameSearchController.dataSource
                return dataSource.isDownloading(contentName)
            }

            override fun downloadProgress(contentName: String): Int {
                val dataSource = this@AudioNameSearchController.dataSource
                return dataSource.downloadProgress(contentName)
            }

            override fun isRewardExpired(): Boolean {
                val dataSource = this@AudioNameSearchController.dataSource
                return dataSource.isRewardExpired()
            }
        }

        this.searchResultController.delegate = object : AudioListController.Delegate {
            override fun onSelect(controller: AudioListController, assetContent: VLAssetContent) {
                this@AudioNameSearchController.delegate?.onSelect(this@AudioNameSearchController, assetContent)
                // The delegate is notified first, and only then is the keyboard hidden.
                this@AudioNameSearchController.showKeyboard(false)
            }

            override fun onLongSelect(controller: AudioListController, assetContent: VLAssetContent) {
                this@AudioNameSearchController.delegate?.onLongSelect(this@AudioNameSearchController, assetContent)
            }
        }

        // The child router's root is set before the empty-message call that follows.
        childRouter.setRoot(RouterTransaction.with(this.searchResultController))

        this.searchResultController.setEmptyMessage("", "")
    }
}
