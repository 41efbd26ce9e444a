package com.syletia.vimomodule.utils

/**
 * What one edit session on a displayed item changed: the edit layers start a new one when a
 * gesture begins, set the flags as the gesture moves, scales, rotates or crops the item, and hand
 * it on when the session ends.
 */
class DisplayItemModificationResult {
    var moved: Boolean = false
    var scaled: Boolean = false
    var rotated: Boolean = false
    var cropped: Boolean = false
}
