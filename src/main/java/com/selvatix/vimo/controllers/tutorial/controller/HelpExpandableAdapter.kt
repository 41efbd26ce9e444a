/*
 * Feeds an ExpandableListView from a List<FAQ>. The groups are the categories and the children of
 * each group are its questions. Row views are reused: each root view keeps its binding in its tag,
 * so a recycled row is refilled without a new lookup. Each group row's folding icon shows whether
 * that group is expanded.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.selvatix.vimo.controllers.tutorial.model.FAQ
import com.selvatix.vimo.databinding.ControllerTutorialHelpItemMainBinding
import com.selvatix.vimo.databinding.ControllerTutorialHelpItemSubBinding
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider

/**
 * Groups are the FAQ categories and children their questions, both shown through localization.
 */
class HelpExpandableAdapter(context: Context, private val faqList: List<FAQ>) : BaseExpandableListAdapter() {
    /**
     * Created once from the constructor's context and reused for every row that needs inflating.
     */
    private val inflater = LayoutInflater.from(context)

    override fun getGroupCount(): Int = faqList.size

    override fun getChildrenCount(groupPosition: Int): Int = faqList[groupPosition].questions.size

    override fun getGroup(groupPosition: Int): Any = faqList[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = faqList[groupPosition].questions[childPosition]

    /**
     * Ids are simply positions. They stay stable only because faqList is a read-only list held for
     * the adapter's whole lifetime.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Only childPosition is used here, so the first child of every group gets id 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // A convertView that is null, or whose tag is not this binding type, causes a new
        // inflation. The new root is tagged with its binding so later calls can reuse it.
        val binding = (convertView?.tag as? ControllerTutorialHelpItemMainBinding)
            ?: ControllerTutorialHelpItemMainBinding.inflate(inflater, parent, false).also { it.root.tag = it }
        binding.itemText.text = LocalizationProvider.localizedString(faqList[groupPosition].category)
        // The selected state follows isExpanded, so the icon changes each time its group opens or
        // closes.
        binding.iconFolding.isSelected = isExpanded
        return binding.root
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val binding = (convertView?.tag as? ControllerTutorialHelpItemSubBinding)
            ?: ControllerTutorialHelpItemSubBinding.inflate(inflater, parent, false).also { it.root.tag = it }
        binding.itemText.text = LocalizationProvider.localizedString(faqList[groupPosition].questions[childPosition].question)
        return binding.root
    }
}
