#!/usr/bin/env python3
"""Plain placeholder drawables: one solid shape each; colour by what the name says; _on/_off and
other state pairs in clearly different colours; PNGs (zlib) where code decodes a bitmap."""
import os, re, sys, zlib, struct, hashlib
D = sys.argv[1] + '/src/main/res/drawable/'
PNG_NAMES = {'ani_sample_image1', 'ani_sample_image2', 'animation_thumbnail_new2', 'myfilter_thumbnail_image',
             'clip_icon_mosaic', 'editor_arrangement_icon_effect', 'editor_arrangement_icon_filter',
             'editor_decotimeline_icon_bgm', 'editor_decotimeline_icon_effect', 'editor_decotimeline_icon_filter2',
             'editor_decotimeline_icon_mosaic', 'editor_decotimeline_icon_sfx', 'editor_decotimeline_icon_voice',
             'editor_top_icon_tutorial'}
# names code builds at run time (resources.md 9.1)
RUNTIME = ['store_item_' + n for n in ('mosaic', 'caption', 'bgm', 'effect', 'transition', 'adjust', 'sticker',
                                        'label', 'background', 'recentstyle', 'textstyle', 'ad')] + \
          ['premium_thumbnail_' + n for n in ('ad', 'background', 'bgm', 'caption', 'chromakey', 'filter', 'frame',
                                               'label', 'mosaic', 'pip', 'sfx', 'sticker', 'text', 'transition')] + \
          ['create_setting_icon_' + n for n in ('fit', 'fill', 'center')]
# colour by the thing the name is about (first match wins)
THING = [('premium', '#FFE0A526'), ('lock', '#FFE0A526'), ('reward', '#FFE0A526'), ('record', '#FFD93B3B'),
         ('shoot', '#FFD93B3B'), ('stop', '#FFD93B3B'), ('play', '#FF2E8B57'), ('pause', '#FFE08A26'),
         ('bgm', '#FF7A4FD6'), ('sound', '#FF7A4FD6'), ('sfx', '#FF9C5FE0'), ('voice', '#FFB04FD6'),
         ('filter', '#FF1E9AA8'), ('effect', '#FF1FB89A'), ('mosaic', '#FF8A6D3B'), ('sticker', '#FFE0568A'),
         ('text', '#FF3A78D6'), ('caption', '#FF3A5FD6'), ('label', '#FF5A7FE0'), ('transition', '#FF4FA3D6'),
         ('instagram', '#FFC13584'), ('youtube', '#FFFF0000'), ('check', '#FF2E8B57'), ('transparent', '#00000000'),
         ('pattern', '#FFBFBFBF'), ('ring', '#FF9AA0A6'), ('line', '#FFBFBFBF'), ('clip', '#FF3A78D6'),
         ('deco', '#FF7A4FD6'), ('project', '#FF2E6FB0'), ('main', '#FF3A78D6'), ('banner', '#FF2C4F7C'),
         ('store', '#FFE0A526'), ('red', '#FFD93B3B'), ('green', '#FF2E8B57'), ('blue', '#FF3A78D6'),
         ('yellow', '#FFE0C026'), ('purple', '#FF7A4FD6'), ('gray', '#FF8A8F98'), ('white', '#FFF0F0F0')]
OFF = '#FF5A6270'   # every off / none / unselected form
ON_SUFFIX = re.compile(r'_(on|sel|selected|active|check|clicked|focus)$')
OFF_SUFFIX = re.compile(r'_(off|none|nor|normal|unfocus|inactive)$')


def colour(name):
    if OFF_SUFFIX.search(name) or (name + '_on') in ALL:
        return OFF
    for k, c in THING:
        if k in name:
            return c
    h = hashlib.md5(name.encode()).digest()  # other icons: a steady mid colour of their own
    return '#FF%02X%02X%02X' % (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)


def shape_xml(name, c):
    oval = any(k in name for k in ('ring', 'round', 'circle', 'page_', 'badge', 'icon_check', 'dot'))
    ring = 'ring' in name
    body = ('<stroke android:width="2dp" android:color="%s"/>' % c) if ring else ('<solid android:color="%s"/>' % c)
    w, h = ('48dp', '48dp')
    if 'banner' in name or 'thumbnail' in name or name.startswith(('store_item_', 'premium_thumbnail_')):
        w, h = '160dp', '90dp'
    elif 'line_h' in name:
        w, h = '48dp', '1dp'
    elif 'line_v' in name:
        w, h = '1dp', '48dp'
    corner = '' if oval else '<corners android:radius="%s"/>' % ('4dp' if 'shape_' not in name else '10dp')
    return ('<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder: %s -->\n'
            '<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="%s">\n'
            '    %s%s\n    <size android:width="%s" android:height="%s"/>\n</shape>\n'
            % (name.replace('_', ' '), 'oval' if oval else 'rectangle', body, corner, w, h))


def png(path, c, w=48, h=48):
    a, r, g, b = (int(c[i:i + 2], 16) for i in (1, 3, 5, 7))
    row = b'\x00' + bytes([r, g, b, a]) * w
    raw = row * h
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)


ALL = set()
names = sorted(set(f[:-4] for f in os.listdir(D) if f.endswith(('.xml', '.png'))) | set(RUNTIME))
ALL.update(names)
mine = {'res_ph_button', 'res_ph_image', 'res_switch_thumb', 'res_switch_track'}
for n in names:
    if n in mine:
        continue
    for ext in ('.xml', '.png'):
        if os.path.exists(D + n + ext):
            os.remove(D + n + ext)
    c = colour(n)
    if n in PNG_NAMES:
        big = 'sample' in n or 'thumbnail' in n
        png(D + n + '.png', c, 64 if big else 48, 64 if big else 48)
    else:
        open(D + n + '.xml', 'w').write(shape_xml(n, c))
print(len(names))
