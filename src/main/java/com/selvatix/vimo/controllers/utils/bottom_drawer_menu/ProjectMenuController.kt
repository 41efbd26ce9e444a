/*
 * Shows clickable tag icons from a TagMenuProvider in tagContainer, and a MenuController built
 * from a MenuProvider in a child router on menuContainer. Both kinds of selection go to one
 * delegate: icons through onSelectTag, menu rows through onSelectMenu. Setup runs in onViewBound;
 * when the controller was made from a Bundle the providers are unset and nothing is added. The
 * delegate is nullable, so clicks are dropped when none was given.
 */
package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProjectMenuBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class ProjectMenuController: ControllerBase {

    constructor(args: Bundle) : super(args)

    interface Delegate {
        fun onSelectTag(menuTag: String)
        fun onSelectMenu(menuTag: String)
    }

    private lateinit var tagMenuProvider: TagMenuProvider
    private lateinit var menuProvider: MenuProvider
    private var delegate: Delegate? = null

    constructor(tagMenuProvider: TagMenuProvider, menuProvider: MenuProvider, delegate: Delegate) : super() {
        this.tagMenuProvider = tagMenuProvider
        this.menuProvider = menuProvider
        this.delegate = delegate
    }

    private lateinit var binder: ControllerProjectMenuBinding

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectMenuBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        configureUI()
    }

    private fun configureUI() {
        // Built through the Bundle constructor, neither provider is set, and reading a lateinit
        // property before it is set would throw, so the method returns first.
        if (!::tagMenuProvider.isInitialized || !::menuProvider.isInitialized) return
        configureTagMenuUI()

        // Wraps the nullable delegate so MenuController, which takes a non-null Delegate, can pass
        // row taps on through it.
        val menuControllerDelegate = object : MenuController.Delegate {
            override fun onSelectMenu(menuTag: String) {
                delegate?.onSelectMenu(menuTag)
            }
        }
        val menuController = MenuController(menuProvider, menuControllerDelegate)
        // The child router places the MenuController's rows inside menuContainer within this view.
        val router = getChildRouter(binder.menuContainer)
        router.setRoot(RouterTransaction.with(menuController))
    }

    private fun configureTagMenuUI() {
        // When DeviceManager.isBigScreenDevice() is true, weight 0 keeps each icon at its
        // wrap-content width; otherwise weight 1 shares the leftover width equally among the
        // icons.
        val iconLayoutWeight = if (DeviceManager.isBigScreenDevice()) 0.0f else 1.0f
        // 8 dp converted to pixels, used as padding on all four sides of each icon.
        val spaceValue = DpConverter.dpToPx(8)
        for (item in tagMenuProvider.menuList) {
            val image = ImageView(binder.root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        iconLayoutWeight)

                setPadding(spaceValue, spaceValue, spaceValue, spaceValue)
                setImageResource(item.iconResId)
                // Every icon gets the same content description, whatever its tag.
                contentDescription = resources.getString(R.string.acc_common_menu_icon)

                // The click uses setOnControlledClickListener with LOCK_DURATION_LONG, and each
                // listener captures its own item, so it reports that icon's tag.
                setOnControlledClickListener(LOCK_DURATION_LONG) {
                    delegate?.onSelectTag(item.tag)
                }
            }

            binder.tagContainer.addView(image)
        }
    }
}
