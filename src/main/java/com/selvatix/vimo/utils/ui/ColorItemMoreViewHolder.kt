package com.selvatix.vimo.utils.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The "show more" cell of the colour row; its owner sets the click handler on itemView.
 */
class ColorItemMoreViewHolder(view: View) : RecyclerView.ViewHolder(view)
