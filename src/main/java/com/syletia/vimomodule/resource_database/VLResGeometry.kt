package com.syletia.vimomodule.resource_database

/*
 * Values embedded in asset rows (their columns carry the owner's prefix, e.g. translate_x,
 * crop_origin_x, interpolation_formula).
 */

/** A point in normalised coordinates. */
class VLResPoint(var x: Float, var y: Float)

class VLResSize(var width: Float, var height: Float)

class VLResRect(var origin: VLResPoint?, var size: VLResSize?)

/** How a key frame moves to the next: KeyFrame's formula and easing. */
class VLResInterpolation(var formula: Int, var easing: Int)
