/*
 * Holds fixed color palettes and single accent colors as packed ARGB ints built with Color.rgb.
 * Color.rgb always sets alpha to 0xFF, so every entry is fully opaque. The arrays are public
 * static final, and callers index into them directly. There is no lookup method, so an index past
 * an array's length throws ArrayIndexOutOfBoundsException. Because final fixes only the array
 * references, writing to an element would change that color for every reader.
 */
package com.selvatix.vimo.color_manager;

import android.graphics.Color;

/**
 * Only static constants are declared here. They are built once when the class is first used.
 */
public class ColorManager {
    /**
     * Holds 25 entries, running from white, Color.rgb(255, 255, 255) = 0xFFFFFFFF (-1 as a signed
     * int), to black, Color.rgb(0, 0, 0) = 0xFF000000 (-16777216). The last entry equals
     * Color.BLACK, the default background color that VimoVisualAsset uses when a dictionary has no
     * bgcolor.
     */
    public static final int[] fgColors = {
            Color.rgb(255, 255, 255),
            Color.rgb(255, 247, 178),
            Color.rgb(254, 213, 1),
            Color.rgb(242, 146, 0),
            Color.rgb(217, 96, 5),
            Color.rgb(189, 21, 34),
            Color.rgb(219, 68, 83),
            Color.rgb(234, 81, 127),
            Color.rgb(230, 0, 126),
            Color.rgb(179, 122, 177),
            Color.rgb(113, 25, 112),
            Color.rgb(79, 30, 112),
            Color.rgb(46, 36, 122),
            Color.rgb(16, 64, 146),
            Color.rgb(7, 122, 185),
            Color.rgb(35, 168, 211),
            Color.rgb(99, 194, 200),
            Color.rgb(0, 109, 103),
            Color.rgb(1, 107, 45),
            Color.rgb(122, 185, 36),
            Color.rgb(163, 150, 135),
            Color.rgb(98, 66, 41),
            Color.rgb(71, 47, 34),
            Color.rgb(111, 111, 111),
            Color.rgb(0, 0, 0),

    };

    /**
     * Also holds 25 entries, so any valid index into fgColors is valid here as well. Every channel
     * stays between 41 and 114, so all entries are dark or mid greys and tints. For example,
     * Color.rgb(94, 94, 94) packs to 0xFF5E5E5E.
     */
    public static final int[] bgColors = {
            Color.rgb(94, 94, 94),
            Color.rgb(94, 93, 86),
            Color.rgb(75, 70, 50),
            Color.rgb(92, 83, 69),
            Color.rgb(71, 59, 50),
            Color.rgb(59, 43, 44),
            Color.rgb(74, 57, 58),
            Color.rgb(73, 58, 62),
            Color.rgb(72, 50, 62),
            Color.rgb(67, 62, 67),
            Color.rgb(110, 102, 110),
            Color.rgb(107, 102, 110),
            Color.rgb(104, 103, 111),
            Color.rgb(101, 105, 114),
            Color.rgb(50, 62, 68),
            Color.rgb(72, 85, 89),
            Color.rgb(78, 88, 88),
            Color.rgb(41, 51, 51),
            Color.rgb(41, 51, 45),
            Color.rgb(81, 87, 72),
            Color.rgb(62, 60, 58),
            Color.rgb(114, 111, 109),
            Color.rgb(106, 104, 103),
            Color.rgb(51, 51, 51),
            Color.rgb(72, 72, 72),
    };

    /**
     * Holds ten entries, the same count as the rows of subColors. Seven of them recur in the
     * subColors row with the same index. For example, entry 1, Color.rgb(190, 148, 115), is row 1
     * position 7, and entry 9, Color.rgb(88, 185, 32), is row 9 position 9. Entries 0, 2 and 7
     * appear in none of the rows with their index.
     */
    public static final int[] mainBarColors = {
            Color.rgb(180, 185, 179),
            Color.rgb(190, 148, 115),
            Color.rgb(242, 209, 21),
            Color.rgb(232, 104, 0),
            Color.rgb(232, 42, 44),
            Color.rgb(227, 15, 104),
            Color.rgb(165, 69, 181),
            Color.rgb(71, 48, 168),
            Color.rgb(0, 136, 127),
            Color.rgb(88, 185, 32),
    };

    /**
     * Holds ten rows of 18 colors each, indexed as subColors[row][column] with row 0 to 9 and
     * column 0 to 17. Any column index valid for one row is valid for all of them. Row 0 starts
     * with white and has black at position 5, Color.rgb(0, 0, 0) = 0xFF000000.
     */
    public static final int[][] subColors = {
            {
                    Color.rgb(255, 255, 255),
                    Color.rgb(214, 211, 203),
                    Color.rgb(141, 145, 142),
                    Color.rgb(98, 106, 109),
                    Color.rgb(66, 77, 79),
                    Color.rgb(0, 0, 0),
                    Color.rgb(193, 187, 174),
                    Color.rgb(157, 153, 135),
                    Color.rgb(116, 111, 97),
                    Color.rgb(119, 106, 95),
                    Color.rgb(99, 85, 73),
                    Color.rgb(59, 47, 39),
                    Color.rgb(216, 203, 192),
                    Color.rgb(205, 185, 179),
                    Color.rgb(182, 160, 154),
                    Color.rgb(136, 109, 105),
                    Color.rgb(84, 63, 59),
                    Color.rgb(61, 47, 42),
            },

            {
                    Color.rgb(215, 198, 161),
                    Color.rgb(203, 185, 141),
                    Color.rgb(188, 163, 113),
                    Color.rgb(131, 93, 38),
                    Color.rgb(113, 82, 37),
                    Color.rgb(88, 69, 35),
                    Color.rgb(222, 192, 165),
                    Color.rgb(190, 148, 115),
                    Color.rgb(173, 125, 93),
                    Color.rgb(137, 86, 49),
                    Color.rgb(120, 79, 60),
                    Color.rgb(79, 37, 28),
                    Color.rgb(229, 200, 192),
                    Color.rgb(219, 183, 177),
                    Color.rgb(232, 176, 155),
                    Color.rgb(231, 153, 129),
                    Color.rgb(118, 54, 43),
                    Color.rgb(66, 29, 28),
            },

            {
                    Color.rgb(236, 219, 130),
                    Color.rgb(236, 203, 58),
                    Color.rgb(227, 169, 15),
                    Color.rgb(193, 143, 11),
                    Color.rgb(152, 120, 9),
                    Color.rgb(111, 86, 14),
                    Color.rgb(235, 230, 106),
                    Color.rgb(232, 227, 8),
                    Color.rgb(225, 214, 16),
                    Color.rgb(176, 163, 12),
                    Color.rgb(148, 136, 10),
                    Color.rgb(106, 93, 2),
                    Color.rgb(225, 230, 92),
                    Color.rgb(217, 230, 67),
                    Color.rgb(209, 225, 16),
                    Color.rgb(180, 189, 4),
                    Color.rgb(153, 154, 6),
                    Color.rgb(127, 126, 4),
            },

            {
                    Color.rgb(246, 208, 141),
                    Color.rgb(243, 180, 91),
                    Color.rgb(243, 150, 13),
                    Color.rgb(198, 118, 2),
                    Color.rgb(148, 93, 7),
                    Color.rgb(104, 69, 18),
                    Color.rgb(246, 177, 115),
                    Color.rgb(246, 148, 61),
                    Color.rgb(237, 120, 1),
                    Color.rgb(232, 104, 0),
                    Color.rgb(137, 66, 0),
                    Color.rgb(74, 39, 14),
                    Color.rgb(243, 185, 154),
                    Color.rgb(244, 160, 115),
                    Color.rgb(244, 130, 66),
                    Color.rgb(242, 104, 7),
                    Color.rgb(181, 77, 7),
                    Color.rgb(106, 47, 16),
            },

            {
                    Color.rgb(242, 180, 164),
                    Color.rgb(242, 133, 112),
                    Color.rgb(242, 92, 55),
                    Color.rgb(240, 71, 2),
                    Color.rgb(187, 54, 39),
                    Color.rgb(105, 49, 31),
                    Color.rgb(242, 153, 158),
                    Color.rgb(242, 128, 137),
                    Color.rgb(245, 77, 86),
                    Color.rgb(232, 42, 44),
                    Color.rgb(169, 37, 37),
                    Color.rgb(120, 32, 29),
                    Color.rgb(247, 157, 173),
                    Color.rgb(243, 113, 138),
                    Color.rgb(238, 69, 104),
                    Color.rgb(222, 5, 56),
                    Color.rgb(147, 32,51),
                    Color.rgb(114, 44, 52),
            },

            {
                    Color.rgb(247, 155, 184),
                    Color.rgb(247, 115, 163),
                    Color.rgb(242, 77, 138),
                    Color.rgb(227, 15, 104),
                    Color.rgb(198, 2, 83),
                    Color.rgb(160, 5, 67),
                    Color.rgb(247, 154,198),
                    Color.rgb(244, 109, 179),
                    Color.rgb(230, 0, 141),
                    Color.rgb(200, 0, 120),
                    Color.rgb(165, 0, 98),
                    Color.rgb(138, 5, 80),
                    Color.rgb(235, 179, 211),
                    Color.rgb(230, 155, 206),
                    Color.rgb(224, 124,195),
                    Color.rgb(198, 0, 155),
                    Color.rgb(158, 5, 122),
                    Color.rgb(123, 39, 92),
            },

            {
                    Color.rgb(229, 190, 216),
                    Color.rgb(219, 153, 209),
                    Color.rgb(205, 103,192),
                    Color.rgb(185, 47, 175),
                    Color.rgb(155, 44, 145),
                    Color.rgb(115, 44,105),
                    Color.rgb(210, 163,210),
                    Color.rgb(191, 131, 202),
                    Color.rgb(165, 69, 181),
                    Color.rgb(125, 12, 138),
                    Color.rgb(109, 29, 111),
                    Color.rgb(93, 44, 85),
                    Color.rgb(185, 144, 198),
                    Color.rgb(167, 110, 187),
                    Color.rgb(138, 69, 168),
                    Color.rgb(99, 0, 136),
                    Color.rgb(84, 12, 110),
                    Color.rgb(74, 17, 88),
            },

            {
                    Color.rgb(203, 201, 214),
                    Color.rgb(160, 155, 208),
                    Color.rgb(99, 82, 181),
                    Color.rgb(61, 39, 144),
                    Color.rgb(49, 39, 114),
                    Color.rgb(42, 37, 89),
                    Color.rgb(176, 203,224),
                    Color.rgb(148, 180, 214),
                    Color.rgb(99, 133, 197),
                    Color.rgb(12, 27, 136),
                    Color.rgb(0, 38, 101),
                    Color.rgb(0, 37, 80),
                    Color.rgb(143, 192, 218),
                    Color.rgb(94, 170, 214),
                    Color.rgb(0, 138, 208),
                    Color.rgb(0, 88, 184),
                    Color.rgb(0, 59, 103),
                    Color.rgb(0, 50, 74),
            },

            {
                    Color.rgb(112, 203, 214),
                    Color.rgb(39, 191,210),
                    Color.rgb(0, 168,192),
                    Color.rgb(0, 148,176),
                    Color.rgb(0, 103, 114),
                    Color.rgb(0, 71,77),
                    Color.rgb(165, 214,208),
                    Color.rgb(83, 195, 186),
                    Color.rgb(1, 173, 165),
                    Color.rgb(0, 136, 127),
                    Color.rgb(0, 115,110),
                    Color.rgb(0, 86, 78),
                    Color.rgb(138, 219, 182),
                    Color.rgb(81, 210, 162),
                    Color.rgb(0, 195, 143),
                    Color.rgb(0, 172, 118),
                    Color.rgb(0, 101, 69),
                    Color.rgb(1, 83, 61),
            },

            {
                    Color.rgb(176, 225,185),
                    Color.rgb(147, 222, 172),
                    Color.rgb(0, 177, 92),
                    Color.rgb(0, 153,71),
                    Color.rgb(0, 118, 59),
                    Color.rgb(32, 88, 49),
                    Color.rgb(165, 215,145),
                    Color.rgb(190, 221, 138),
                    Color.rgb(165, 214, 107),
                    Color.rgb(88, 185, 32),
                    Color.rgb(83, 138, 18),
                    Color.rgb(83, 103, 32),
                    Color.rgb(211, 230, 145),
                    Color.rgb(200, 228, 126),
                    Color.rgb(180, 225, 94),
                    Color.rgb(135, 208, 0),
                    Color.rgb(109, 143, 1),
                    Color.rgb(83, 95, 23),
            },

    };

    /**
     * Packs to 0xFFF94753: 249 is 0xF9, 71 is 0x47 and 83 is 0x53.
     */
    public static final int Vimo_Color = Color.rgb(249, 71, 83);
    /**
     * Packs to 0xFF29C4B6. It differs from Photo_Motion_Color only in blue, 182 against 192.
     */
    public static final int Focus_Color = Color.rgb(41, 196, 182);
    /**
     * Packs to 0xFF29C4C0, which is 10 above Focus_Color in the blue byte.
     */
    public static final int Photo_Motion_Color = Color.rgb(41, 196, 192);
    /**
     * Packs to 0xFFFFBA21: 255 is 0xFF, 186 is 0xBA and 33 is 0x21.
     */
    public static final int Photo_Slide_Color = Color.rgb(255, 186, 33);
    /**
     * Packs to 0xFFF35C55: 243 is 0xF3, 92 is 0x5C and 85 is 0x55.
     */
    public static final int Video_Color = Color.rgb(243, 92, 85);
    /**
     * Packs to 0xFFB6DB02: 182 is 0xB6, 219 is 0xDB and 2 is 0x02.
     */
    public static final int Srt_Color = Color.rgb(182, 219, 2);

}
