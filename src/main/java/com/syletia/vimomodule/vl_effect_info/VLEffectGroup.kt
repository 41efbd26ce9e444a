/*
 * Holds an ordered list of child effects that act as one effect, either sequentially or in
 * parallel. Children are added or removed by index or by reference. The group writes its children
 * as a JSON array under "children" and rebuilds them through a parser it is given. preprocess runs
 * each child's preprocess first, then combines the children's inToOutExtRatio values: a product
 * for sequential groups and the maximum for parallel ones. visitPreOrder and visitPostOrder walk
 * the whole tree by recursing into each child.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONArray
import org.json.JSONObject

/**
 * A composite effect made of child effects, applied either sequentially or in parallel.
 */
class VLEffectGroup( groupType : String = TYPE_SEQUENTIAL ) : VLEffectBase()
{
    companion object
    {
        const val TYPE_SEQUENTIAL = "sequential"
        const val TYPE_PARALLEL = "parallel"

        const val kCHILDREN = "children"
        const val kGROUP_TYPE = "groupType"
    }

    init
    {
        // Set at construction, so every instance reports isGroup as true.
        this.isGroup = true
    }

    /**
     * Any string is accepted here. A value other than the two constants makes isParallel and
     * isSequential both false.
     */
    var groupType : String = groupType

    /**
     * This is a var because unarchiveFromJsonObject replaces the whole list rather than changing
     * it in place.
     */
    private var childrenList : MutableList<VLEffectBase> = mutableListOf()

    fun add(index: Int, child: VLEffectBase) {
        // Throws IndexOutOfBoundsException unless index is in 0..size.
        childrenList.add(index, child)
    }

    fun add(child: VLEffectBase) {
        childrenList.add(child)
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kGROUP_TYPE, groupType)

        val effectsJsonArray = JSONArray()

        childrenList.forEach {
            // Each child archives itself in list order, so nested groups become nested JSON
            // arrays.
            effectsJsonArray.put(it.archiveToJsonObject())
        }

        jsonObject.put(kCHILDREN, effectsJsonArray)
    }

    fun clear() {
        childrenList.clear()
    }

    fun getAt(index: Int): VLEffectBase {
        return childrenList[index]
    }

    /**
     * This returns the backing list as a read-only view, not a copy. Once unarchiveFromJsonObject
     * swaps in a new list, a view fetched earlier still shows the old children.
     */
    val children: List<VLEffectBase>
        get() = childrenList

    val size: Int
        get() = childrenList.size

    val isParallel : Boolean
        get()
        {
            return groupType == TYPE_PARALLEL
        }


    val isSequential: Boolean
        get()
        {
            return groupType == TYPE_SEQUENTIAL
        }

    override fun preprocess()
    {
        super.preprocess()

        // Children are preprocessed first, so their ratios are current before they are combined.
        childrenList.forEach {
            it.preprocess()
        }

        if ( isSequential )
        {
            // Sequential multiplies the ratios, for example 1.3 and 2.0 give 2.6. An empty group
            // gives 1.0.
            inToOutExtRatio = 1.0f

            childrenList.forEach {
                inToOutExtRatio *= it.inToOutExtRatio
            }
        }
        else if ( isParallel )
        {
            // Parallel takes the largest ratio, for example 1.3 and 2.0 give 2.0. An empty group
            // gives 1.0. Any other groupType keeps the ratio left by super.preprocess.
            inToOutExtRatio = childrenList.maxOfOrNull { it.inToOutExtRatio } ?: 1.0f
        }
    }

    fun remove(child: VLEffectBase) {
        // This removes the first element equal to child and does nothing if there is none.
        childrenList.remove(child)
    }

    fun removeAt(index: Int) {
        childrenList.removeAt(index)
    }

    override fun unarchiveFromJsonObject(
        jsonObject: JSONObject,
        elementParser: IJsonParser?
    )
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        groupType = JsonUtil.getString(jsonObject, kGROUP_TYPE, TYPE_SEQUENTIAL)

        // Without a parser, the group ends up empty even if the JSON lists children.
        if ( elementParser != null )
        {
            val jsonArray = JsonUtil.getJsonArray(jsonObject, kCHILDREN, null)

            val effectList = mutableListOf<VLEffectBase>()

            if ( jsonArray != null )
            {
                for (i in 0 until jsonArray.length())
                {
                    val elemJsonObj = jsonArray.getJSONObject(i)

                    val effectInfoItem = elementParser.parse(elemJsonObj)

                    // Throws ClassCastException if the parser returns something that is not a
                    // VLEffectBase.
                    effectList.add( effectInfoItem as VLEffectBase )
                }
            }

            // The children are built in a separate list and then swapped in, so loading replaces
            // any existing children instead of appending to them.
            childrenList = effectList

        }
        else
        {
            childrenList = mutableListOf()
        }
    }

    /**
     * Traverses the effect tree, visiting the children before this group.
     *
     * @param op operation applied to each visited effect; nothing is visited when null.
     */
    override fun visitPostOrder(op: ((VLEffectBase) -> Unit)?)
    {
        if ( op == null )
        {
            return ;
        }

        for( subI in this.children )
        {
            // Children are visited recursively in list order.
            subI.visitPostOrder(op)
        }

        op( this )
    }

    /**
     * Applies op to the group before its children, so each parent is seen before its subtree. A
     * null op visits nothing.
     */
    override fun visitPreOrder(op: ((VLEffectBase) -> Unit)?)
    {
        if ( op == null )
        {
            return ;
        }

        op( this )

        for( subI in this.children )
        {
            subI.visitPreOrder(op)
        }
    }
}
