/*
 * Keeps an ordered list of DecoData items along with a playback time, a playing flag and a focused
 * item. Adds, moves, removes and time updates all go through open methods, so a subclass can react
 * to each change while the list itself stays here.
 */
package com.syletia.vimomodule.player.deco_player

import android.content.Context

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime

import java.util.LinkedList

open class DecoPlayer(context: Context?) {
    protected var mContext: Context? = context
    protected var mDecoDataList: MutableList<DecoData> = LinkedList<DecoData>()
    var currentTime: CMTime = CMTime.kZero()
        protected set
    var isPlaying = false
    open var focusItem: DecoData? = null

    val decoDataList: MutableList<DecoData>
        get() = mDecoDataList

    /**
     * Appends by delegating to the indexed overload, so a subclass override of addDeco(decoData,
     * index) also sees appends.
     */
    fun addDeco(decoData: DecoData) {
        addDeco(decoData, mDecoDataList.size)
    }

    open fun addDeco(decoData: DecoData, index: Int) {
        mDecoDataList.add(index, decoData)
    }

    fun addDecoList(addList: List<DecoData>) {
        for (deco in addList) {
            addDeco(deco)
        }
    }

    /**
     * releaseResource runs while the list is still full, so an override can still reach the items.
     */
    open fun clear() {
        releaseResource()
        mDecoDataList.clear()
        mContext = null
    }

    fun getDecoIndexOf(decoData: DecoData): Int {
        return mDecoDataList.indexOf(decoData)
    }

    /**
     * toIndex counts positions after the removal, and an item that is not in the list is not
     * inserted.
     */
    open fun moveDeco(decoData: DecoData, toIndex: Int) {
        if (mDecoDataList.remove(decoData)) {
            mDecoDataList.add(toIndex, decoData)
        }
    }

    open fun releaseResource() {}

    open fun removeDeco(decoData: DecoData) {
        mDecoDataList.remove(decoData)
    }

    open fun replaceDeco(beforeDecoData: DecoData, afterDecoData: DecoData) {
    }

    fun update() {
        updateToTime(currentTime)
    }

    open fun updateToTime(currentTime: CMTime) {
        this.currentTime = currentTime.copy()
    }
}
