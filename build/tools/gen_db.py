#!/usr/bin/env python3
"""Writes the bundled asset databases Room copies with createFromAsset: the exact schema of each
database's _Impl (CREATE statements, identity hash in room_master_table, user_version = the
schema version), a few rows of each kind, and a placeholder file per row (solid PNG, short sine
tone) in assets. Usage: gen_db.py <repo>"""
import os, re, sys, sqlite3, struct, zlib, math, wave, json
REPO = sys.argv[1]
J = REPO + "/src/main/java/"
A = REPO + "/src/main/assets/"
RD = "com/syletia/vimomodule/resource_database/"

def png(w, h, rgb, circle=False):
    raw = b""
    for y in range(h):
        raw += b"\0"
        for x in range(w):
            inside = (not circle) or (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (w / 2) ** 2
            raw += bytes(rgb + (255,)) if inside else b"\0\0\0\0"
    def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")

def tone(path, freq, secs=0.5, rate=8000):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * freq * i / rate))) for i in range(int(secs * rate))))

def swf(w=320, h=320, rgb=(80, 160, 230), frames=10):
    """A plain SWF movie: background colour, then `frames` empty frames."""
    bits, nb = 0, 16
    vals = [0, w * 20, 0, h * 20]
    bits = nb
    acc = [(nb, 5)] + [(v, nb) for v in vals]
    out, cur, n = bytearray(), 0, 0
    for v, width in acc:
        for i in range(width - 1, -1, -1):
            cur = (cur << 1) | ((v >> i) & 1); n += 1
            if n == 8: out.append(cur); cur, n = 0, 0
    if n: out.append(cur << (8 - n))
    def tag(code, body=b""): return struct.pack("<H", (code << 6) | len(body)) + body
    body = bytes(out) + struct.pack("<HH", 24 << 8, frames) + tag(9, bytes(rgb)) + tag(1) * frames + tag(0)
    return b"FWS" + bytes([10]) + struct.pack("<I", 8 + len(body)) + body

COLORS = [(230, 80, 80), (80, 160, 230), (90, 200, 120), (240, 190, 60)]

def schema(impl):
    src = open(impl).read()
    ver = int(re.search(r"Delegate\((\d+)\)", src).group(1))
    stmts = [s.encode().decode("unicode_escape") for s in re.findall(r'\b_?db\.execSQL\("(CREATE [^"]*(?:\\"[^"]*)*)"\)', src)]
    h = re.search(r'\}, "([0-9a-f]{32})", "([0-9a-f]{32})"\)', src).group(1)
    return ver, stmts, h

def columns(stmt):
    body = stmt[stmt.index("(") + 1:]
    return re.findall(r"`([^`]+)` (TEXT|INTEGER|REAL|BLOB)( NOT NULL)?", body)

def build(asset, impl, kind, content_version, media=None, extra=None):
    ver, stmts, h = schema(J + impl)
    path = A + "pre_database_files_2/" + asset
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path): os.remove(path)
    db = sqlite3.connect(path)
    for s in stmts: db.execute(s)
    db.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    db.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", (h,))
    tables = {m.group(1): columns(s) for s in stmts for m in [re.match(r"CREATE TABLE IF NOT EXISTS `(\w+)`", s)] if m}
    names = extra.get("names") if extra else None
    names = names or ["%s_1" % kind, "%s_2" % kind]
    thumb = png(8, 8, COLORS[0])
    def row(table, idx, base):
        vals = {}
        for col, typ, nn in tables[table]:
            short = col.split("_", 1)[1] if "_" in col else col
            v = base.get(short, base.get(col))
            if v is None and nn:
                v = {"TEXT": "", "INTEGER": 0, "REAL": 0.0, "BLOB": b""}[typ]
                if short in ("type",): v = kind
                if short in ("support_type", "license_type"): v = "free"
                if short in ("available_android", "available_ios", "available"): v = 1
                if short == "index": v = idx
            vals[col] = v
        cols = ",".join("`%s`" % c for c in vals)
        db.execute("INSERT INTO `%s` (%s) VALUES(%s)" % (table, cols, ",".join("?" * len(vals))), list(vals.values()))
    if "version" in tables:
        db.execute("INSERT INTO version (version, description) VALUES(?, ?)", (content_version, "bundled placeholder content"))
    if "package" in tables:
        row("package", 0, dict({"name": "pkg_%s_basic" % kind, "display_name": "Basic", "thumbnail": thumb}, **(extra or {}).get("all", {})))
        for i, p in enumerate((extra or {}).get("packages", [])):
            row("package", i + 1, p)
    contents = []
    for i, n in enumerate(names):
        fml, ctt = "fml_" + n, ("ctt_" + n) if not n.endswith("_none") else n
        if "family" in tables:
            row("family", i, dict({"name": fml, "package_name": "pkg_%s_basic" % kind, "display_name": n, "thumbnail": png(8, 8, COLORS[i % 4], True)}, **(extra or {}).get("all", {})))
        if "content" in tables:
            fn = None
            if media == "png":
                fn = n + ".png"; os.makedirs(A + kind, exist_ok=True)
                open(A + kind + "/" + fn, "wb").write(png(32, 32, COLORS[i % 4], i % 2 == 1))
            elif media == "wav":
                per = (extra or {}).get("per", {}).get(n, {})
                fn = n + ".wav"; tone(A + kind + "/" + fn, per.get("freq", 440 * (i + 1)), per.get("duration", 0.5))
            base = {"name": ctt, "package_name": "pkg_%s_basic" % kind, "family_name": fml, "display_name": n,
                    "file_name": fn, "thumbnail": png(8, 8, COLORS[i % 4]), "need_download": 0}
            base.update((extra or {}).get("all", {}))
            base.update((extra or {}).get("content", {}))
            if n.endswith("_none") and "data" in base: base["data"] = b"{}"
            base.update((k, v() if callable(v) else v) for k, v in (extra or {}).get("per", {}).get(n, {}).items())
            contents.append((i, n, base))
        if i == 0:
            for t, p in (("new", "new_family_name"), ("hot", "hot_family_name")):
                if t in tables: db.execute("INSERT INTO `%s` (%s) VALUES(?)" % (t, p), (fml,))
    # a content may stand under several names (variants: one row per variant, each variant's rows together)
    for v in (extra or {}).get("variants", [None]):
        for i, n, base in contents:
            row("content", i, base if v is None else dict(base, name=n + v))
    for stmt in (extra or {}).get("sql", []):
        db.execute(stmt)
    for t in ("language",):
        if t in tables:
            for k, en, ko in (("Basic", "Basic", "기본"), (names[0], "First", None)):
                db.execute("INSERT INTO language (`key`, en, ko) VALUES(?,?,?)", (k, en, ko))
    db.commit()
    db.execute("PRAGMA user_version = %d" % ver)
    db.commit(); db.close()
    print("wrote", asset, "schema", ver, "content", content_version)

# tutorial videos are downloaded on first show (ctt_need_download = 1) from the download server,
# which is this machine's loopback address: nothing serves them there, so a cell stays on its
# thumbnail and spinner
TUTORIAL_VIDEOS = ["UPDATE content SET ctt_file_name = substr(ctt_name, 5) || '.mp4', ctt_need_download = 1",
                   "UPDATE content SET ctt_download_url = 'http://127.0.0.1/tutorial/' || ctt_file_name, "
                   "ctt_extra_download_url = 'http://127.0.0.1/tutorial/extra/' || ctt_file_name"]
def text_info(text, font="ctt_font_en_dejavuserif"):
    """A text content's style (VLTextInfo's JSON): one character attribute for each letter."""
    attr = lambda i: {"StrokeWidth": 0.0, "ShadowOffset": [0.0, 0.0], "ShadowBlurRadius": 0.0, "FontName": font, "FontScale": 1.0, "Index": i}
    return json.dumps({"Text": text, "Alignment": 1, "VerticalAlignment": 1, "LineSpacing": 0.2, "LetterSpacing": 0.0,
                       "DefaultTextAttribute": attr(0), "CharacterAttributesList": [attr(i) for i in range(len(text))]}).encode()
def asset_file(path):
    """The bytes of a file gen_assets.py writes, read when the database is built."""
    return lambda: open(A + path, "rb").read()
SPECS = [
    ("sticker_content.sqlite3", RD + "overlays/sticker/VLResStickerDB_Impl.java", "sticker", 33, "png",
        # the cells and the deco read the movie from the content row; the second sticker is paid
        {"content": {"data": swf(), "total_frame": 10}, "per": {"sticker_2": {"support_type": "paid"}}}),
    ("frame_content.sqlite3", RD + "overlays/sticker/frame/VLResFrameDB_Impl.java", "frame", 1, "png"),
    ("label_content.sqlite3", RD + "overlays/sticker/label/VLResLabelDB_Impl.java", "label", 1, "png",
        {"content": {"data": swf(), "total_frame": 10}, "per": {"label_2": {"support_type": "paid"}}}),
    ("caption_content.sqlite3", RD + "overlays/sticker/label/caption/VLResCaptionDB_Impl.java", "caption", 1, "png",
        {"content": {"data": swf(), "total_frame": 10}}),
    ("template_content.sqlite3", RD + "overlays/sticker/template/VLResTemplateDB_Impl.java", "template", 1, "png"),
    ("text_database_v1_aos.sqlite3", RD + "overlays/text/VLResTextDB_Impl.java", "text", 22, None,
        # the text manager leaves the last package (the user's own texts) out of the bundled list
        {"packages": [{"name": "pkg_user_created", "display_name": "User", "user_created": 1, "deletable": 1}],
         "per": {"text_1": {"info": text_info("Hello")}, "text_2": {"info": text_info("Vimo")}}}),
    ("effect_content.sqlite3", RD + "overlays/effects/VLResEffectDB_Impl.java", "effect", 5, None,
        {"names": ["effect_none", "effect_1"], "content": {"info": b"{}"}}),
    ("bgm_content.sqlite3", RD + "sound/sound_bgm/VLResBgmDB_Impl.java", "sound_bgm", 36, "wav",
        {"content": {"duration": 0.5, "tag_list": "pkg_sound_bgm_basic,calm", "tag_display_name_list": "Basic,Calm"},
         # the first track is paid
         "per": {"sound_bgm_1": {"support_type": "paid"}, "sound_bgm_2": {"duration": 12.0, "freq": 330}}}),
    ("sfx_content.sqlite3", RD + "sound/sound_fx/VLResSfxDB_Impl.java", "sound_fx", 1, "wav",
        {"content": {"duration": 0.5, "tag_list": "pkg_sound_fx_basic,beep", "tag_display_name_list": "Basic,Beep"}}),
    ("font_database.sqlite3", RD + "font/VLResFontDB_Impl.java", "font", 8, None,
        {"names": ["font_en_dejavuserif", "font_en_dejavumono"], "content": {"resource_type": "asset"},
         "sql": ["UPDATE package SET pkg_name='en'", "UPDATE family SET fml_package_name='en'", "UPDATE content SET ctt_package_name='en'",
                 "UPDATE content SET ctt_file_name='DejaVuSerif.ttf', ctt_postscript_name='DejaVuSerif' WHERE ctt_name='ctt_font_en_dejavuserif'",
                 "UPDATE content SET ctt_file_name='DejaVuMono.ttf', ctt_postscript_name='DejaVuSansMono' WHERE ctt_name='ctt_font_en_dejavumono'"]}),
    ("filter_content.sqlite3", RD + "filter/VLResFilterDB_Impl.java", "filter", 3, "png",
        {"packages": [{"name": "pkg_filter_fx_my_filter", "display_name": "My filter", "user_created": 1, "deletable": 1}],
         "per": {"filter_1": {"info": asset_file("filter_fx/basic/filter_basic_bright.json")},
                 "filter_2": {"info": asset_file("filter_fx/basic/filter_basic_mono.json")}}}),
    ("transition_content.sqlite3", RD + "transition/VLResTransitionDB_Impl.java", "transition", 11, None,
        {"names": ["transition_none", "transition_fade", "transition_swf_1"],
         "content": {"resource_type": "json", "info": b"{}", "before_ratio": 0.5, "default_duration": 1.0, "max_duration": 3.0,
                     "min_duration": 0.1, "has_sound": 0, "has_transparent": 0, "require_clip_overlap": 1, "bg_color": 0, "adjustable_duration": 1},
         "sql": ["UPDATE content SET ctt_resource_type='none', ctt_info=NULL, ctt_default_duration=0.0, ctt_adjustable_duration=0 WHERE ctt_name='transition_none'",
                 "UPDATE content SET ctt_resource_type='swf', ctt_info=NULL, ctt_data=X'%s', ctt_require_clip_overlap=0 WHERE ctt_name='ctt_transition_swf_1'" % swf().hex()]}),
    ("blend_content.sqlite3", RD + "blend/VLResBlendDB_Impl.java", "blend", 1, None,
        {"names": ["blend_normal", "blend_multiply"], "per": {"blend_normal": {"name": "blend_mode_normal_normal"}, "blend_multiply": {"name": "blend_mode_darken_multiply"}}}),
    ("bg_image_content.sqlite3", RD + "bg/VLResBGImageDB_Impl.java", "bg_image", 1, "png"),
    ("media_stock_content.sqlite3", RD + "media_stock/VLResMediaStockDB_Impl.java", "media_stock", 1, None, {"content": {"duration": 3.0, "aspect_ratio": 1.0},
         # the code names a stock item's files by its family: fml_X -> X_h264_preview / _sd / _hd / _fhd / _4k;
         # each family's rows name its one bundled video (gen_assets.py writes media_stock/X.mp4, 3 s, 1:1)
         "variants": ["_h264_preview", "_h264_sd", "_h264_hd", "_h264_fhd", "_h264_4k"],
         "per": {"media_stock_1": {"file_name": "media_stock_1.mp4"}, "media_stock_2": {"file_name": "media_stock_2.mp4"}}}),
    ("tutorial_content.sqlite3", "com/selvatix/vimo/controllers/tutorial/tutorial_room/VLResTutorialDB_Impl.java", "tutorial", 1, None,
        {"content": {"description": "How to start"}, "sql": TUTORIAL_VIDEOS}),
    ("pre_tutorial_content.sqlite3", "com/selvatix/vimo/controllers/tutorial/tutorial_room/TutorialDatabase_Impl.java", "tutorial", 4, None,
        {"content": {"description": "How to start"}, "sql": TUTORIAL_VIDEOS}),
    ("asset_language_contents_aos.sqlite3", RD + "localization/LangDatabase_Impl.java", "language", 16, None),
]
def keyframes(layer, values):
    n = len(values) - 1
    return json.dumps({layer: {"is_multi": True, "kf_list": [
        {"time": [int(1000000 * i / n), 1000000, 1, 0], "inter_f": 0, "inter_e": 0, "attr": {"v": v}} for i, v in enumerate(values)]}}).encode()
CURVES = {"in": [0.0, 1.0], "out": [1.0, 0.0], "overall": [1.0, 0.5, 1.0]}
# content version of each animation database = numRecentNew of its manager
VERSIONS = {("clip", "in"): 3, ("clip", "out"): 2, ("clip", "overall"): 2, ("deco", "in"): 3, ("deco", "out"): 3, ("deco", "overall"): 2}
for kind in ("clip", "deco"):
    for part in ("in", "out", "overall"):
        SPECS.append(("%s_visual_ani_%s_content.sqlite3" % (kind, part), RD + "animation/visual/VLResVisualAniDB_Impl.java",
                      "visual_animation", VERSIONS[(kind, part)], None, {"names": ["animation_none", "%s_ani_%s_1" % (kind, part)], "all": {"track": part},
                                                     "content": {"default_duration": 0.5, "max_duration": 5.0, "min_duration": 0.1,
                                                                 "anchor": "center", "data": keyframes("opacity", CURVES[part])}}))
for part in ("in", "out"):
    SPECS.append(("audio_ani_%s_content.sqlite3" % part, RD + "animation/audio/VLResAudioAniDB_Impl.java",
                  "audio_animation", 1, None, {"names": ["animation_none", "audio_ani_%s_1" % part], "all": {"track": part},
                                               "content": {"default_duration": 1.0, "max_duration": 10.0, "min_duration": 0.1,
                                                           "data": keyframes("volume", CURVES[part])}}))
if __name__ == "__main__":
    only = sys.argv[2:]
    for s in SPECS:
        if not only or any(o in s[0] for o in only): build(*s)
