/*
 * Translates old font identifiers into new ones using two fixed lookup tables, each read through
 * its own getter. The first table maps a font name as it was stored before to a pair of new names:
 * one with the ctt_ prefix and one with the fml_ prefix. The second table maps an old font file
 * name, extension included, to its new file name. Nothing links the two tables at run time. Still,
 * for a font in both, the new file's base name equals the ctt_ name without that prefix:
 * "KOMTITA_.ttf" gives "font_en_KomikaTitle-Axis.ttf", and "KomikaTitle-Axis" gives
 * "ctt_font_en_KomikaTitle-Axis". Both tables are built once and never change, so callers need no
 * setup and no call order.
 */
package com.syletia.vimomodule.resource_database.font

/**
 * Keys are matched exactly, with case and spaces counted, so "font_en_fredokaone " with its
 * trailing space only matches that exact string, and a name not listed gives null from get. In
 * every entry the second string of the pair is the first with ctt_ swapped for fml_. Bare names
 * gain a prefix, as "luna" gives "ctt_font_en_luna". Names already starting with font_ just gain
 * ctt_ or fml_, except that a tw segment becomes zh-tw: "font_tw_mplus1p_bold" gives
 * "ctt_font_zh-tw_mplus1p_bold". Several keys share one pair, such as "Aiko-B" and "Aiko-Bold", or
 * "RionW4" and "Rion-W4", so inverting this map would drop keys.
 */
private val fontCttNameMapV7toV8: Map<String, Pair<String, String>> =
    mapOf(
        "ADayinSeptember" to Pair(
            "ctt_font_en_ADayinSeptember",
            "fml_font_en_ADayinSeptember",
        ),
        "font_en_abrilfatface" to Pair(
            "ctt_font_en_abrilfatface",
            "fml_font_en_abrilfatface",
        ),
        "Aiko-B" to Pair(
            "ctt_font_ja_Aiko-Bold",
            "fml_font_ja_Aiko-Bold",
        ),
        "Aiko-Bold" to Pair(
            "ctt_font_ja_Aiko-Bold",
            "fml_font_ja_Aiko-Bold",
        ),
        "font_en_architectsdaughter" to Pair(
            "ctt_font_en_architectsdaughter",
            "fml_font_en_architectsdaughter",
        ),
        "font_th_athiti_bold" to Pair(
            "ctt_font_th_athiti_bold",
            "fml_font_th_athiti_bold",
        ),
        "font_th_athiti_extralight" to Pair(
            "ctt_font_th_athiti_extralight",
            "fml_font_th_athiti_extralight",
        ),
        "font_th_athiti_light" to Pair(
            "ctt_font_th_athiti_light",
            "fml_font_th_athiti_light",
        ),
        "font_th_athiti_medium" to Pair(
            "ctt_font_th_athiti_medium",
            "fml_font_th_athiti_medium",
        ),
        "font_th_athiti_regular" to Pair(
            "ctt_font_th_athiti_regular",
            "fml_font_th_athiti_regular",
        ),
        "font_th_athiti_semibold" to Pair(
            "ctt_font_th_athiti_semibold",
            "fml_font_th_athiti_semibold",
        ),
        "BDCartoonShout" to Pair(
            "ctt_font_en_BDCartoonShout",
            "fml_font_en_BDCartoonShout",
        ),
        "BLOCK_CARTOON" to Pair(
            "ctt_font_en_BLOCK_CARTOON",
            "fml_font_en_BLOCK_CARTOON",
        ),
        "Bicho Plumon" to Pair(
            "ctt_font_en_BichoPlumon",
            "fml_font_en_BichoPlumon",
        ),
        "BradleyGratis" to Pair(
            "ctt_font_en_BradleyGratis",
            "fml_font_en_BradleyGratis",
        ),
        "Bubblegum" to Pair(
            "ctt_font_en_Bubblegum",
            "fml_font_en_Bubblegum",
        ),
        "CardenioModern" to Pair(
            "ctt_font_en_CardenioModern",
            "fml_font_en_CardenioModern",
        ),
        "caviar_dreams" to Pair(
            "ctt_font_en_caviar_dreams",
            "fml_font_en_caviar_dreams",
        ),
        "caviar_dreams_b" to Pair(
            "ctt_font_en_caviar_dreams_b",
            "fml_font_en_caviar_dreams_b",
        ),
        "caviar_dreams_bi" to Pair(
            "ctt_font_en_caviar_dreams_bi",
            "fml_font_en_caviar_dreams_bi",
        ),
        "caviar_dreams_i" to Pair(
            "ctt_font_en_caviar_dreams_i",
            "fml_font_en_caviar_dreams_i",
        ),
        "font_th_chakrapetch_bold" to Pair(
            "ctt_font_th_chakrapetch_bold",
            "fml_font_th_chakrapetch_bold",
        ),
        "font_th_chakrapetch_bolditalic" to Pair(
            "ctt_font_th_chakrapetch_bolditalic",
            "fml_font_th_chakrapetch_bolditalic",
        ),
        "font_th_chakrapetch_italic" to Pair(
            "ctt_font_th_chakrapetch_italic",
            "fml_font_th_chakrapetch_italic",
        ),
        "font_th_chakrapetch_medium" to Pair(
            "ctt_font_th_chakrapetch_medium",
            "fml_font_th_chakrapetch_medium",
        ),
        "font_th_chakrapetch_mediumitalic" to Pair(
            "ctt_font_th_chakrapetch_mediumitalic",
            "fml_font_th_chakrapetch_mediumitalic",
        ),
        "font_th_chakrapetch_regular" to Pair(
            "ctt_font_th_chakrapetch_regular",
            "fml_font_th_chakrapetch_regular",
        ),
        "font_th_charmonman_bold" to Pair(
            "ctt_font_th_charmonman_bold",
            "fml_font_th_charmonman_bold",
        ),
        "font_th_charmonman_regular" to Pair(
            "ctt_font_th_charmonman_regular",
            "fml_font_th_charmonman_regular",
        ),
        "font_th_chonburi_regular" to Pair(
            "ctt_font_th_chonburi_regular",
            "fml_font_th_chonburi_regular",
        ),
        "ChopinScript" to Pair(
            "ctt_font_en_ChopinScript",
            "fml_font_en_ChopinScript",
        ),
        "font_en_dmsans_bold" to Pair(
            "ctt_font_en_dmsans_bold",
            "fml_font_en_dmsans_bold",
        ),
        "font_en_dmsans_bolditalic" to Pair(
            "ctt_font_en_dmsans_bolditalic",
            "fml_font_en_dmsans_bolditalic",
        ),
        "font_en_dmsans_mediumitalic" to Pair(
            "ctt_font_en_dmsans_mediumitalic",
            "fml_font_en_dmsans_mediumitalic",
        ),
        "font_en_dmsans_medium" to Pair(
            "ctt_font_en_dmsans_medium",
            "fml_font_en_dmsans_medium",
        ),
        "DaisyScript" to Pair(
            "ctt_font_en_DaisyScript",
            "fml_font_en_DaisyScript",
        ),
        "font_en_darkergrotesque_light" to Pair(
            "ctt_font_en_darkergrotesque_light",
            "fml_font_en_darkergrotesque_light",
        ),
        "font_en_darkergrotesque_medium" to Pair(
            "ctt_font_en_darkergrotesque_medium",
            "fml_font_en_darkergrotesque_medium",
        ),
        "font_en_darkergrotesque_regular" to Pair(
            "ctt_font_en_darkergrotesque_regular",
            "fml_font_en_darkergrotesque_regular",
        ),
        "font_th_fahkwang_bold" to Pair(
            "ctt_font_th_fahkwang_bold",
            "fml_font_th_fahkwang_bold",
        ),
        "font_th_fahkwang_extralight" to Pair(
            "ctt_font_th_fahkwang_extralight",
            "fml_font_th_fahkwang_extralight",
        ),
        "font_th_fahkwang_light" to Pair(
            "ctt_font_th_fahkwang_light",
            "fml_font_th_fahkwang_light",
        ),
        "font_th_fahkwang_medium" to Pair(
            "ctt_font_th_fahkwang_medium",
            "fml_font_th_fahkwang_medium",
        ),
        "font_th_fahkwang_regular" to Pair(
            "ctt_font_th_fahkwang_regular",
            "fml_font_th_fahkwang_regular",
        ),
        "font_th_fahkwang_semibold" to Pair(
            "ctt_font_th_fahkwang_semibold",
            "fml_font_th_fahkwang_semibold",
        ),
        "font_en_fredokaone " to Pair(
            "ctt_font_en_fredokaone",
            "fml_font_en_fredokaone",
        ),
        "GN_KMBFont_UB_NewstyleKanaA" to Pair(
            "ctt_font_ja_GN_KMBFont_UB_NewstyleKanaA",
            "fml_font_ja_GN_KMBFont_UB_NewstyleKanaA",
        ),
        "GN_KMBFont_UB_NewstyleKanaB" to Pair(
            "ctt_font_ja_GN_KMBFont_UB_NewstyleKanaB",
            "fml_font_ja_GN_KMBFont_UB_NewstyleKanaB",
        ),
        "GN_KMBFont_UB_OldstyleKana" to Pair(
            "ctt_font_ja_GN_KMBFont_UB_OldstyleKana",
            "fml_font_ja_GN_KMBFont_UB_OldstyleKana",
        ),
        "font_en_gravitasone" to Pair(
            "ctt_font_en_gravitasone",
            "fml_font_en_gravitasone",
        ),
        "HSGaeulsenggak_Thin" to Pair(
            "ctt_font_ko_HSGaeulsenggak_Thin",
            "fml_font_ko_HSGaeulsenggak_Thin",
        ),
        "HSGaeulsenggak" to Pair(
            "ctt_font_ko_HSGaeulsenggak",
            "fml_font_ko_HSGaeulsenggak",
        ),
        "HSGyoulnoonkot" to Pair(
            "ctt_font_ko_HSGyoulnoonkot",
            "fml_font_ko_HSGyoulnoonkot",
        ),
        "HSDuggobi" to Pair(
            "ctt_font_ko_HSDuggobi",
            "fml_font_ko_HSDuggobi",
        ),
        "HSBomBaram2" to Pair(
            "ctt_font_ko_HSBomBaram2",
            "fml_font_ko_HSBomBaram2",
        ),
        "font_en_hind_bold" to Pair(
            "ctt_font_en_hind_bold",
            "fml_font_en_hind_bold",
        ),
        "font_en_hind_light" to Pair(
            "ctt_font_en_hind_light",
            "fml_font_en_hind_light",
        ),
        "font_en_hind_medium" to Pair(
            "ctt_font_en_hind_medium",
            "fml_font_en_hind_medium",
        ),
        "font_en_hind_regular" to Pair(
            "ctt_font_en_hind_regular",
            "fml_font_en_hind_regular",
        ),
        "font_en_hind_semibold" to Pair(
            "ctt_font_en_hind_semibold",
            "fml_font_en_hind_semibold",
        ),
        "font_en_ibmplexserif_bold" to Pair(
            "ctt_font_en_ibmplexserif_bold",
            "fml_font_en_ibmplexserif_bold",
        ),
        "font_en_ibmplexserif_bolditalic" to Pair(
            "ctt_font_en_ibmplexserif_bolditalic",
            "fml_font_en_ibmplexserif_bolditalic",
        ),
        "font_en_ibmplexserif_extralight" to Pair(
            "ctt_font_en_ibmplexserif_extralight",
            "fml_font_en_ibmplexserif_extralight",
        ),
        "font_en_ibmplexserif_extralightitalic" to Pair(
            "ctt_font_en_ibmplexserif_extralightitalic",
            "fml_font_en_ibmplexserif_extralightitalic",
        ),
        "font_en_ibmplexserif_italic" to Pair(
            "ctt_font_en_ibmplexserif_italic",
            "fml_font_en_ibmplexserif_italic",
        ),
        "font_en_ibmplexserif_light" to Pair(
            "ctt_font_en_ibmplexserif_light",
            "fml_font_en_ibmplexserif_light",
        ),
        "font_en_ibmplexserif_lightitalic" to Pair(
            "ctt_font_en_ibmplexserif_lightitalic",
            "fml_font_en_ibmplexserif_lightitalic",
        ),
        "font_en_ibmplexserif_medium" to Pair(
            "ctt_font_en_ibmplexserif_medium",
            "fml_font_en_ibmplexserif_medium",
        ),
        "font_en_ibmplexserif_mediumitalic" to Pair(
            "ctt_font_en_ibmplexserif_mediumitalic",
            "fml_font_en_ibmplexserif_mediumitalic",
        ),
        "font_en_ibmplexserif_regular" to Pair(
            "ctt_font_en_ibmplexserif_regular",
            "fml_font_en_ibmplexserif_regular",
        ),
        "font_en_ibmplexserif_thin" to Pair(
            "ctt_font_en_ibmplexserif_thin",
            "fml_font_en_ibmplexserif_thin",
        ),
        "font_en_ibmplexserif_thinitalic" to Pair(
            "ctt_font_en_ibmplexserif_thinitalic",
            "fml_font_en_ibmplexserif_thinitalic",
        ),
        "font_th_itim_regular" to Pair(
            "ctt_font_th_itim_regular",
            "fml_font_th_itim_regular",
        ),
        "JK_Gothic_M" to Pair(
            "ctt_font_ja_JK_Gothic_M",
            "fml_font_ja_JK_Gothic_M",
        ),
        "font_en_jabjai_light" to Pair(
            "ctt_font_en_jabjai_light",
            "fml_font_en_jabjai_light",
        ),
        "font_en_jabjai_heavy" to Pair(
            "ctt_font_en_jabjai_heavy",
            "fml_font_en_jabjai_heavy",
        ),
        "font_th_k2d_bold" to Pair(
            "ctt_font_th_k2d_bold",
            "fml_font_th_k2d_bold",
        ),
        "font_th_k2d_bolditalic" to Pair(
            "ctt_font_th_k2d_bolditalic",
            "fml_font_th_k2d_bolditalic",
        ),
        "font_th_k2d_extrabold" to Pair(
            "ctt_font_th_k2d_extrabold",
            "fml_font_th_k2d_extrabold",
        ),
        "font_th_k2d_extrabolditalic" to Pair(
            "ctt_font_th_k2d_extrabolditalic",
            "fml_font_th_k2d_extrabolditalic",
        ),
        "font_th_k2d_light" to Pair(
            "ctt_font_th_k2d_light",
            "fml_font_th_k2d_light",
        ),
        "font_th_k2d_lightitalic" to Pair(
            "ctt_font_th_k2d_lightitalic",
            "fml_font_th_k2d_lightitalic",
        ),
        "font_th_k2d_medium" to Pair(
            "ctt_font_th_k2d_medium",
            "fml_font_th_k2d_medium",
        ),
        "font_th_k2d_mediumitalic" to Pair(
            "ctt_font_th_k2d_mediumitalic",
            "fml_font_th_k2d_mediumitalic",
        ),
        "KFhimajiFUDE" to Pair(
            "ctt_font_ja_KFhimajiSUMI",
            "fml_font_ja_KFhimajiSUMI",
        ),
        "KFhimajiSUMI" to Pair(
            "ctt_font_ja_KFhimajiSUMI",
            "fml_font_ja_KFhimajiSUMI",
        ),
        "font_th_kodchasan_bold" to Pair(
            "ctt_font_th_kodchasan_bold",
            "fml_font_th_kodchasan_bold",
        ),
        "font_th_kodchasan_bolditalic" to Pair(
            "ctt_font_th_kodchasan_bolditalic",
            "fml_font_th_kodchasan_bolditalic",
        ),
        "font_th_kodchasan_extralight" to Pair(
            "ctt_font_th_kodchasan_extralight",
            "fml_font_th_kodchasan_extralight",
        ),
        "font_th_kodchasan_extralightitalic" to Pair(
            "ctt_font_th_kodchasan_extralightitalic",
            "fml_font_th_kodchasan_extralightitalic",
        ),
        "font_th_kodchasan_medium" to Pair(
            "ctt_font_th_kodchasan_medium",
            "fml_font_th_kodchasan_medium",
        ),
        "font_th_kodchasan_mediumitalic" to Pair(
            "ctt_font_th_kodchasan_mediumitalic",
            "fml_font_th_kodchasan_mediumitalic",
        ),
        "font_th_kodchasan_regular" to Pair(
            "ctt_font_th_kodchasan_regular",
            "fml_font_th_kodchasan_regular",
        ),
        "KomikaTitle" to Pair(
            "ctt_font_en_KomikaTitle",
            "fml_font_en_KomikaTitle",
        ),
        "KomikaTitle-Axis" to Pair(
            "ctt_font_en_KomikaTitle-Axis",
            "fml_font_en_KomikaTitle-Axis",
        ),
        "KomikaTitle-Brush" to Pair(
            "ctt_font_en_KomikaTitle-Brush",
            "fml_font_en_KomikaTitle-Brush",
        ),
        "KomikaTitle-Emboss" to Pair(
            "ctt_font_en_KomikaTitle-Emboss",
            "fml_font_en_KomikaTitle-Emboss",
        ),
        "KomikaTitle-Ghost" to Pair(
            "ctt_font_en_KomikaTitle-Ghost",
            "fml_font_en_KomikaTitle-Ghost",
        ),
        "KomikaTitle-Kaps" to Pair(
            "ctt_font_en_KomikaTitle-Kaps",
            "fml_font_en_KomikaTitle-Kaps",
        ),
        "KomikaTitle-Paint" to Pair(
            "ctt_font_en_KomikaTitle-Paint",
            "fml_font_en_KomikaTitle-Paint",
        ),
        "KomikaTitle-Shadow" to Pair(
            "ctt_font_en_KomikaTitle-Shadow",
            "fml_font_en_KomikaTitle-Shadow",
        ),
        "KomikaTitle-Tall" to Pair(
            "ctt_font_en_KomikaTitle-Tall",
            "fml_font_en_KomikaTitle-Tall",
        ),
        "KomikaTitle-Tilt" to Pair(
            "ctt_font_en_KomikaTitle-Tilt",
            "fml_font_en_KomikaTitle-Tilt",
        ),
        "KomikaTitle-Wide" to Pair(
            "ctt_font_en_KomikaTitle-Wide",
            "fml_font_en_KomikaTitle-Wide",
        ),
        "KomikaTitle-Wired" to Pair(
            "ctt_font_en_KomikaTitle-Wired",
            "fml_font_en_KomikaTitle-Wired",
        ),
        "font_en_librebaskerville" to Pair(
            "ctt_font_en_librebaskerville",
            "fml_font_en_librebaskerville",
        ),
        "LisbonScript-Regular" to Pair(
            "ctt_font_en_LisbonScript-Regular",
            "fml_font_en_LisbonScript-Regular",
        ),
        "LittleDays" to Pair(
            "ctt_font_en_LittleDays",
            "fml_font_en_LittleDays",
        ),
        "LittleDaysAlt" to Pair(
            "ctt_font_en_LittleDaysAlt",
            "fml_font_en_LittleDaysAlt",
        ),
        "font_en_lobster" to Pair(
            "ctt_font_en_lobster",
            "fml_font_en_lobster",
        ),
        "luna" to Pair(
            "ctt_font_en_luna",
            "fml_font_en_luna",
        ),
        "Maharani" to Pair(
            "ctt_font_en_Maharani",
            "fml_font_en_Maharani",
        ),
        "font_th_maitree_bold" to Pair(
            "ctt_font_th_maitree_bold",
            "fml_font_th_maitree_bold",
        ),
        "font_th_maitree_light" to Pair(
            "ctt_font_th_maitree_light",
            "fml_font_th_maitree_light",
        ),
        "font_th_maitree_medium" to Pair(
            "ctt_font_th_maitree_medium",
            "fml_font_th_maitree_medium",
        ),
        "font_th_mitr_bold" to Pair(
            "ctt_font_th_mitr_bold",
            "fml_font_th_mitr_bold",
        ),
        "font_th_mitr_extralight" to Pair(
            "ctt_font_th_mitr_extralight",
            "fml_font_th_mitr_extralight",
        ),
        "font_th_mitr_light" to Pair(
            "ctt_font_th_mitr_light",
            "fml_font_th_mitr_light",
        ),
        "font_th_mitr_medium" to Pair(
            "ctt_font_th_mitr_medium",
            "fml_font_th_mitr_medium",
        ),
        "font_th_mitr_regular" to Pair(
            "ctt_font_th_mitr_regular",
            "fml_font_th_mitr_regular",
        ),
        "font_th_mitr_semibold" to Pair(
            "ctt_font_th_mitr_semibold",
            "fml_font_th_mitr_semibold",
        ),
        "modern_sans_light" to Pair(
            "ctt_font_en_modern_sans_light",
            "fml_font_en_modern_sans_light",
        ),
        "font_en_notosans_bold" to Pair(
            "ctt_font_en_notosans_bold",
            "fml_font_en_notosans_bold",
        ),
        "font_en_notosans_bolditalic" to Pair(
            "ctt_font_en_notosans_bolditalic",
            "fml_font_en_notosans_bolditalic",
        ),
        "font_en_notosans_italic" to Pair(
            "ctt_font_en_notosans_italic",
            "fml_font_en_notosans_italic",
        ),
        "font_en_notosans_regular" to Pair(
            "ctt_font_en_notosans_regular",
            "fml_font_en_notosans_regular",
        ),
        "font_en_notoserifsc_black" to Pair(
            "ctt_font_en_notoserifsc_black",
            "fml_font_en_notoserifsc_black",
        ),
        "font_en_notoserifsc_light" to Pair(
            "ctt_font_en_notoserifsc_light",
            "fml_font_en_notoserifsc_light",
        ),
        "font_en_notoserifsc_regular" to Pair(
            "ctt_font_en_notoserifsc_regular",
            "fml_font_en_notoserifsc_regular",
        ),
        "font_en_notoserifsc_semibold" to Pair(
            "ctt_font_en_notoserifsc_semibold",
            "fml_font_en_notoserifsc_semibold",
        ),
        "PWPerspective" to Pair(
            "ctt_font_en_PWPerspective",
            "fml_font_en_PWPerspective",
        ),
        "font_en_pacifico" to Pair(
            "ctt_font_en_pacifico",
            "fml_font_en_pacifico",
        ),
        "font_th_pattaya_regular" to Pair(
            "ctt_font_th_pattaya_regular",
            "fml_font_th_pattaya_regular",
        ),
        "PirataOne-Regular" to Pair(
            "ctt_font_en_PirataOne-Regular",
            "fml_font_en_PirataOne-Regular",
        ),
        "PizzabyAlfredo" to Pair(
            "ctt_font_en_PizzabyAlfredo",
            "fml_font_en_PizzabyAlfredo",
        ),
        "font_en_playfairdisplaysc_black" to Pair(
            "ctt_font_en_playfairdisplaysc_black",
            "fml_font_en_playfairdisplaysc_black",
        ),
        "font_en_playfairdisplaysc_blackitalic" to Pair(
            "ctt_font_en_playfairdisplaysc_blackitalic",
            "fml_font_en_playfairdisplaysc_blackitalic",
        ),
        "font_en_playfairdisplaysc_bold" to Pair(
            "ctt_font_en_playfairdisplaysc_bold",
            "fml_font_en_playfairdisplaysc_bold",
        ),
        "font_en_playfairdisplaysc_bolditalic" to Pair(
            "ctt_font_en_playfairdisplaysc_bolditalic",
            "fml_font_en_playfairdisplaysc_bolditalic",
        ),
        "font_en_playfairdisplaysc_regular" to Pair(
            "ctt_font_en_playfairdisplaysc_regular",
            "fml_font_en_playfairdisplaysc_regular",
        ),
        "PoetsenOne-Regular" to Pair(
            "ctt_font_en_PoetsenOne-Regular",
            "fml_font_en_PoetsenOne-Regular",
        ),
        "font_th_pridi_bold" to Pair(
            "ctt_font_th_pridi_bold",
            "fml_font_th_pridi_bold",
        ),
        "font_th_pridi_extralight" to Pair(
            "ctt_font_th_pridi_extralight",
            "fml_font_th_pridi_extralight",
        ),
        "font_th_pridi_light" to Pair(
            "ctt_font_th_pridi_light",
            "fml_font_th_pridi_light",
        ),
        "font_th_pridi_regular" to Pair(
            "ctt_font_th_pridi_regular",
            "fml_font_th_pridi_regular",
        ),
        "font_th_pridi_semibold" to Pair(
            "ctt_font_th_pridi_semibold",
            "fml_font_th_pridi_semibold",
        ),
        "font_th_prompt_black" to Pair(
            "ctt_font_th_prompt_black",
            "fml_font_th_prompt_black",
        ),
        "font_th_prompt_blackitalic" to Pair(
            "ctt_font_th_prompt_blackitalic",
            "fml_font_th_prompt_blackitalic",
        ),
        "font_th_prompt_extralight" to Pair(
            "ctt_font_th_prompt_extralight",
            "fml_font_th_prompt_extralight",
        ),
        "font_th_prompt_extralightitalic" to Pair(
            "ctt_font_th_prompt_extralightitalic",
            "fml_font_th_prompt_extralightitalic",
        ),
        "font_th_prompt_italic" to Pair(
            "ctt_font_th_prompt_italic",
            "fml_font_th_prompt_italic",
        ),
        "font_th_prompt_regular" to Pair(
            "ctt_font_th_prompt_regular",
            "fml_font_th_prompt_regular",
        ),
        "font_th_prompt_semibold" to Pair(
            "ctt_font_th_prompt_semibold",
            "fml_font_th_prompt_semibold",
        ),
        "font_th_prompt_semibolditalic" to Pair(
            "ctt_font_th_prompt_semibolditalic",
            "fml_font_th_prompt_semibolditalic",
        ),
        "font_en_quicksand_bold" to Pair(
            "ctt_font_en_quicksand_bold",
            "fml_font_en_quicksand_bold",
        ),
        "font_en_quicksand_light" to Pair(
            "ctt_font_en_quicksand_light",
            "fml_font_en_quicksand_light",
        ),
        "font_en_quicksand_medium" to Pair(
            "ctt_font_en_quicksand_medium",
            "fml_font_en_quicksand_medium",
        ),
        "font_en_quicksand_regular" to Pair(
            "ctt_font_en_quicksand_regular",
            "fml_font_en_quicksand_regular",
        ),
        "RionW4" to Pair(
            "ctt_font_ja_Rion-W4",
            "fml_font_ja_Rion-W4",
        ),
        "Rion-W4" to Pair(
            "ctt_font_ja_Rion-W4",
            "fml_font_ja_Rion-W4",
        ),
        "font_en_roboto_black" to Pair(
            "ctt_font_en_roboto_black",
            "fml_font_en_roboto_black",
        ),
        "font_en_roboto_blackitalic" to Pair(
            "ctt_font_en_roboto_blackitalic",
            "fml_font_en_roboto_blackitalic",
        ),
        "font_en_roboto_italic" to Pair(
            "ctt_font_en_roboto_italic",
            "fml_font_en_roboto_italic",
        ),
        "font_en_roboto_light" to Pair(
            "ctt_font_en_roboto_light",
            "fml_font_en_roboto_light",
        ),
        "font_en_roboto_medium" to Pair(
            "ctt_font_en_roboto_medium",
            "fml_font_en_roboto_medium",
        ),
        "font_en_roboto_mediumitalic" to Pair(
            "ctt_font_en_roboto_mediumitalic",
            "fml_font_en_roboto_mediumitalic",
        ),
        "font_en_roboto_regular" to Pair(
            "ctt_font_en_roboto_regular",
            "fml_font_en_roboto_regular",
        ),
        "font_en_roboto_thin" to Pair(
            "ctt_font_en_roboto_thin",
            "fml_font_en_roboto_thin",
        ),
        "font_en_roboto_thinitalic" to Pair(
            "ctt_font_en_roboto_thinitalic",
            "fml_font_en_roboto_thinitalic",
        ),
        "SPOOKYHOUSE_" to Pair(
            "ctt_font_en_SPOOKYHOUSE_",
            "fml_font_en_SPOOKYHOUSE_",
        ),
        "secret_code" to Pair(
            "ctt_font_en_secret_code",
            "fml_font_en_secret_code",
        ),
        "shedaytia" to Pair(
            "ctt_font_en_shedaytia",
            "fml_font_en_shedaytia",
        ),
        "SkinnyChick" to Pair(
            "ctt_font_en_SkinnyChick",
            "fml_font_en_SkinnyChick",
        ),
        "font_th_sriracha_regular" to Pair(
            "ctt_font_th_sriracha_regular",
            "fml_font_th_sriracha_regular",
        ),
        "font_th_srisakdi_bold" to Pair(
            "ctt_font_th_srisakdi_bold",
            "fml_font_th_srisakdi_bold",
        ),
        "font_th_srisakdi_regular" to Pair(
            "ctt_font_th_srisakdi_regular",
            "fml_font_th_srisakdi_regular",
        ),
        "font_th_thasadith_bold" to Pair(
            "ctt_font_th_thasadith_bold",
            "fml_font_th_thasadith_bold",
        ),
        "font_th_thasadith_bolditalic" to Pair(
            "ctt_font_th_thasadith_bolditalic",
            "fml_font_th_thasadith_bolditalic",
        ),
        "font_th_thasadith_italic" to Pair(
            "ctt_font_th_thasadith_italic",
            "fml_font_th_thasadith_italic",
        ),
        "font_th_thasadith_regular" to Pair(
            "ctt_font_th_thasadith_regular",
            "fml_font_th_thasadith_regular",
        ),
        "The-quick-brown-fox" to Pair(
            "ctt_font_en_The-quick-brown-fox",
            "fml_font_en_The-quick-brown-fox",
        ),
        "font_en_worksans_black" to Pair(
            "ctt_font_en_worksans_black",
            "fml_font_en_worksans_black",
        ),
        "font_en_worksans_blackitalic" to Pair(
            "ctt_font_en_worksans_blackitalic",
            "fml_font_en_worksans_blackitalic",
        ),
        "font_en_worksans_bold" to Pair(
            "ctt_font_en_worksans_bold",
            "fml_font_en_worksans_bold",
        ),
        "font_en_worksans_bolditalic" to Pair(
            "ctt_font_en_worksans_bolditalic",
            "fml_font_en_worksans_bolditalic",
        ),
        "font_ko_yspotlight" to Pair(
            "ctt_font_ko_yspotlight",
            "fml_font_ko_yspotlight",
        ),
        "font_ko_yuniverse_bold" to Pair(
            "ctt_font_ko_yuniverse_bold",
            "fml_font_ko_yuniverse_bold",
        ),
        "font_ko_yuniverse_light" to Pair(
            "ctt_font_ko_yuniverse_light",
            "fml_font_ko_yuniverse_light",
        ),
        "font_ko_ydestreetb" to Pair(
            "ctt_font_ko_ydestreetb",
            "fml_font_ko_ydestreetb",
        ),
        "font_ko_ydestreetl" to Pair(
            "ctt_font_ko_ydestreetl",
            "fml_font_ko_ydestreetl",
        ),

        "font_tw_delagothicone_regular" to Pair(
            "ctt_font_zh-tw_delagothicone_regular",
            "fml_font_zh-tw_delagothicone_regular",
        ),
        "font_ja_delagothicone_regular" to Pair(
            "ctt_font_ja_delagothicone_regular",
            "fml_font_ja_delagothicone_regular",
        ),
        "font_tw_dotgothic16_regular" to Pair(
            "ctt_font_zh-tw_dotgothic16_regular",
            "fml_font_zh-tw_dotgothic16_regular",
        ),
        "font_ja_dotgothic16_regular" to Pair(
            "ctt_font_ja_dotgothic16_regular",
            "fml_font_ja_dotgothic16_regular",
        ),
        "font_tw_hachimarupop_regular" to Pair(
            "ctt_font_zh-tw_hachimarupop_regular",
            "fml_font_zh-tw_hachimarupop_regular",
        ),
        "font_ja_hachimarupop_regular" to Pair(
            "ctt_font_ja_hachimarupop_regular",
            "fml_font_ja_hachimarupop_regular",
        ),
        "indie_queen" to Pair(
            "ctt_font_en_indie_queen",
            "fml_font_en_indie_queen",
        ),
        "font_ja_kiwimaru_light" to Pair(
            "ctt_font_ja_kiwimaru_light",
            "fml_font_ja_kiwimaru_light",
        ),
        "font_ja_kiwimaru_medium" to Pair(
            "ctt_font_ja_kiwimaru_medium",
            "fml_font_ja_kiwimaru_medium",
        ),
        "font_ja_kiwimaru_regular" to Pair(
            "ctt_font_ja_kiwimaru_regular",
            "fml_font_ja_kiwimaru_regular",
        ),
        "mini-wakuwaku" to Pair(
            "ctt_font_ja_mini-wakuwaku",
            "fml_font_ja_mini-wakuwaku",
        ),
        "font_ja_mochiypoppone_regular" to Pair(
            "ctt_font_ja_mochiypoppone_regular",
            "fml_font_ja_mochiypoppone_regular",
        ),
        "font_tw_mplus1p_black" to Pair(
            "ctt_font_zh-tw_mplus1p_black",
            "fml_font_zh-tw_mplus1p_black",
        ),
        "font_ja_mplus1p_black" to Pair(
            "ctt_font_ja_mplus1p_black",
            "fml_font_ja_mplus1p_black",
        ),
        "font_tw_mplus1p_bold" to Pair(
            "ctt_font_zh-tw_mplus1p_bold",
            "fml_font_zh-tw_mplus1p_bold",
        ),
        "font_ja_mplus1p_bold" to Pair(
            "ctt_font_ja_mplus1p_bold",
            "fml_font_ja_mplus1p_bold",
        ),
        "font_tw_mplus1p_extrabold" to Pair(
            "ctt_font_zh-tw_mplus1p_extrabold",
            "fml_font_zh-tw_mplus1p_extrabold",
        ),
        "font_ja_mplus1p_extrabold" to Pair(
            "ctt_font_ja_mplus1p_extrabold",
            "fml_font_ja_mplus1p_extrabold",
        ),
        "font_tw_mplus1p_light" to Pair(
            "ctt_font_zh-tw_mplus1p_light",
            "fml_font_zh-tw_mplus1p_light",
        ),
        "font_ja_mplus1p_light" to Pair(
            "ctt_font_ja_mplus1p_light",
            "fml_font_ja_mplus1p_light",
        ),
        "font_tw_mplus1p_medium" to Pair(
            "ctt_font_zh-tw_mplus1p_medium",
            "fml_font_zh-tw_mplus1p_medium",
        ),
        "font_ja_mplus1p_medium" to Pair(
            "ctt_font_ja_mplus1p_medium",
            "fml_font_ja_mplus1p_medium",
        ),
        "font_tw_mplus1p_regular" to Pair(
            "ctt_font_zh-tw_mplus1p_regular",
            "fml_font_zh-tw_mplus1p_regular",
        ),
        "font_ja_mplus1p_regular" to Pair(
            "ctt_font_ja_mplus1p_regular",
            "fml_font_ja_mplus1p_regular",
        ),
        "font_tw_mplus1p_thin" to Pair(
            "ctt_font_zh-tw_mplus1p_thin",
            "fml_font_zh-tw_mplus1p_thin",
        ),
        "font_ja_mplus1p_thin" to Pair(
            "ctt_font_ja_mplus1p_thin",
            "fml_font_ja_mplus1p_thin",
        ),
        "font_tw_mplusrounded1c_bold" to Pair(
            "ctt_font_zh-tw_mplusrounded1c_bold",
            "fml_font_zh-tw_mplusrounded1c_bold",
        ),
        "font_ja_mplusrounded1c_bold" to Pair(
            "ctt_font_ja_mplusrounded1c_bold",
            "fml_font_ja_mplusrounded1c_bold",
        ),
        "font_ja_mplusrounded1c_extrabold" to Pair(
            "ctt_font_ja_mplusrounded1c_extrabold",
            "fml_font_ja_mplusrounded1c_extrabold",
        ),
        "font_tw_mplusrounded1c_extrabold" to Pair(
            "ctt_font_zh-tw_mplusrounded1c_extrabold",
            "fml_font_zh-tw_mplusrounded1c_extrabold",
        ),
        "font_tw_mplusrounded1c_light" to Pair(
            "ctt_font_zh-tw_mplusrounded1c_light",
            "fml_font_zh-tw_mplusrounded1c_light",
        ),
        "font_ja_mplusrounded1c_light" to Pair(
            "ctt_font_ja_mplusrounded1c_light",
            "fml_font_ja_mplusrounded1c_light",
        ),
        "font_ja_mplusrounded1c_medium" to Pair(
            "ctt_font_ja_mplusrounded1c_medium",
            "fml_font_ja_mplusrounded1c_medium",
        ),
        "font_tw_mplusrounded1c_medium" to Pair(
            "ctt_font_zh-tw_mplusrounded1c_medium",
            "fml_font_zh-tw_mplusrounded1c_medium",
        ),
        "font_ja_mplusrounded1c_regular" to Pair(
            "ctt_font_ja_mplusrounded1c_regular",
            "fml_font_ja_mplusrounded1c_regular",
        ),
        "font_tw_mplusrounded1c_regular" to Pair(
            "ctt_font_zh-tw_mplusrounded1c_regular",
            "fml_font_zh-tw_mplusrounded1c_regular",
        ),
        "font_tw_mplusrounded1c_thin" to Pair(
            "ctt_font_zh-tw_mplusrounded1c_thin",
            "fml_font_zh-tw_mplusrounded1c_thin",
        ),
        "font_ja_mplusrounded1c_thin" to Pair(
            "ctt_font_ja_mplusrounded1c_thin",
            "fml_font_ja_mplusrounded1c_thin",
        ),
        "font_tw_notosanscjktc_black" to Pair(
            "ctt_font_zh-tw_notosanscjktc_black",
            "fml_font_zh-tw_notosanscjktc_black",
        ),
        "font_tw_notosanscjktc_bold" to Pair(
            "ctt_font_zh-tw_notosanscjktc_bold",
            "fml_font_zh-tw_notosanscjktc_bold",
        ),
        "font_tw_notosanscjktc_light" to Pair(
            "ctt_font_zh-tw_notosanscjktc_light",
            "fml_font_zh-tw_notosanscjktc_light",
        ),
        "font_tw_notosanscjktc_medium" to Pair(
            "ctt_font_zh-tw_notosanscjktc_medium",
            "fml_font_zh-tw_notosanscjktc_medium",
        ),
        "font_tw_notosanscjktc_regular" to Pair(
            "ctt_font_zh-tw_notosanscjktc_regular",
            "fml_font_zh-tw_notosanscjktc_regular",
        ),
        "font_tw_notosanscjktc_thin" to Pair(
            "ctt_font_zh-tw_notosanscjktc_thin",
            "fml_font_zh-tw_notosanscjktc_thin",
        ),
        "font_ja_notosansjp_black" to Pair(
            "ctt_font_ja_notosansjp_black",
            "fml_font_ja_notosansjp_black",
        ),
        "font_ja_notosansjp_bold" to Pair(
            "ctt_font_ja_notosansjp_bold",
            "fml_font_ja_notosansjp_bold",
        ),
        "font_ja_notosansjp_light" to Pair(
            "ctt_font_ja_notosansjp_light",
            "fml_font_ja_notosansjp_light",
        ),
        "font_ja_notosansjp_medium" to Pair(
            "ctt_font_ja_notosansjp_medium",
            "fml_font_ja_notosansjp_medium",
        ),
        "font_ja_notosansjp_regular" to Pair(
            "ctt_font_ja_notosansjp_regular",
            "fml_font_ja_notosansjp_regular",
        ),
        "font_ja_notosansjp_thin" to Pair(
            "ctt_font_ja_notosansjp_thin",
            "fml_font_ja_notosansjp_thin",
        ),
        "font_tw_notosansmonocjktc_bold" to Pair(
            "ctt_font_zh-tw_notosansmonocjktc_bold",
            "fml_font_zh-tw_notosansmonocjktc_bold",
        ),
        "font_tw_notosansmonocjktc_regular" to Pair(
            "ctt_font_zh-tw_notosansmonocjktc_regular",
            "fml_font_zh-tw_notosansmonocjktc_regular",
        ),
        "font_ja_notoserifjp_black" to Pair(
            "ctt_font_ja_notoserifjp_black",
            "fml_font_ja_notoserifjp_black",
        ),
        "font_ja_notoserifjp_bold" to Pair(
            "ctt_font_ja_notoserifjp_bold",
            "fml_font_ja_notoserifjp_bold",
        ),
        "font_ja_notoserifjp_light" to Pair(
            "ctt_font_ja_notoserifjp_light",
            "fml_font_ja_notoserifjp_light",
        ),
        "font_ja_notoserifjp_medium" to Pair(
            "ctt_font_ja_notoserifjp_medium",
            "fml_font_ja_notoserifjp_medium",
        ),
        "font_tw_notoseriftc_black" to Pair(
            "ctt_font_zh-tw_notoseriftc_black",
            "fml_font_zh-tw_notoseriftc_black",
        ),
        "font_tw_notoseriftc_bold" to Pair(
            "ctt_font_zh-tw_notoseriftc_bold",
            "fml_font_zh-tw_notoseriftc_bold",
        ),
        "font_tw_notoseriftc_extralight" to Pair(
            "ctt_font_zh-tw_notoseriftc_extralight",
            "fml_font_zh-tw_notoseriftc_extralight",
        ),
        "font_tw_notoseriftc_medium" to Pair(
            "ctt_font_zh-tw_notoseriftc_medium",
            "fml_font_zh-tw_notoseriftc_medium",
        ),
        "font_tw_notoseriftc_regular" to Pair(
            "ctt_font_zh-tw_notoseriftc_regular",
            "fml_font_zh-tw_notoseriftc_regular",
        ),
        "font_tw_pottaone_regular" to Pair(
            "ctt_font_zh-tw_pottaone_regular",
            "fml_font_zh-tw_pottaone_regular",
        ),
        "font_ja_pottaone_regular" to Pair(
            "ctt_font_ja_pottaone_regular",
            "fml_font_ja_pottaone_regular",
        ),
        "font_ja_rampartone_regular" to Pair(
            "ctt_font_ja_rampartone_regular",
            "fml_font_ja_rampartone_regular",
        ),
        "font_tw_rocknrollone_regular" to Pair(
            "ctt_font_zh-tw_rocknrollone_regular",
            "fml_font_zh-tw_rocknrollone_regular",
        ),
        "font_ja_rocknrollone_regular" to Pair(
            "ctt_font_ja_rocknrollone_regular",
            "fml_font_ja_rocknrollone_regular",
        ),
        "font_tw_shipporimincho_bold" to Pair(
            "ctt_font_zh-tw_shipporimincho_bold",
            "fml_font_zh-tw_shipporimincho_bold",
        ),
        "font_ja_shipporimincho_bold" to Pair(
            "ctt_font_ja_shipporimincho_bold",
            "fml_font_ja_shipporimincho_bold",
        ),
        "font_ja_shipporimincho_extrabold" to Pair(
            "ctt_font_ja_shipporimincho_extrabold",
            "fml_font_ja_shipporimincho_extrabold",
        ),
        "font_tw_shipporimincho_extrabold" to Pair(
            "ctt_font_zh-tw_shipporimincho_extrabold",
            "fml_font_zh-tw_shipporimincho_extrabold",
        ),
        "font_ja_shipporimincho_medium" to Pair(
            "ctt_font_ja_shipporimincho_medium",
            "fml_font_ja_shipporimincho_medium",
        ),
        "font_tw_shipporimincho_medium" to Pair(
            "ctt_font_zh-tw_shipporimincho_medium",
            "fml_font_zh-tw_shipporimincho_medium",
        ),
        "font_ja_shipporimincho_regular" to Pair(
            "ctt_font_ja_shipporimincho_regular",
            "fml_font_ja_shipporimincho_regular",
        ),
        "font_tw_shipporimincho_regular" to Pair(
            "ctt_font_zh-tw_shipporimincho_regular",
            "fml_font_zh-tw_shipporimincho_regular",
        ),
        "font_ja_shipporimincho_semibold" to Pair(
            "ctt_font_ja_shipporimincho_semibold",
            "fml_font_ja_shipporimincho_semibold",
        ),
        "font_tw_shipporimincho_semibold" to Pair(
            "ctt_font_zh-tw_shipporimincho_semibold",
            "fml_font_zh-tw_shipporimincho_semibold",
        ),
        "font_tw_stick_regular" to Pair(
            "ctt_font_zh-tw_stick_regular",
            "fml_font_zh-tw_stick_regular",
        ),
        "font_ja_stick_regular" to Pair(
            "ctt_font_ja_stick_regular",
            "fml_font_ja_stick_regular",
        ),
        "font_tw_yomogi_regular" to Pair(
            "ctt_font_zh-tw_yomogi_regular",
            "fml_font_zh-tw_yomogi_regular",
        ),
        "font_ja_yomogi_regular" to Pair(
            "ctt_font_ja_yomogi_regular",
            "fml_font_ja_yomogi_regular",
        ),
        "font_tw_yuseimagic_regular" to Pair(
            "ctt_font_zh-tw_yuseimagic_regular",
            "fml_font_zh-tw_yuseimagic_regular",
        ),
        "font_ja_yuseimagic_regular" to Pair(
            "ctt_font_ja_yuseimagic_regular",
            "fml_font_ja_yuseimagic_regular",
        ),
        "font_ja_zenantique_regular" to Pair(
            "ctt_font_ja_zenantique_regular",
            "fml_font_ja_zenantique_regular",
        ),
        "font_ja_zenkurenaido_regular" to Pair(
            "ctt_font_ja_zenkurenaido_regular",
            "fml_font_ja_zenkurenaido_regular",
        ),
        "Othutome_font_Bold" to Pair(
            "ctt_font_ja_Othutome_font_Bold",
            "fml_font_ja_Othutome_font_Bold",
        ),
        "KokoroMinchoutai" to Pair(
            "ctt_font_ja_KokoroMinchoutai",
            "fml_font_ja_KokoroMinchoutai",
        ),
        "KodomoRounded" to Pair(
            "ctt_font_ja_KodomoRounded",
            "fml_font_ja_KodomoRounded",
        ),
        "shirokuma" to Pair(
            "ctt_font_ja_shirokuma",
            "fml_font_ja_shirokuma",
        ),
        "HannariMincho" to Pair(
            "ctt_font_ja_HannariMincho",
            "fml_font_ja_HannariMincho",
        ),
        "Honoka_Mincho" to Pair(
            "ctt_font_ja_Honoka_Mincho",
            "fml_font_ja_Honoka_Mincho",
        ),
        "g_squarebold_prev" to Pair(
            "ctt_font_ja_g_squarebold_prev",
            "fml_font_ja_g_squarebold_prev",
        ),
        "KKM_AnalogTerevisionFont" to Pair(
            "ctt_font_ja_KKM_AnalogTerevisionFont",
            "fml_font_ja_KKM_AnalogTerevisionFont",
        ),
        "AppliMincho" to Pair(
            "ctt_font_ja_AppliMincho",
            "fml_font_ja_AppliMincho",
        ),
        "appliMinchoOld" to Pair(
            "ctt_font_ja_appliMinchoOld",
            "fml_font_ja_appliMinchoOld",
        ),
        "AppliMinchoUD" to Pair(
            "ctt_font_ja_AppliMinchoUD",
            "fml_font_ja_AppliMinchoUD",
        ),
        "AnnyantRoman" to Pair(
            "ctt_font_ja_AnnyantRoman",
            "fml_font_ja_AnnyantRoman",
        ),
        "Corporate_Logo_Maru" to Pair(
            "ctt_font_ja_Corporate_Logo_Maru",
            "fml_font_ja_Corporate_Logo_Maru",
        ),
        "Mamelon" to Pair(
            "ctt_font_ja_Mamelon",
            "fml_font_ja_Mamelon",
        ),
        "SourceHanSerif_Bold" to Pair(
            "ctt_font_ja_SourceHanSerif_Bold",
            "fml_font_ja_SourceHanSerif_Bold",
        ),
        "SourceHanSerif_ExtraLight" to Pair(
            "ctt_font_ja_SourceHanSerif_ExtraLight",
            "fml_font_ja_SourceHanSerif_ExtraLight",
        ),
        "SourceHanSerif_Regular" to Pair(
            "ctt_font_ja_SourceHanSerif_Regular",
            "fml_font_ja_SourceHanSerif_Regular",
        ),
        "Genkaimincho" to Pair(
            "ctt_font_ja_Genkaimincho",
            "fml_font_ja_Genkaimincho",
        ),
        "NapjakBlock" to Pair(
            "ctt_font_ko_NapjakBlock",
            "fml_font_ko_NapjakBlock",
        ),
        "Untitled" to Pair(
            "ctt_font_ko_Untitled",
            "fml_font_ko_Untitled",
        ),
        "GabiaSolmee_Regular" to Pair(
            "ctt_font_ko_GabiaSolmee_Regular",
            "fml_font_ko_GabiaSolmee_Regular",
        ),
        "BlackHanSans" to Pair(
            "ctt_font_ko_BlackHanSans",
            "fml_font_ko_BlackHanSans",
        ),
        "GyeonggiBold" to Pair(
            "ctt_font_ko_GyeonggiBold",
            "fml_font_ko_GyeonggiBold",
        ),
        "GyeonggiRegular" to Pair(
            "ctt_font_ko_GyeonggiRegular",
            "fml_font_ko_GyeonggiRegular",
        ),
        "Goyang" to Pair(
            "ctt_font_ko_Goyang",
            "fml_font_ko_Goyang",
        ),
        "NanumMyeongjoOTFBold" to Pair(
            "ctt_font_ko_NanumMyeongjoOTFBold",
            "fml_font_ko_NanumMyeongjoOTFBold",
        ),
        "NanumMyeongjoOTF" to Pair(
            "ctt_font_ko_NanumMyeongjoOTF",
            "fml_font_ko_NanumMyeongjoOTF",
        ),
        "NanumBarunGothicOTF" to Pair(
            "ctt_font_ko_NanumBarunGothicOTF",
            "fml_font_ko_NanumBarunGothicOTF",
        ),
        "NanumBarunGothicOTFBold" to Pair(
            "ctt_font_ko_NanumBarunGothicOTFBold",
            "fml_font_ko_NanumBarunGothicOTFBold",
        ),
        "NanumBarunGothicOTFLight" to Pair(
            "ctt_font_ko_NanumBarunGothicOTFLight",
            "fml_font_ko_NanumBarunGothicOTFLight",
        ),
        "NanumBrush" to Pair(
            "ctt_font_ko_NanumBrush",
            "fml_font_ko_NanumBrush",
        ),
        "NanumPen" to Pair(
            "ctt_font_ko_NanumPen",
            "fml_font_ko_NanumPen",
        ),
        "font_ko_nixgonfontsB" to Pair(
            "ctt_font_ko_nixgonfontsB",
            "fml_font_ko_nixgonfontsB",
        ),
        "font_ko_nixgonfontsL" to Pair(
            "ctt_font_ko_nixgonfontsL",
            "fml_font_ko_nixgonfontsL",
        ),
        "font_ko_nixgonfontsM" to Pair(
            "ctt_font_ko_nixgonfontsM",
            "fml_font_ko_nixgonfontsM",
        ),
        "BMDoHyeon_OTF" to Pair(
            "ctt_font_ko_BMDoHyeon_OTF",
            "fml_font_ko_BMDoHyeon_OTF",
        ),
        "dunggeunmo" to Pair(
            "ctt_font_ko_dunggeunmo",
            "fml_font_ko_dunggeunmo",
        ),
        "ridibatang" to Pair(
            "ctt_font_ko_ridibatang",
            "fml_font_ko_ridibatang",
        ),
        "SDMiSaeng" to Pair(
            "ctt_font_ko_SDMiSaeng",
            "fml_font_ko_SDMiSaeng",
        ),
        "BusanFont_Provisional" to Pair(
            "ctt_font_ko_BusanFont_Provisional",
            "fml_font_ko_BusanFont_Provisional",
        ),
        "Binggrae" to Pair(
            "ctt_font_ko_Binggrae",
            "fml_font_ko_Binggrae",
        ),
        "SDKukdetopokki_bBd" to Pair(
            "ctt_font_ko_SDKukdetopokki_bBd",
            "fml_font_ko_SDKukdetopokki_bBd",
        ),
        "SDKukdetopokki_aLt" to Pair(
            "ctt_font_ko_SDKukdetopokki_aLt",
            "fml_font_ko_SDKukdetopokki_aLt",
        ),
        "Swagger" to Pair(
            "ctt_font_ko_Swagger",
            "fml_font_ko_Swagger",
        ),
        "yanoljabold" to Pair(
            "ctt_font_ko_yanoljabold",
            "fml_font_ko_yanoljabold",
        ),
        "yanoljaregular" to Pair(
            "ctt_font_ko_yanoljaregular",
            "fml_font_ko_yanoljaregular",
        ),
        "font_ko_ggoongd" to Pair(
            "ctt_font_ko_ggoongd",
            "fml_font_ko_ggoongd",
        ),
        "font_ko_dongkyoungR" to Pair(
            "ctt_font_ko_dongkyoungR",
            "fml_font_ko_dongkyoungR",
        ),
        "font_ko_ddoyoB" to Pair(
            "ctt_font_ko_ddoyoB",
            "fml_font_ko_ddoyoB",
        ),
        "font_ko_ddoyoR" to Pair(
            "ctt_font_ko_ddoyoR",
            "fml_font_ko_ddoyoR",
        ),
        "font_ko_mysenB" to Pair(
            "ctt_font_ko_mysenB",
            "fml_font_ko_mysenB",
        ),
        "font_ko_mysenR" to Pair(
            "ctt_font_ko_mysenR",
            "fml_font_ko_mysenR",
        ),
        "font_ko_mimiB" to Pair(
            "ctt_font_ko_mimiB",
            "fml_font_ko_mimiB",
        ),
        "font_ko_mimiR" to Pair(
            "ctt_font_ko_mimiR",
            "fml_font_ko_mimiR",
        ),
        "font_ko_bongsik" to Pair(
            "ctt_font_ko_bongsik",
            "fml_font_ko_bongsik",
        ),
        "font_ko_seulvely" to Pair(
            "ctt_font_ko_seulvely",
            "fml_font_ko_seulvely",
        ),
        "font_ko_jaeyounB" to Pair(
            "ctt_font_ko_jaeyounB",
            "fml_font_ko_jaeyounB",
        ),
        "font_ko_jaeyounR" to Pair(
            "ctt_font_ko_jaeyounR",
            "fml_font_ko_jaeyounR",
        ),
        "font_ko_hanhueyB" to Pair(
            "ctt_font_ko_hanhueyB",
            "fml_font_ko_hanhueyB",
        ),
        "font_ko_hanhueyR" to Pair(
            "ctt_font_ko_hanhueyR",
            "fml_font_ko_hanhueyR",
        ),
        "scdreamblack" to Pair(
            "ctt_font_ko_scdreamblack",
            "fml_font_ko_scdreamblack",
        ),
        "scdreamextrabold" to Pair(
            "ctt_font_ko_scdreamextrabold",
            "fml_font_ko_scdreamextrabold",
        ),
        "scdreamlight" to Pair(
            "ctt_font_ko_scdreamlight",
            "fml_font_ko_scdreamlight",
        ),
        "scdreamregular" to Pair(
            "ctt_font_ko_scdreamregular",
            "fml_font_ko_scdreamregular",
        ),
        "scdreamthin" to Pair(
            "ctt_font_ko_scdreamthin",
            "fml_font_ko_scdreamthin",
        ),
        "BMYEONSUNG_OTF" to Pair(
            "ctt_font_ko_BMYEONSUNG_OTF",
            "fml_font_ko_BMYEONSUNG_OTF",
        ),
        "jejumandarin" to Pair(
            "ctt_font_ko_jejumandarin",
            "fml_font_ko_jejumandarin",
        ),
        "harbang" to Pair(
            "ctt_font_ko_harbang",
            "fml_font_ko_harbang",
        ),
        "bmeuljiro" to Pair(
            "ctt_font_ko_bmeuljiro",
            "fml_font_ko_bmeuljiro",
        ),
        "iropkebatang" to Pair(
            "ctt_font_ko_iropkebatang",
            "fml_font_ko_iropkebatang",
        ),
        "thefaceshop_inklipquid" to Pair(
            "ctt_font_ko_thefaceshop_inklipquid",
            "fml_font_ko_thefaceshop_inklipquid",
        ),
        "JejuGothic" to Pair(
            "ctt_font_ko_JejuGothic",
            "fml_font_ko_JejuGothic",
        ),
        "JejuMyeongjo" to Pair(
            "ctt_font_ko_JejuMyeongjo",
            "fml_font_ko_JejuMyeongjo",
        ),
        "JejuHallasan" to Pair(
            "ctt_font_ko_JejuHallasan",
            "fml_font_ko_JejuHallasan",
        ),
        "BMJUAOTF" to Pair(
            "ctt_font_ko_BMJUAOTF",
            "fml_font_ko_BMJUAOTF",
        ),
        "cafe24Oneprettynight" to Pair(
            "ctt_font_ko_cafe24Oneprettynight",
            "fml_font_ko_cafe24Oneprettynight",
        ),
        "cafe24Danjunghae" to Pair(
            "ctt_font_ko_cafe24Danjunghae",
            "fml_font_ko_cafe24Danjunghae",
        ),
        "cafe24Shiningstar" to Pair(
            "ctt_font_ko_cafe24Shiningstar",
            "fml_font_ko_cafe24Shiningstar",
        ),
        "cafe24Simplehae" to Pair(
            "ctt_font_ko_cafe24Simplehae",
            "fml_font_ko_cafe24Simplehae",
        ),
        "cafe24Ssukssuk" to Pair(
            "ctt_font_ko_cafe24Ssukssuk",
            "fml_font_ko_cafe24Ssukssuk",
        ),
        "TmonMonsoriBlack" to Pair(
            "ctt_font_ko_TmonMonsoriBlack",
            "fml_font_ko_TmonMonsoriBlack",
        ),
        "Makgeolli" to Pair(
            "ctt_font_ko_Makgeolli",
            "fml_font_ko_Makgeolli",
        ),
        "OSeongandHanEum_Regular" to Pair(
            "ctt_font_ko_OSeongandHanEum_Regular",
            "fml_font_ko_OSeongandHanEum_Regular",
        ),
        "OSeong_and_HanEum_Bold" to Pair(
            "ctt_font_ko_OSeong_and_HanEum_Bold",
            "fml_font_ko_OSeong_and_HanEum_Bold",
        ),
        "BMHANNA11yrsoldOTF" to Pair(
            "ctt_font_ko_BMHANNA11yrsoldOTF",
            "fml_font_ko_BMHANNA11yrsoldOTF",
        ),
    )

/**
 * Keys are whole file names, spaces and extension included, and each value keeps the key's
 * extension: "Little Days Alt.ttf" gives "font_en_LittleDaysAlt.ttf". Lookups are exact, so
 * "Little days.ttf" and "Little Days Alt.ttf" are distinct keys, and a name differing only in case
 * finds nothing and gets null. This table is much shorter than the name table. Fonts such as
 * "font_th_athiti_bold" or "BlackHanSans" have a name entry but no file entry, so a caller cannot
 * assume a file mapping exists for every mapped name. Because mapOf keeps the last value for a
 * repeated key, adding a second entry with an existing key would silently replace the first.
 */
private val fontFileNameMapV7toV8: Map<String, String> =
    mapOf(
        "ADayinSeptember.otf" to "font_en_ADayinSeptember.otf",
        "Aiko-B.otf" to "font_ja_Aiko-Bold.otf",
        "BD_Cartoon_Shout.ttf" to "font_en_BDCartoonShout.ttf",
        "Block Cartoon.ttf" to "font_en_BLOCK_CARTOON.ttf",
        "bicho plumon.ttf" to "font_en_BichoPlumon.ttf",
        "Bradley Gratis.ttf" to "font_en_BradleyGratis.ttf",
        "Bubblegum.ttf" to "font_en_Bubblegum.ttf",
        "Cardenio Modern.ttf" to "font_en_CardenioModern.ttf",
        "en_caviar_dreams.ttf" to "font_en_caviar_dreams.ttf",
        "en_caviar_dreams_b.ttf" to "font_en_caviar_dreams_b.ttf",
        "en_caviar_dreams_bi.ttf" to "font_en_caviar_dreams_bi.ttf",
        "en_caviar_dreams_i.ttf" to "font_en_caviar_dreams_i.ttf",
        "ChopinScript.otf" to "font_en_ChopinScript.otf",
        "daisy.ttf" to "font_en_DaisyScript.ttf",
        "font_en_fredokaone .ttf" to "font_en_fredokaone.ttf",
        "ja_GN_KillGothic_U_KanaNA.ttf" to "font_ja_GN_KMBFont_UB_NewstyleKanaA.ttf",
        "ja_GN_KillGothic_U_KanaNB.ttf" to "font_ja_GN_KMBFont_UB_NewstyleKanaB.ttf",
        "ja_GN_KillGothic_U_KanaO.ttf" to "font_ja_GN_KMBFont_UB_OldstyleKana.ttf",
        "ko_HSGaeulsenggak_Thin.ttf" to "font_ko_HSGaeulsenggak_Thin.ttf",
        "ko_HSGaeulsenggak.ttf" to "font_ko_HSGaeulsenggak.ttf",
        "ko_HSGyoulnoonkot.ttf" to "font_ko_HSGyoulnoonkot.ttf",
        "ko_HSDuggobi.ttf" to "font_ko_HSDuggobi.ttf",
        "ko_HSBomBaram2.ttf" to "font_ko_HSBomBaram2.ttf",
        "ja_JKG_M_3.ttf" to "font_ja_JK_Gothic_M.ttf",
        "KFhimajiFUDE.otf" to "font_ja_KFhimajiSUMI.otf",
        "KOMTIT__.ttf" to "font_en_KomikaTitle.ttf",
        "KOMTITA_.ttf" to "font_en_KomikaTitle-Axis.ttf",
        "KOMTITBR.ttf" to "font_en_KomikaTitle-Brush.ttf",
        "KOMTITE_.ttf" to "font_en_KomikaTitle-Emboss.ttf",
        "KOMTITG_.ttf" to "font_en_KomikaTitle-Ghost.ttf",
        "KOMTITK_.ttf" to "font_en_KomikaTitle-Kaps.ttf",
        "KOMTITP_.ttf" to "font_en_KomikaTitle-Paint.ttf",
        "KOMTITS_.ttf" to "font_en_KomikaTitle-Shadow.ttf",
        "KOMTITT_.ttf" to "font_en_KomikaTitle-Tall.ttf",
        "KOMTITTL.ttf" to "font_en_KomikaTitle-Tilt.ttf",
        "KOMTITW_.ttf" to "font_en_KomikaTitle-Wide.ttf",
        "KOMTITWR.ttf" to "font_en_KomikaTitle-Wired.ttf",
        "Lisbon-Script.otf" to "font_en_LisbonScript-Regular.otf",
        "Little days.ttf" to "font_en_LittleDays.ttf",
        "Little Days Alt.ttf" to "font_en_LittleDaysAlt.ttf",
        "en_luna.ttf" to "font_en_luna.ttf",
        "Maharani.otf" to "font_en_Maharani.otf",
        "en_modern_sans_light.otf" to "font_en_modern_sans_light.otf",
        "PWPerspective.ttf" to "font_en_PWPerspective.ttf",
        "PirataOne-Regular.ttf" to "font_en_PirataOne-Regular.ttf",
        "Pizza by Alfredo.ttf" to "font_en_PizzabyAlfredo.ttf",
        "PoetsenOneRegular.ttf" to "font_en_PoetsenOne-Regular.ttf",
        "RionW4.otf" to "font_ja_Rion-W4.otf",
        "SPOOKYHOUSE_.ttf" to "font_en_SPOOKYHOUSE_.ttf",
        "en_secret_code.ttf" to "font_en_secret_code.ttf",
        "en_shedaytia.ttf" to "font_en_shedaytia.ttf",
        "SkinnyChick.ttf" to "font_en_SkinnyChick.ttf",
        "The_quick_brown_fox.ttf" to "font_en_The-quick-brown-fox.ttf",

        "font_tw_delagothicone_regular.ttf" to "font_zh-tw_delagothicone_regular.ttf",
        "font_tw_dotgothic16_regular.ttf" to "font_zh-tw_dotgothic16_regular.ttf",
        "font_tw_hachimarupop_regular.ttf" to "font_zh-tw_hachimarupop_regular.ttf",
        "indie queen.ttf" to "font_en_indie_queen.ttf",
        "mini-wakuwaku.otf" to "font_ja_mini-wakuwaku.otf",
        "font_tw_mplus1p_black.ttf" to "font_zh-tw_mplus1p_black.ttf",
        "font_tw_mplus1p_bold.ttf" to "font_zh-tw_mplus1p_bold.ttf",
        "font_tw_mplus1p_extrabold.ttf" to "font_zh-tw_mplus1p_extrabold.ttf",
        "font_tw_mplus1p_light.ttf" to "font_zh-tw_mplus1p_light.ttf",
        "font_tw_mplus1p_medium.ttf" to "font_zh-tw_mplus1p_medium.ttf",
        "font_tw_mplus1p_regular.ttf" to "font_zh-tw_mplus1p_regular.ttf",
        "font_tw_mplus1p_thin.ttf" to "font_zh-tw_mplus1p_thin.ttf",
        "font_tw_mplusrounded1c_bold.ttf" to "font_zh-tw_mplusrounded1c_bold.ttf",
        "font_tw_mplusrounded1c_extrabold.ttf" to "font_zh-tw_mplusrounded1c_extrabold.ttf",
        "font_tw_mplusrounded1c_light.ttf" to "font_zh-tw_mplusrounded1c_light.ttf",
        "font_tw_mplusrounded1c_medium.ttf" to "font_zh-tw_mplusrounded1c_medium.ttf",
        "font_tw_mplusrounded1c_regular.ttf" to "font_zh-tw_mplusrounded1c_regular.ttf",
        "font_tw_mplusrounded1c_thin.ttf" to "font_zh-tw_mplusrounded1c_thin.ttf",
        "font_tw_notosanscjktc_black.otf" to "font_zh-tw_notosanscjktc_black.otf",
        "font_tw_notosanscjktc_bold.otf" to "font_zh-tw_notosanscjktc_bold.otf",
        "font_tw_notosanscjktc_light.otf" to "font_zh-tw_notosanscjktc_light.otf",
        "font_tw_notosanscjktc_medium.otf" to "font_zh-tw_notosanscjktc_medium.otf",
        "font_tw_notosanscjktc_regular.otf" to "font_zh-tw_notosanscjktc_regular.otf",
        "font_tw_notosanscjktc_thin.otf" to "font_zh-tw_notosanscjktc_thin.otf",
        "font_tw_notosansmonocjktc_bold.otf" to "font_zh-tw_notosansmonocjktc_bold.otf",
        "font_tw_notosansmonocjktc_regular.otf" to "font_zh-tw_notosansmonocjktc_regular.otf",
        "font_tw_notoseriftc_black.otf" to "font_zh-tw_notoseriftc_black.otf",
        "font_tw_notoseriftc_bold.otf" to "font_zh-tw_notoseriftc_bold.otf",
        "font_tw_notoseriftc_extralight.otf" to "font_zh-tw_notoseriftc_extralight.otf",
        "font_tw_notoseriftc_medium.otf" to "font_zh-tw_notoseriftc_medium.otf",
        "font_tw_notoseriftc_regular.otf" to "font_zh-tw_notoseriftc_regular.otf",
        "font_tw_pottaone_regular.ttf" to "font_zh-tw_pottaone_regular.ttf",
        "font_tw_rocknrollone_regular.ttf" to "font_zh-tw_rocknrollone_regular.ttf",
        "font_tw_shipporimincho_bold.ttf" to "font_zh-tw_shipporimincho_bold.ttf",
        "font_tw_shipporimincho_extrabold.ttf" to "font_zh-tw_shipporimincho_extrabold.ttf",
        "font_tw_shipporimincho_medium.ttf" to "font_zh-tw_shipporimincho_medium.ttf",
        "font_tw_shipporimincho_regular.ttf" to "font_zh-tw_shipporimincho_regular.ttf",
        "font_tw_shipporimincho_semibold.ttf" to "font_zh-tw_shipporimincho_semibold.ttf",
        "font_tw_stick_regular.ttf" to "font_zh-tw_stick_regular.ttf",
        "font_tw_yomogi_regular.ttf" to "font_zh-tw_yomogi_regular.ttf",
        "font_tw_yuseimagic_regular.ttf" to "font_zh-tw_yuseimagic_regular.ttf",

        "ja_OthutomeFont_Ver2.ttf" to "font_ja_Othutome_font_Bold.ttf",
        "KokoroMinchoutai.otf" to "font_ja_KokoroMinchoutai.otf",
        "KodomoRounded.otf" to "font_ja_KodomoRounded.otf",
        "shirokuma.ttf" to "font_ja_shirokuma.ttf",
        "HannariMincho.otf" to "font_ja_HannariMincho.otf",
        "ja_font_1_honokamin.ttf" to "font_ja_Honoka_Mincho.ttf",
        "g_squarebold_prev.ttf" to "font_ja_g_squarebold_prev.ttf",
        "KKM_AnalogTerevisionFont.ttf" to "font_ja_KKM_AnalogTerevisionFont.ttf",
        "ja_AppliMincho.otf" to "font_ja_AppliMincho.otf",
        "ja_AppliMinchoOld.otf" to "font_ja_appliMinchoOld.otf",
        "ja_AppliMinchoUD.otf" to "font_ja_AppliMinchoUD.otf",
        "AnnyantRoman.ttf" to "font_ja_AnnyantRoman.ttf",
        "ja_corpmarugo_v1.ttf" to "font_ja_Corporate_Logo_Maru.ttf",
        "ja_Mamelon.otf" to "font_ja_Mamelon.otf",
        "SourceHanSerif_Bold.otf" to "font_ja_SourceHanSerif_Bold.otf",
        "SourceHanSerif_ExtraLight.otf" to "font_ja_SourceHanSerif_ExtraLight.otf",
        "SourceHanSerif_Regular.otf" to "font_ja_SourceHanSerif_Regular.otf",
        "Genkaimincho.ttf" to "font_ja_Genkaimincho.ttf",

        "NapjakBlock.otf" to "font_ko_NapjakBlock.otf",
        "Untitled.otf" to "font_ko_Untitled.otf",
        "GabiaSolmee_Regular.otf" to "font_ko_GabiaSolmee_Regular.otf",
        "Goyang.otf" to "font_ko_Goyang.otf",
        "NanumMyeongjoOTFBold.otf" to "font_ko_NanumMyeongjoOTFBold.otf",
        "NanumMyeongjoOTF.otf" to "font_ko_NanumMyeongjoOTF.otf",
        "NanumBarunGothicOTF.otf" to "font_ko_NanumBarunGothicOTF.otf",
        "NanumBarunGothicOTFBold.otf" to "font_ko_NanumBarunGothicOTFBold.otf",
        "NanumBarunGothicOTFLight.otf" to "font_ko_NanumBarunGothicOTFLight.otf",
        "NanumBrush.ttf" to "font_ko_NanumBrush.ttf",
        "NanumPen.ttf" to "font_ko_NanumPen.ttf",
        "BMDoHyeon_OTF.otf" to "font_ko_BMDoHyeon_OTF.otf",
        "SDMiSaeng.ttf" to "font_ko_SDMiSaeng.ttf",
        "ko_BusanFont_Provisional.ttf" to "font_ko_BusanFont_Provisional.ttf",
        "Binggrae.ttf" to "font_ko_Binggrae.ttf",
        "ko_SDKukdetopokki_bBd.otf" to "font_ko_SDKukdetopokki_bBd.otf",
        "ko_SDKukdetopokki_aLt.otf" to "font_ko_SDKukdetopokki_aLt.otf",
        "Swagger.otf" to "font_ko_Swagger.otf",
        "BMYEONSUNG_OTF.otf" to "font_ko_BMYEONSUNG_OTF.otf",
        "ko_JejuGothic.ttf" to "font_ko_JejuGothic.ttf",
        "ko_JejuMyeongjo.ttf" to "font_ko_JejuMyeongjo.ttf",
        "ko_JejuHallasan.ttf" to "font_ko_JejuHallasan.ttf",
        "BMJUAOTF.otf" to "font_ko_BMJUAOTF.otf",
        "ko_TmonMonsori.ttf" to "font_ko_TmonMonsoriBlack.ttf",
        "ko_MAKGEOLLI.ttf" to "font_ko_Makgeolli.ttf",
        "ko_OSeongandHanEum_Regular.ttf" to "font_ko_OSeongandHanEum_Regular.ttf",
        "ko_OSeongandHanEum_Bold.ttf" to "font_ko_OSeong_and_HanEum_Bold.ttf",
        "BMHANNA11yrsoldOTF.otf" to "font_ko_BMHANNA11yrsoldOTF.otf",
    )

/**
 * Returns the same name table on every call, with no copy made. The Map type offers no mutating
 * methods, so callers read it but cannot add entries through this reference. A lookup such as
 * getFontCttNameMapV7toV8()["Aiko-B"] yields the pair whose first element is
 * "ctt_font_ja_Aiko-Bold". A key that is absent yields null, so callers must handle that case
 * themselves.
 */
fun getFontCttNameMapV7toV8(): Map<String, Pair<String, String>> =
    fontCttNameMapV7toV8

/**
 * Returns the same file-name table on every call, again with no copy. A lookup takes the full old
 * file name with its extension: "KOMTIT__.ttf" yields "font_en_KomikaTitle.ttf". A bare font name
 * such as "KomikaTitle" is not a key here and yields null. Callers that start from a name must use
 * the other table.
 */
fun getFontFileNameMapV7toV8(): Map<String, String> =
    fontFileNameMapV7toV8
