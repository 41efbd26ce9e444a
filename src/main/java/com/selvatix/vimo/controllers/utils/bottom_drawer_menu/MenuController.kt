/*
 * Builds one menu row per MenuProvider item when the view is bound and reports a row click to the
 * delegate as that item's tag. Each MenuItem is inflated into an ItemMenuBinding row, styled from
 * its fields, and appended to the root view in list order, so the provider's order is the display
 * order. Rows are created afresh in each onViewBound from the provider held since construction.
 */
package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerMenuBinding
import com.selvatix.vimo.databinding.ItemMenuBinding

class MenuController : ControllerBase {

    constructor(args: Bundle) : super(args)

    interface Delegate {
        fun onSelectMenu(menuTag: String)
    }

    private lateinit var binder: ControllerMenuBinding
    private lateinit var menuProvider: MenuProvider
    private lateinit var delegate: Delegate

    constructor(menuProvider: MenuProvider, delegate: Delegate) : super() {
        this.menuProvider = menuProvider
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerMenuBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        configureMenu()
    }

    private fun configureMenu() {
        val inflater = LayoutInflater.from(binder.root.context)

        // An empty provider leaves the root view with no rows.
        for (item in menuProvider.menuList) {
            val itemBinder = ItemMenuBinding.inflate(inflater)

            // With no icon, INVISIBLE rather than GONE keeps the icon's space in the row layout.
            if (item.iconResId != null) {
                itemBinder.menuIcon.setImageResource(item.iconResId)
            } else {
                itemBinder.menuIcon.visibility = View.INVISIBLE
            }

            itemBinder.menuText.text = item.text
            // isEnabled is a function that is called once here; a later change in its result does
            // not reach the row until the view is bound again. Disabled rows are drawn at half
            // opacity.
            itemBinder.root.isEnabled = item.isEnabled.invoke()
            if (!itemBinder.root.isEnabled) itemBinder.root.alpha = 0.5f
            // Selection tints both icon and text with the same color resource; unselected rows
            // keep the layout's default colors.
            if (item.isSelected) {
                val selectedColor = itemBinder.root.context.getColor(R.color.vllo_sub_color)
                itemBinder.menuIcon.setColorFilter(selectedColor)
                itemBinder.menuText.setTextColor(selectedColor)
            }

            itemBinder.dividingLine.visibility = run {
                if (item.addDivLine) View.VISIBLE else View.GONE
            }

            // A disabled root view does not deliver clicks, so only enabled rows reach the
            // delegate.
            itemBinder.root.setOnClickListener {
                delegate.onSelectMenu(item.tag)
            }

            binder.root.addView(itemBinder.root)
        }
    }
}
