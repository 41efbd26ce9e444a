// Stand-in for com.flagstone.transform.renderer.ColorOverride of the in-house SWF renderer (not in the served com.flagstone:transform jar).
package com.flagstone.transform.renderer;

import com.flagstone.transform.datatype.Color;

/** Replaces each color a movie draws with another (for recolored stickers). */
public interface ColorOverride {
    Color replacedColor(Color src);
}
