/*
 * Callbacks a deco submenu makes to its owner: finish the menu, report changed or changing deco
 * data, play a time range, or move a deco.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimoutil.time.CMTimeRange;

public interface DecoSubmenuInterface {
    void DecoPopup_onFinish();
    void DecoPopup_didChangeDecoData(DecoData decoData);
    void DecoPopup_isChangingDecoData(DecoData decoData);

    void DecoPopup_playTimeRange(CMTimeRange timeRange);
    void DecoPopup_moveDeco(DecoData decoData, int viewIndex, boolean finished);
}
