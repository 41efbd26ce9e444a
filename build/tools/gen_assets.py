#!/usr/bin/env python3
"""Writes src/main/assets (but the asset databases) and the strings/drawables the bundled lists name.

Usage: gen_assets.py <worktree>
Every list is written in the form its parser reads (see the comment at each part). SWF movies come
from swf/MakeSwf.java (com.flagstone:transform), images from ffmpeg, fonts are copies of the
machine's DejaVu fonts under the names the code and the lists give.
"""
import json, os, plistlib, shutil, subprocess, sys

WT = sys.argv[1]
A = WT + '/src/main/assets/'
RES = WT + '/src/main/res/'
TOOLS = os.path.dirname(os.path.abspath(__file__))
JAR = os.path.expanduser('~/.m2/repository/com/flagstone/transform/3.0.2/transform-3.0.2.jar')
FONT_DIR = '/usr/share/fonts/truetype/dejavu/'
FONT_FILE = FONT_DIR + 'DejaVuSans.ttf'

STRINGS = {}      # name -> text, written to values/strings_assets.xml
DRAWABLES = {}    # name -> (colour, word), written as drawable/<name>.xml


def out(path):
    p = A + path
    os.makedirs(os.path.dirname(p), exist_ok=True)
    return p


def write_plist(path, obj):
    with open(out(path), 'wb') as f:
        plistlib.dump(obj, f, fmt=plistlib.FMT_XML, sort_keys=True)


def write_json(path, obj):
    with open(out(path), 'w') as f:
        json.dump(obj, f, indent=2, ensure_ascii=False)
        f.write('\n')


def swf(path, rgb, shape='rect', w=200, h=200, frames=24):
    subprocess.check_call(['java', '-cp', JAR + ':' + TOOLS + '/swf', 'MakeSwf', out(path), rgb,
                           str(w), str(h), str(frames), shape])


def image(path, rgb, word, w=96, h=96):
    """A small picture of one colour with a word on it (PNG or JPEG by the file's extension)."""
    text = word.replace(':', r'\:').replace("'", '')
    vf = ("drawtext=fontfile=%s:text='%s':fontcolor=white:fontsize=%d:x=(w-tw)/2:y=(h-th)/2"
          % (FONT_FILE, text, max(10, min(h // 3, int(1.6 * w / max(len(word), 1))))))
    subprocess.check_call(['ffmpeg', '-loglevel', 'error', '-y', '-f', 'lavfi', '-i',
                           'color=c=0x%s:s=%dx%d' % (rgb, w, h), '-vf', vf, '-frames:v', '1',
                           out(path)])


def words(name):
    return ' '.join(p.capitalize() for p in name.split('_'))


# ---------------------------------------------------------------- indicators (DecoCommonDefs, SWFControllerFactory)
swf('indicator/indicator_switching.swf', '3366CC', 'circle', 120, 120)
swf('indicator/vllo_logo.swf', 'E0457B', 'rect', 240, 120)
swf('indicator/indicator_download_loading.swf', '2E9E5B', 'circle', 120, 120)
# the export watermark (WatermarkHelper's AssetPath)
swf('actor/swf/watermark/watermark.swf', '95A5A6', 'rect', 160, 60)

# ---------------------------------------------------------------- captions (AssetCaptionManager)
# An array of packs {PackName, AssetList}; each asset {Name, PackName, FileName, Label, Caption}.
# Files: caption/<PackName>/<FileName>, thumbnail caption/<PackName>/<Name>.png; title_<PackName>.
def label_info(text, w, h):
    # ProjectCompat.convertLabelInfoV515 turns TextRegionSize and each frame's point from "{x, y}".
    return {'Text': text, 'FontName': 'Default', 'TextRegionSize': '{%d, %d}' % (w, h), 'Masked': False,
            'TextActionFrame': [{'frame': 0, 'point': '{0, 0}', 'rotate': 0.0, 'scale': 1.0, 'alpha': 1.0}]}


caption_packs = []
for pack, rgb, names in [('basic', 'C0392B', ['caption_basic_01', 'caption_basic_02'])]:
    assets = []
    for n in names:
        assets.append({'Name': n, 'PackName': pack, 'FileName': n + '.swf', 'SupportType': 'Free',
                       'Label': label_info('Title', 300, 80),
                       'Caption': {'Text': 'Caption', 'FontName': 'Default', 'BgColor': 'ff000000',
                                   'Size': 24, 'NameRegionSize': '{300, 60}'}})
        swf('caption/%s/%s.swf' % (pack, n), rgb)
        image('caption/%s/%s.png' % (pack, n), rgb, 'Caption')
    caption_packs.append({'PackName': pack, 'SupportType': 'Free', 'AssetList': assets})
    STRINGS['title_' + pack] = words(pack)
write_plist('caption/caption_asset_list.plist', caption_packs)

# ---------------------------------------------------------------- labels (AssetLabelManager)
# A flat array of {Name, PackName, Label}; file label/<packname lower>/<Name>.swf.
labels = []
for n in ['label_basic_01', 'label_basic_02']:
    labels.append({'Name': n, 'PackName': 'Basic', 'SupportType': 'Free', 'Label': label_info('Label', 300, 80)})
    swf('label/basic/%s.swf' % n, 'D35400')
write_plist('label/label_asset_list.plist', labels)

# ---------------------------------------------------------------- templates (AssetTemplateManager)
# A flat array of {Name, PackName}; template/<packname lower>/<Name>.swf and .png.
templates = []
for n in ['template_basic_01', 'template_basic_02']:
    templates.append({'Name': n, 'PackName': 'Basic', 'SupportType': 'Free'})
    swf('template/basic/%s.swf' % n, '8E44AD', 'rect', 320, 180)
    image('template/basic/%s.png' % n, '8E44AD', 'Template')
write_plist('template/template_asset_list.plist', templates)

# ---------------------------------------------------------------- text styles (AssetTextManager)
# An array of packs {PackName, AssetList}; assets {Name, PackName}; title_<PackName>.
write_plist('text/text_asset_list.plist', [
    {'PackName': 'basic', 'SupportType': 'Free',
     'AssetList': [{'Name': 'text_basic_01', 'PackName': 'basic', 'SupportType': 'Free'},
                   {'Name': 'text_basic_02', 'PackName': 'basic', 'SupportType': 'Free'}]}])
STRINGS['title_basic'] = 'Basic'

# ---------------------------------------------------------------- transitions
# AssetTransitionManager: packs {PackName, AssetList [{Name, PackName}]}, transition/<pack lower>/<Name>.swf.
# TransitionManager: transition/transition_info_list.json, Gson into TransitionPack/TransitionInfo;
# icons transition/<packName>/<iconName>.png, strings title_<packName>, title_<item name>,
# pack icon drawable <iconName>.
trans = ['transition_basic_fade', 'transition_basic_wipe']
write_plist('transition/transition_asset_list.plist', [
    {'PackName': 'basic', 'SupportType': 'Free',
     'AssetList': [{'Name': n, 'PackName': 'basic', 'SupportType': 'Free'} for n in trans]}])
items = []
for n in trans:
    swf('transition/basic/%s.swf' % n, '16A085')
    image('transition/basic/%s.png' % n, '16A085', words(n.split('_')[-1]))
    STRINGS['title_' + n] = words(n.split('_')[-1])
    items.append({'name': n, 'packName': 'basic', 'displayName': words(n.split('_')[-1]), 'iconName': n,
                  'supportType': 'Free', 'actionType': 'code', 'resourceType': 'SWF',
                  'requireClipOverlap': True, 'defaultDuration': 1.0, 'minDuration': 0.5,
                  'maxDuration': 2.0, 'beforeRatio': 0.5, 'hasSound': False, 'soundFxID': 'none',
                  'fileName': n + '.swf', 'bgColor': 'ff000000'})
write_json('transition/transition_info_list.json', [
    {'packName': 'basic', 'displayName': 'Basic', 'iconName': 'transition_pack_basic', 'resourceType': 'SWF',
     'supportType': 'Free', 'transitionList': items}])
DRAWABLES['transition_pack_basic'] = ('#FF16A085', 'Basic')

# ---------------------------------------------------------------- stickers (AssetStickerManager)
# finalActorListNoTag.plist: array of {Name, PackName} -> sticker/<packname lower>/<Name>.swf
# finalTagToActorNames.plist: {tag: [Name, ...]}; finalTagList.plist: [tag, ...], the first is "all".
# sticker_tag_<tag lower> strings give the tags' display names.
stickers = {'sticker_basic_heart': ('E74C3C', 'circle', ['Love', 'Lovely']),
            'sticker_basic_star': ('F1C40F', 'rect', ['Happy', 'Party']),
            'sticker_basic_cat': ('7F8C8D', 'circle', ['Animal', 'Cute'])}
tags = ['All', 'New']
tag_map = {'New': list(stickers)}
for n, (rgb, shape, ts) in stickers.items():
    swf('sticker/basic/%s.swf' % n, rgb, shape)
    for t in ts:
        if t not in tags:
            tags.append(t)
        tag_map.setdefault(t, []).append(n)
write_plist('sticker/finalActorListNoTag.plist',
            [{'Name': n, 'PackName': 'Basic', 'SupportType': 'Free'} for n in stickers])
write_plist('sticker/finalTagToActorNames.plist', tag_map)
write_plist('sticker/finalTagList.plist', tags)
for t in tags:
    STRINGS['sticker_tag_' + t.lower()] = t

# ---------------------------------------------------------------- filters (AssetFilterManager)
# Packs {PackName, DisplayName, AssetList [{Name, PackName, FileName}]}; the file
# filter_fx/<PackName>/<FileName> holds FilterCodeGenerator's JSON ({filterName, subfilters}),
# the thumbnail filter_fx/<PackName>/<Name>.jpg.
filters = {'filter_basic_mono': [{'isEnabled': True, 'fxcode': 'FX_GRAY'}],
           'filter_basic_bright': [{'isEnabled': True, 'fxcode': 'FX_BRICTR', 'brightness': 1.2, 'contrast': 1.1}],
           'filter_basic_vivid': [{'isEnabled': True, 'fxcode': 'FX_SATUR', 'saturation': 1.5}]}
fassets = []
for n, subs in filters.items():
    write_json('filter_fx/basic/%s.json' % n, {'filterName': n, 'isEnabled': True, 'subfilters': subs})
    image('filter_fx/basic/%s.jpg' % n, '2C3E50', words(n.split('_')[-1]))
    fassets.append({'Name': n, 'PackName': 'basic', 'FileName': n + '.json', 'SupportType': 'Free'})
write_plist('filter_fx/filter_fx_asset_list.plist',
            [{'PackName': 'basic', 'DisplayName': 'Basic', 'SupportType': 'Free', 'AssetList': fassets}])

# ---------------------------------------------------------------- sounds (AssetSoundManager)
# Packs {PackName, AssetList [{Name, FileName}]}; files <category>/<PackName>/<FileName>;
# strings title_<PackName> and title_<Name> (both read unguarded).
def tone(path, freq, secs):
    subprocess.check_call(['ffmpeg', '-loglevel', 'error', '-y', '-f', 'lavfi', '-i',
                           'sine=frequency=%d:duration=%s' % (freq, secs), '-ac', '1', '-b:a', '64k', out(path)])


sound_lists = {'sound_fx': [('animal', [('sound_fx_animal_bow_wow', None)])],
               'sound_bgm': [('calm', [('sound_bgm_calm_morning', 330), ('sound_bgm_calm_evening', 262)])]}
for cat, packs in sound_lists.items():
    plist = []
    for pack, snds in packs:
        assets = []
        for n, freq in snds:
            if freq is None:
                shutil.copy(A + 'sound_fx/sound_fx_animal_bow_wow.mp3', out('%s/%s/%s.mp3' % (cat, pack, n)))
            else:
                tone('%s/%s/%s.mp3' % (cat, pack, n), freq, 3)
            assets.append({'Name': n, 'PackName': pack, 'FileName': n + '.mp3', 'SupportType': 'Free'})
            STRINGS['title_' + n] = words('_'.join(n.split('_')[3:]))
        plist.append({'PackName': pack, 'SupportType': 'Free', 'AssetList': assets})
        STRINGS['title_' + pack] = words(pack)
    write_plist('%s/%s_asset_list.plist' % (cat, cat), plist)

# ---------------------------------------------------------------- media stock (VLAssetMediaStockManager)
# One H.264 video per stock family, media_stock/<family>.mp4 (the file_name of its rows in
# media_stock_content.sqlite3, written by gen_db.py, whose duration and aspect ratio it has); the
# manager copies it to filesDir/media_stock, where its contents' localFullPath points.
def video(path, rgb, secs, w=64, h=64, fps=10):
    subprocess.check_call(['ffmpeg', '-loglevel', 'error', '-y', '-f', 'lavfi', '-i',
                           'color=c=0x%s:s=%dx%d:r=%d:d=%s' % (rgb, w, h, fps, secs), '-c:v', 'libx264',
                           '-profile:v', 'baseline', '-pix_fmt', 'yuv420p', '-an', out(path)])


for n, rgb in (('media_stock_1', 'E65050'), ('media_stock_2', '50A0E6')):
    video('media_stock/%s.mp4' % n, rgb, 3)

# ---------------------------------------------------------------- fonts (BasicFontManager, manager/FontManager)
# Packs keyed by PackName "en", "ko", "ja"; FONT_ASSET entries {Type, Name, DisplayName, FileName}
# open fonts/<pack>/<FileName>; thumbnails fonts/<pack>/font_<pack>_<name lower>.png and the
# drawable font_<pack>_<name lower> (where that is a valid resource name).
fonts = {'en': [('PoetsenOne-Regular', 'DejaVuSans-Bold.ttf'), ('DejaVuSerif', 'DejaVuSerif.ttf'),
                ('DejaVuMono', 'DejaVuSansMono.ttf')],
         'ko': [('DejaVuSansCondensed', 'DejaVuSansCondensed.ttf')],
         'ja': [('DejaVuSerifCondensed', 'DejaVuSerifCondensed.ttf')]}
fplist = []
for pack, fs in fonts.items():
    assets = []
    for name, src in fs:
        shutil.copy(FONT_DIR + src, out('fonts/%s/%s.ttf' % (pack, name)))
        thumb = 'font_%s_%s' % (pack, name.lower())
        image('fonts/%s/%s.png' % (pack, thumb), '34495E', name.split('-')[0], 160, 48)
        if '-' not in thumb:
            DRAWABLES[thumb] = ('#FF34495E', name)
        assets.append({'Type': 'FONT_ASSET', 'Name': name, 'DisplayName': name.split('-')[0],
                       'FileName': name + '.ttf', 'SupportType': 'Free', 'LicenseType': 'OFL'})
    fplist.append({'PackName': pack, 'AssetList': assets})
write_plist('fonts/font_asset_list.plist', fplist)

# ---------------------------------------------------------------- compat remaps (ProjectCompat)
# RemapActorV6.plist: {PackName: {old: new}, Name: {old: new}}; remapBGMV6.plist: {old: new}.
write_plist('compat/RemapActorV6.plist', {'PackName': {}, 'Name': {}})
write_plist('compat/remapBGMV6.plist', {})

# ---------------------------------------------------------------- colours (ColorManager2)
# Gson lists of packs. Solid: {name, mainColor, items [{name, color}]}; pattern: {name, items [{name,
# supportType, fileName}]} with pictures color/pattern/<fileName>; gradient: {name, items [{name,
# supportType, type, colors, locations, positions}]}. Colours are "AARRGGBB" hex text; support types
# are lower-case here ("free"), as the colour lists read them.
solid = [('red', ['FFDE413A', 'FFB84A61', 'FFFFBEAE']), ('orange', ['FFEC9B55', 'FFF7BB7B', 'FFDC8E6A']),
         ('yellow', ['FFF3CF55', 'FFF4C264', 'FFE3D7B5']), ('green', ['FF005E25', 'FF83B14E', 'FFA1DFB0']),
         ('blue', ['FF09585D', 'FF578CA9', 'FF92ABD1']), ('purple', ['FF353758', 'FF774F8D', 'FFB181AA']),
         ('mono', ['FF000000', 'FF808080', 'FFFFFFFF'])]
write_json('color/color_info_list.json', [
    {'name': n, 'mainColor': cs[0], 'items': [{'name': '%s_%d' % (n, i + 1), 'color': c} for i, c in enumerate(cs)]}
    for n, cs in solid])
patterns = [('pattern_dots', '2980B9'), ('pattern_stripes', '27AE60')]
for n, rgb in patterns:
    image('color/pattern/%s.png' % n, rgb, words(n.split('_')[-1]), 64, 64)
write_json('color/pattern_info_list.json', [
    {'name': 'basic', 'items': [{'name': n, 'supportType': 'free', 'fileName': n + '.png'} for n, _ in patterns]}])
write_json('color/gradient_info_list.json', [
    {'name': 'basic', 'items': [
        {'name': 'gradient_sunset', 'supportType': 'free', 'type': 'linear', 'colors': ['FFF39C12', 'FFC0392B'],
         'locations': [0.0, 1.0], 'positions': [[0.5, 0.0], [0.5, 1.0]]},
        {'name': 'gradient_sea', 'supportType': 'free', 'type': 'radial', 'colors': ['FF1ABC9C', 'FF2C3E50'],
         'locations': [0.0, 1.0], 'positions': [[0.5, 0.5], [1.0, 0.5]]}]}])

# ---------------------------------------------------------------- test automation (TAScriptEngine)
# An array of TAScenario {scenarioName, comment, commandList}; a command is "name, arg, ...".
write_json('testScripts/basic_visit_all.json', [
    {'scenarioName': 'main', 'comment': 'visit the main screens and come back',
     'commandList': ['--- start on the project list', 'waitScreen, ProjectListTA, 10000',
                     'run, visit_store', 'waitMillis, 500', 'finish']},
    {'scenarioName': 'visit_store', 'comment': 'open the store and go back',
     'commandList': ['pushStepDelay', 'stepDelay, 300', 'waitScreen, StoreTA, 5000', 'popStepDelay']}])

# ---------------------------------------------------------------- help (TutorialDataProvider, FAQItemController)
# An array of {category, questions [{question, answer [{type: text|url|image, value}]}]};
# an image answer names a file under faq/.
image('faq/faq_timeline.png', '2980B9', 'Timeline', 240, 135)
image('faq/faq_export.png', 'C0392B', 'Export', 240, 135)
write_json('faq/faq_list.json', [
    {'category': 'Editing', 'questions': [
        {'question': 'How do I trim a clip?', 'answer': [
            {'type': 'text', 'value': 'Select the clip on the timeline and drag either edge.'},
            {'type': 'image', 'value': 'faq_timeline.png'}]},
        {'question': 'How do I add music?', 'answer': [
            {'type': 'text', 'value': 'Open the music menu and pick a track or a file of your own.'}]}]},
    {'category': 'Export', 'questions': [
        {'question': 'Where is my exported video?', 'answer': [
            {'type': 'text', 'value': 'Exported videos are saved to the gallery, in the Movies folder.'},
            {'type': 'image', 'value': 'faq_export.png'}]}]}])
# in the order the code opens it at: the sound picker's licence link at 1 (Music), the font
# picker's at 3 (Fonts); the help screen at 0
write_json('faq/copyright_list.json', [
    {'category': 'General', 'questions': [
        {'question': 'Who owns the videos I make?', 'answer': [
            {'type': 'text', 'value': 'The videos you make are yours.'}]}]},
    {'category': 'Music', 'questions': [
        {'question': 'May I use the bundled music in my videos?', 'answer': [
            {'type': 'text', 'value': 'Yes, the bundled tracks may be used in the videos you make.'},
            {'type': 'url', 'value': 'Details: http://localhost/copyright'}]}]},
    {'category': 'Sound effects', 'questions': [
        {'question': 'May I use the bundled sound effects?', 'answer': [
            {'type': 'text', 'value': 'Yes, the bundled sound effects may be used in the videos you make.'}]}]},
    {'category': 'Fonts', 'questions': [
        {'question': 'Which licence do the fonts have?', 'answer': [
            {'type': 'text', 'value': 'The bundled fonts are DejaVu fonts under their free licence.'}]}]}])

# ---------------------------------------------------------------- resources the lists name
def esc(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'")


with open(RES + 'values/strings_assets.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Looked up by name at run time for the names'
            ' the bundled asset lists use (written by gen_assets.py) -->\n<resources>\n')
    for k in sorted(STRINGS):
        f.write('    <string name="%s">%s</string>\n' % (k, esc(STRINGS[k])))
    f.write('</resources>\n')

for name, (c, word) in DRAWABLES.items():
    with open(RES + 'drawable/%s.xml' % name, 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder: %s -->\n'
                '<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="rectangle">\n'
                '    <solid android:color="%s"/>\n    <corners android:radius="4dp"/>\n'
                '    <size android:width="48dp" android:height="48dp"/>\n</shape>\n' % (word, c))
print('strings', len(STRINGS), 'drawables', len(DRAWABLES))
