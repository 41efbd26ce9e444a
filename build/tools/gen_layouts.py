#!/usr/bin/env python3
"""Writes src/main/res/layout*/ files from the ViewBinding classes (databinding/), the ButterKnife
*_ViewBinding classes and a short table of layouts current code inflates directly.
Usage: gen_layouts.py <repo>"""
import subprocess
import os, re, sys, glob

REPO = sys.argv[1] if len(sys.argv) > 1 else '.'
JAVA = os.path.join(REPO, 'src/main/java')
RES = os.path.join(REPO, 'src/main/res')
DB = os.path.join(JAVA, 'com/selvatix/vimo/databinding')

ANDROID_SHORT = {  # tags LayoutInflater resolves without a package
    'View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup'}
ROOT_OF = {}
WIDGET = {'TextView', 'EditText', 'Button', 'ImageView', 'ImageButton', 'FrameLayout', 'LinearLayout',
          'RelativeLayout', 'ScrollView', 'HorizontalScrollView', 'SeekBar', 'ProgressBar', 'CheckBox',
          'RadioButton', 'RadioGroup', 'Switch', 'ListView', 'GridView', 'VideoView', 'Space',
          'ToggleButton', 'CheckedTextView', 'AutoCompleteTextView', 'NumberPicker', 'Spinner',
          'TableLayout', 'TableRow', 'GridLayout'}
KNOWN = {
    'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout',
    'Guideline': 'androidx.constraintlayout.widget.Guideline',
    'RecyclerView': 'androidx.recyclerview.widget.RecyclerView',
    'ViewPager2': 'androidx.viewpager2.widget.ViewPager2',
    'CardView': 'androidx.cardview.widget.CardView',
    'ChangeHandlerFrameLayout': 'com.bluelinelabs.conductor.ChangeHandlerFrameLayout',
}
TEXT = {'TextView', 'EditText', 'Button', 'CheckBox', 'RadioButton', 'Switch', 'SwitchCompat',
        'AppCompatButton', 'ToggleButton', 'CheckedTextView', 'AutoCompleteTextView', 'AppCompatTextView',
        'DRTextView'}
IMAGE = {'ImageView', 'ImageButton', 'AppCompatImageView', 'ImageFilterView', 'SquareImageView',
         'AppCompatImageButton', 'AngleImageView'}
LIST = {'RecyclerView', 'ViewPager', 'ViewPager2', 'ListView', 'GridView', 'ScrollView',
        'HorizontalScrollView', 'NestedScrollView', 'EventViewPager', 'VLHScrollView', 'VlloHScrollView',
        'VimoHorizontalScrollView', 'VimoScrollView', 'VerticalViewPager'}
SURFACE = {'SurfaceView', 'TextureView', 'VideoView', 'SWFView', 'SWFSurfaceView', 'YouTubePlayerView',
           'GLSurfaceView'}
BAR = {'SeekBar', 'ProgressBar', 'RoundCornerProgressBar', 'NumberProgressBar'}
GROUP = {'FrameLayout', 'LinearLayout', 'ConstraintLayout', 'RelativeLayout', 'CardView',
         'ChangeHandlerFrameLayout', 'CoordinatorLayout', 'RadioGroup', 'LinearLayoutCompat',
         'NonOverlappingFrameLayout', 'PerformClickFrameLayout', 'PerformClickLinearLayout',
         'RoundFrameLayout', 'SquareLayout', 'SegmentedGroup', 'TableLayout', 'GridLayout'}
LINEAR = {'LinearLayout', 'RadioGroup', 'LinearLayoutCompat', 'PerformClickLinearLayout', 'SegmentedGroup'}


def strip_comments(s):
    s = re.sub(r'/\*.*?\*/', '', s, flags=re.S)
    return re.sub(r'//[^\n]*', '', s)


def imports_of(src, pkg):
    m = {}
    for full in re.findall(r'^import ([\w.]+);', src, re.M):
        m[full.rsplit('.', 1)[1]] = full
    return m


def fqn(t, imps, pkg=None):
    """Class name as written in a layout tag."""
    if '.' in t and t.split('.')[0][0].islower():
        return t  # fully qualified already
    outer = t.split('.')[0]
    rest = t.split('.')[1:]
    if outer in imps:
        base = imps[outer]
    elif outer in KNOWN:
        base = KNOWN[outer]
    elif outer in WIDGET or outer in ANDROID_SHORT:
        base = outer
    elif pkg:
        base = pkg + '.' + outer
    else:
        base = outer
    if base.startswith('android.widget.') and base.rsplit('.', 1)[1] in WIDGET and not rest:
        base = base.rsplit('.', 1)[1]
    if base.startswith('android.view.') and base.rsplit('.', 1)[1] in ANDROID_SHORT and not rest:
        base = base.rsplit('.', 1)[1]
    if base == 'ViewGroup':
        base = 'FrameLayout'  # ViewGroup is abstract
    return base + ''.join('$' + r for r in rest)


def simple(tag):
    return re.split(r'[.$]', tag)[-1]


def snake(name):
    return re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', name).lower()


class Layout:
    def __init__(self, name):
        self.name = name
        self.root = 'FrameLayout'
        self.root_id = None
        self.merge = False
        self.views = []  # (id, tag, nullable, include_layout)
        self.source = ''

    def add(self, vid, tag, nullable=False, include=None):
        for v in self.views:
            if v[0] == vid:
                return
        self.views.append((vid, tag, nullable, include))


def parse_binding(path, layouts, bind2layout):
    raw = open(path).read()
    src = strip_comments(raw)
    cls = os.path.basename(path)[:-5]
    m = re.search(r'R\.layout\.(\w+)', src)
    if not m:
        return
    L = Layout(m.group(1))
    L.source = cls
    imps = imports_of(raw, None)
    L.merge = bool(re.search(r'inflater\.inflate\(R\.layout\.\w+, parent\);', src))
    rm = re.search(r'private final ([\w.]+) rootView;', src)
    L.root = fqn(rm.group(1), imps) if rm else 'View'
    body = src[src.index(' bind(@NonNull View rootView)') if ' bind(@NonNull View rootView)' in src else src.index(' bind('):]
    nullable_fields = set(re.findall(r'@Nullable\s+public final [\w.]+ (\w+);', src))
    var_id = {}
    # required lookups
    for mm in re.finditer(r'id = R\.id\.(\w+);\s*([\w.]+) (\w+) = (?:\(([\w.]+)\) )?'
                          r'(?:ViewBindings\.findChildViewById\(rootView, id\)|rootView\.findViewById\(id\))', body):
        vid, t, var, cast = mm.groups()
        var_id[var] = (vid, cast or t, False)
    for mm in re.finditer(r'([\w.]+) (\w+) = (?:\(([\w.]+)\) )?(?:ViewBindings\.findChildViewById\(rootView, '
                          r'|rootView\.findViewById\()R\.id\.(\w+)\)', body):
        t, var, cast, vid = mm.groups()
        var_id[var] = (vid, cast or t, var in nullable_fields)
    includes = {}
    for mm in re.finditer(r'(\w+Binding) (\w+) = (\w+Binding)\.bind\((\w+)\)', body):
        includes[mm.group(4)] = (mm.group(2), mm.group(3))
    # root as a field
    for mm in re.finditer(r'([\w.]+) (\w+) = \(([\w.]+)\) rootView;', body):
        L.root_id = snake(mm.group(2))
    order = [v for v in re.findall(r'\b(\w+) = ', body)]
    for var, (vid, t, nul) in var_id.items():
        nul = nul or var in nullable_fields
        if var in includes:
            L.add(vid, None, nul, includes[var][1])
        else:
            L.add(vid, fqn(t, imps), nul)
    layouts[L.name] = L
    bind2layout[cls] = L.name


# ButterKnife targets that bind a layout a ViewBinding class also names (its views are added to it)
BK_LAYOUT = {'ColorPickerController': 'controller_common_color_picker'}


def parse_butterknife(path, compiled, layouts):
    raw = open(path).read()
    src = strip_comments(raw)
    rel = os.path.relpath(path, JAVA)
    pkg = os.path.dirname(rel).replace('/', '.')
    base = os.path.basename(path).split('_ViewBinding')[0]
    outer = base.split('$')[0]
    # the file that holds the target
    cands = [f for f in glob.glob(os.path.join(os.path.dirname(path), outer + '.*'))
             if f.endswith(('.java', '.kt')) and '_ViewBinding' not in f]
    if not cands:
        outer2 = re.sub(r'(ViewHolder\w*)$', '', outer)
        cands = [f for f in glob.glob(os.path.join(os.path.dirname(path), outer2 + '.*'))
                 if f.endswith(('.java', '.kt')) and '_ViewBinding' not in f]
    if base in BK_LAYOUT:
        lay = [BK_LAYOUT[base]]
    else:
        cands = [f for f in cands if os.path.relpath(f, JAVA) in compiled]
        if not cands:
            return
        lay = []
        for f in cands:
            lay += re.findall(r'R\.layout\.(\w+)', open(f).read())
        lay = sorted(set(l for l in lay if l not in BINDING_LAYOUTS))
    if not lay:
        return
    is_vh = ('$' in base) or 'ViewHolder' in base
    ctl = [l for l in lay if l.startswith(('controller_', 'activity_'))]
    items = [l for l in lay if l not in ctl]
    targets = (items if is_vh else ctl) or lay
    imps = imports_of(raw, pkg)
    views = []
    for mm in re.finditer(r'Utils\.(findRequiredViewAsType|findRequiredView|castView|findOptionalViewAsType)'
                          r'\(\s*(?:view = Utils\.findRequiredView\(source, R\.id\.\w+, "[^"]*"\)|\w+)\s*,\s*'
                          r'R\.id\.(\w+)\s*,\s*"[^"]*"\s*(?:,\s*([\w.]+?)(?:\.class|::class\.java))?', src):
        kind, vid, t = mm.groups()
        views.append((vid, fqn(t, imps, pkg) if t else 'View'))
    for l in targets:
        L = layouts.get(l)
        if L is None:
            L = layouts[l] = Layout(l)
            L.root = 'FrameLayout'
            L.source = 'ButterKnife ' + base
        for vid, t in views:
            # a later cast to a more precise class wins
            for i, v in enumerate(L.views):
                if v[0] == vid and v[1] == 'View' and t != 'View':
                    L.views[i] = (vid, t, False, None)
            L.add(vid, t)


# Layouts current code inflates without a binding class (resources.md 7.2), ids from the code
DIRECT = {
    'deco_duration_pip': ('FrameLayout', [('action_frame_container', 'FrameLayout'), ('v_separator', 'View')]),
    'edit_crop_menu_view': ('FrameLayout', [('edit_crop_menu_left', 'ImageButton'), ('edit_crop_menu_right', 'ImageButton')]),
    'horiz_grid_comps': ('FrameLayout', [('grid_view', 'GridView')]),
    'ui_color_view': ('FrameLayout', [('color_button%d' % i, 'com.selvatix.vimo.utils.ui.UIFocusButton') for i in range(25)]),
    'ui_pagecontrol': ('FrameLayout', [('uipage_layout', 'LinearLayout')]),
    'uimedia_edit_template_view': ('FrameLayout', [('template_focus_fl', 'FrameLayout'), ('template_iv', 'ImageView')]),
}

BINDING_LAYOUTS = set()
ALL = {}  # layout name -> Layout, every one being written


def words(vid):
    w = re.sub(r'^(tv|btn|btni|ibtn|iv|et|txt|text|lbl|label)_', '', vid).replace('_', ' ').strip()
    return (w[:1].upper() + w[1:]) if w else vid


WORDS = {}  # drawable name -> the word it shows (a button with no text of its own)


def word_drawable(vid):
    """res_word_<word>: a small PNG with the button's word (from its id, without btn/button)."""
    w = re.sub(r'^(btni|ibtn|btn|button|iv|img|image)_|_(btn|button|ibtn|iv)$', '', vid)
    w = re.sub(r'^(btni|ibtn|btn|button)_|_(btn|button|ibtn)$', '', w) or vid
    name = 'res_word_' + w.lower()
    WORDS[name] = ' '.join(x.capitalize() for x in w.split('_'))
    return name


# shorter words where the button's own word does not fit its 40dp box in two lines; a '-' may end a line
SHORT_WORDS = {
    'res_word_clip_storyboard': 'Story-board',
    'res_word_deco_visibility_next': 'Deco Next', 'res_word_deco_visibility_open': 'Deco Open',
    'res_word_deco_visibility_prev': 'Deco Prev',
    'res_word_wave_visibility_next': 'Wave Next', 'res_word_wave_visibility_open': 'Wave Open',
    'res_word_wave_visibility_prev': 'Wave Prev',
    'res_word_delete_key_frame': 'Delete Keyframe',
    'res_word_edit_crop_menu_left': 'Crop Left', 'res_word_edit_crop_menu_right': 'Crop Right',
    'res_word_export_finish_alarm_off': 'Alarm Off', 'res_word_export_finish_alarm_on': 'Alarm On',
    'res_word_eyedropper': 'Eye-dropper', 'res_word_screenshot': 'Screen-shot',
    'res_word_add_actionframe': 'Add Frame', 'res_word_delete_actionframe': 'Delete Frame',
}
WORD_FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf'
WORD_W, WORD_H = 80, 64  # xhdpi px: 40x32dp, inside a 40dp button


def word_text(text):
    return text.replace(':', r'\:').replace("'", '')


def word_width(text, size):
    """Width in px of the drawn word (with its border) at that font size."""
    raw = subprocess.run(['ffmpeg', '-loglevel', 'error', '-f', 'lavfi', '-i', 'color=c=black@0.0:s=400x64,format=rgba',
                          '-vf', "drawtext=fontfile=%s:text='%s':borderw=2:bordercolor=black:fontsize=%d:x=8:y=8"
                          % (WORD_FONT, word_text(text), size), '-frames:v', '1', '-f', 'rawvideo', '-pix_fmt', 'rgba', '-'],
                         check=True, capture_output=True).stdout
    xs = [(i // 4) % 400 for i in range(3, len(raw), 4) if raw[i]]
    return max(xs) - min(xs) + 1 if xs else 0


def word_lines(word):
    """The largest font size (16 to 14 px) at which the word fits on one line, or on two (split at a
    space or after a '-')."""
    cuts = [i for i, c in enumerate(word) if c in ' -']
    for size in (16, 15, 14):
        if word_width(word, size) <= WORD_W - 2:
            return size, [word]
        for i in cuts:
            a, b = word[:i + 1].strip(), word[i + 1:].strip()
            if word_width(a, size) <= WORD_W - 2 and word_width(b, size) <= WORD_W - 2:
                return size, [a, b]
    raise SystemExit('%r does not fit a 40dp button: give it a shorter word in SHORT_WORDS' % word)


def write_word_pngs():
    """Each word as an 80x64 xhdpi PNG (40x32dp, whole inside a 40dp button), white with a black border."""
    d = os.path.join(RES, 'drawable-xhdpi')
    os.makedirs(d, exist_ok=True)
    for name, word in sorted(WORDS.items()):
        path = os.path.join(d, name + '.png')
        if os.path.exists(path):
            continue
        size, lines = word_lines(SHORT_WORDS.get(name, word))
        # baselines: one line centred on its capitals, two lines around the middle
        bases = [WORD_H // 2 + round(0.365 * size)] if len(lines) == 1 else [WORD_H // 2 - 3, WORD_H // 2 + size + 1]
        draw = ','.join("drawtext=fontfile=%s:text='%s':fontcolor=white:borderw=2:bordercolor=black:"
                        "fontsize=%d:x=(w-tw)/2:y=%d-ascent" % (WORD_FONT, word_text(t), size, b)
                        for t, b in zip(lines, bases))
        subprocess.check_call(['ffmpeg', '-loglevel', 'error', '-y', '-f', 'lavfi', '-i',
                               'color=c=black@0.0:s=%dx%d,format=rgba' % (WORD_W, WORD_H), '-vf', draw,
                               '-frames:v', '1', path])


def kind(tag):
    s = simple(tag)
    if s == 'Guideline':
        return 'guide'
    if s in TEXT or s.endswith('TextView') or s.endswith('EditText'):
        return 'text'
    if s in IMAGE:
        return 'image'
    if s in LIST:
        return 'list'
    if s in SURFACE:
        return 'surface'
    if s in BAR:
        return 'bar'
    if s in GROUP:
        return 'group'
    if s in ('View', 'Space', 'ViewStub'):
        return 'plain'
    return 'custom'


def view_xml(vid, tag, include, parent_kind, prev, ind):
    a = []
    if include:
        a.append('<include layout="@layout/%s"' % include)
        a.append('android:id="@+id/%s"' % vid)
        w, h, k = 'match_parent', 'wrap_content', 'include'
    else:
        k = kind(tag)
        if k == 'plain' and tag == 'View' and re.match(r'(btn|ibtn|button|tv|txt|text)_', vid):
            tag, k = 'TextView', 'text'  # a View field: a TextView shows the control with its word
        if '$' in tag:
            a.append('<view class="%s"' % tag)
        else:
            a.append('<%s' % tag)
        a.append('android:id="@+id/%s"' % vid)
        if k == 'guide':
            horiz = any(x in vid for x in ('top', 'bottom', 'upper', 'lower', 'horiz', 'header', 'footer', 'space'))
            pct = '0.05' if ('left' in vid or 'start' in vid or 'top' in vid or 'upper' in vid) else \
                ('0.95' if ('right' in vid or 'end' in vid or 'bottom' in vid or 'lower' in vid) else '0.5')
            a += ['android:layout_width="wrap_content"', 'android:layout_height="wrap_content"',
                  'android:orientation="%s"' % ('horizontal' if horiz else 'vertical'),
                  'app:layout_constraintGuide_percent="%s"' % pct]
            return ind + ('\n' + ind + '    ').join(a) + '/>\n'
        sizes = {'text': ('wrap_content', 'wrap_content'), 'image': ('40dp', '40dp'),
                 'list': ('match_parent', '120dp'), 'surface': ('match_parent', '160dp'),
                 'bar': ('match_parent', 'wrap_content'), 'group': ('match_parent', '64dp'),
                 'plain': ('match_parent', '4dp'), 'custom': ('match_parent', 'wrap_content')}
        w, h = sizes[k]
        if k == 'group' and ('controller_container' in vid or simple(tag) == 'ChangeHandlerFrameLayout'):
            h = '240dp'
    if parent_kind == 'constraint':
        if w == 'match_parent':
            w = '0dp'
        a.append('android:layout_width="%s"' % w)
        a.append('android:layout_height="%s"' % h)
        a.append('app:layout_constraintStart_toStartOf="parent"')
        if w == '0dp':
            a.append('app:layout_constraintEnd_toEndOf="parent"')
        a.append('app:layout_constraintTop_toBottomOf="@id/%s"' % prev if prev else
                 'app:layout_constraintTop_toTopOf="parent"')
    else:
        a.append('android:layout_width="%s"' % w)
        a.append('android:layout_height="%s"' % h)
        if parent_kind == 'relative' and prev:
            a.append('android:layout_below="@id/%s"' % prev)
    if k == 'text' and simple(tag) == 'SwitchCompat':
        # own thumb and track: the compat tints of the default ones need ColorStateListItem_android_lStar
        a.append('android:thumb="@drawable/res_switch_thumb"')
        a.append('app:track="@drawable/res_switch_track"')
        a.append('app:switchTextAppearance="@style/ResSwitchText"')
    if k == 'text':
        a.append('android:text="%s"' % words(vid))
        a.append('android:textColor="@color/text_color_default"')
        a.append('android:minHeight="32dp"')
        a.append('android:minWidth="48dp"')
        a.append('android:padding="4dp"')
        if vid.startswith(('btn', 'ibtn', 'button')):
            a.append('android:background="@drawable/res_ph_button"')
    elif k == 'image':
        s = simple(tag)
        button = 'Button' in s or vid.startswith(('btn', 'ibtn'))
        a.append('android:background="@drawable/%s"' % ('res_ph_button' if button else 'res_ph_image'))
        if button:
            a.append('android:src="@drawable/%s"' % word_drawable(vid))
        a.append('android:contentDescription="%s"' % words(vid))
    elif k == 'plain':
        a.append('android:background="@color/bg_color_sub_2"')
    elif k == 'custom':
        a.append('android:minHeight="48dp"')
    elif k == 'group' and simple(tag) in LINEAR:
        a.append('android:orientation="horizontal"')
    return ind + ('\n' + ind + '    ').join(a) + '/>\n'


INFLATES = {}  # custom view class (simple name) -> layouts it (or a superclass) inflates into itself


def scan_inflates():
    own, sup = {}, {}
    b2l = lambda b: snake(b[:-len('Binding')])
    for root, _, files in os.walk(JAVA):
        if root.startswith(DB):
            continue
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            src = strip_comments(open(os.path.join(root, f), errors='replace').read())
            c = f.rsplit('.', 1)[0]
            lays = set(b2l(b) for b in re.findall(r'(\w+Binding)\.inflate\(', src))
            lays |= set(re.findall(r'R\.layout\.(\w+)', src))
            own[c] = lays
            m = re.search(r'class %s\b[^{]*?(?:extends|:)\s*([\w.]+)' % c, src)
            if m:
                sup[c] = m.group(1).rsplit('.', 1)[-1]
    for c in own:
        lays, k, n = set(own[c]), c, 0
        while k in sup and n < 6:
            k, n = sup[k], n + 1
            lays |= own.get(k, set())
        INFLATES[c] = lays


def ids_inside(layout, layouts, seen=None):
    """Every id the layout puts in the tree, its custom views' own inflated children included."""
    seen = seen if seen is not None else set()
    if layout in seen:
        return set()
    seen.add(layout)
    ids = set()
    L = layouts.get(layout)
    if L is not None:
        for vid, tag, _, inc in L.views:
            ids.add(vid)
            ids |= ids_under(tag, inc, layouts, seen)
    else:
        path = os.path.join(RES, 'layout', layout + '.xml')
        if os.path.exists(path):
            x = open(path).read()
            ids |= set(re.findall(r'android:id="@\+id/(\w+)"', x))
            for t in re.findall(r'<([\w.]+\.\w+)\b', x):
                ids |= ids_under(t, None, layouts, seen)
            for inc in re.findall(r'layout="@layout/(\w+)"', x):
                ids |= ids_inside(inc, layouts, seen)
    return ids


def ids_under(tag, inc, layouts, seen):
    if inc:
        return ids_inside(inc, layouts, seen)
    if not tag:
        return set()
    ids = set()
    for lay in INFLATES.get(simple(tag).split('$')[-1], ()):
        ids |= ids_inside(lay, layouts, seen)
    return ids


def own_first(views, layouts):
    """A binding (and ButterKnife) finds the first view with an id in document order, children of
    custom views included: a view of the layout's own goes before an earlier custom view or include
    that holds a view with the same id."""
    out = []
    for v in views:
        at = len(out)
        for i, w in enumerate(out):
            if v[0] in ids_under(w[1], w[3], layouts, set()):
                at = i
                break
        out.insert(at, v)
    return out


# Views the code needs inside another view of the same layout (the binding names no nesting):
# layout -> {child id: parent id}; NEST_LAST: children that go after their siblings.
_CLIP_MENU_TAGGED = ['btn_resize', 'btn_layout', 'btn_bg_option', 'btn_mute', 'btn_volume', 'btn_audio_fade',
                     'btn_audio_detach', 'btn_animation', 'btn_special_effect', 'btn_speed', 'btn_duration',
                     'btn_opacity', 'btn_freeze', 'btn_chroma_key', 'btn_blur', 'btn_filter_adjust', 'btn_filter_fx',
                     'btn_reverse', 'btn_duplicate', 'btn_duplicate_as_pip', 'btn_replace', 'btn_info']
NEST = {
    # ClipMenuController: the tagged menu buttons and the settings button are ll_submenu_container's
    # children; it sets FrameLayout gravity on ll_submenu_container (inside scroll_submenu)
    'controller_clip_menu': dict([(b, 'll_submenu_container') for b in _CLIP_MENU_TAGGED] + [
        ('container_menu_settings', 'll_submenu_container'), ('btn_menu_settings', 'container_menu_settings'),
        ('ll_submenu_container', 'scroll_submenu')]),
}
NEST['controller_common_color_picker'] = {'btn_cancel2': 'container_cancel_done', 'btn_done2': 'container_cancel_done'}
NEST_LAST = {'controller_clip_menu': ('container_menu_settings',)}


def write(L, outdir, with_nullable):
    views = own_first([v for v in L.views if with_nullable or not v[2]], ALL)
    rk = kind(L.root)
    rs = simple(L.root)
    NS = 'xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
    out = ['<?xml version="1.0" encoding="utf-8"?>\n', '<!-- Made from %s -->\n' % L.source]
    root_is_group = L.merge or rk in ('group', 'list') or (rk == 'custom')
    if L.merge:
        out.append('<merge %s>\n' % NS)
        pk = 'linear'
    else:
        tag = L.root
        open_tag = ('<view class="%s" ' % tag) if '$' in tag else ('<%s ' % tag)
        attrs = [NS]
        if L.root_id:
            attrs.append('android:id="@+id/%s"' % L.root_id)
        attrs += ['android:layout_width="match_parent"', 'android:layout_height="%s"' % (
            'match_parent' if (L.name.startswith(('controller_', 'activity_')) or not root_is_group) and rk != 'image' and rk != 'text' else 'wrap_content')]
        if rk == 'image' or rk == 'text':
            attrs[-2:] = ['android:layout_width="wrap_content"', 'android:layout_height="wrap_content"']
            if rk == 'text':
                attrs += ['android:text="%s"' % words(L.root_id or L.name), 'android:textColor="@color/text_color_default"',
                          'android:minHeight="32dp"', 'android:padding="4dp"']
            else:
                attrs += ['android:background="@drawable/res_ph_image"', 'android:minWidth="40dp"', 'android:minHeight="40dp"']
                if 'Button' in rs:
                    attrs.append('android:src="@drawable/%s"' % word_drawable(L.root_id or L.name))
        elif L.name.startswith(('controller_', 'activity_')):
            attrs.append('android:background="@color/bg_color_default"')
        elif root_is_group:
            attrs.append('android:minHeight="48dp"')
        if rs in LINEAR:
            attrs.append('android:orientation="vertical"')
        if not views and not (root_is_group and not L.merge):
            out.append(open_tag + '\n    '.join(attrs) + '/>\n')
            return ''.join(out)
        if not views:
            out.append(open_tag + '\n    '.join(attrs) + '/>\n')
            return ''.join(out)
        if not root_is_group and rk != 'custom':
            raise SystemExit('%s: root %s is no ViewGroup but has children' % (L.name, L.root))
        out.append(open_tag + '\n    '.join(attrs) + '>\n')
        pk = {'ConstraintLayout': 'constraint', 'RelativeLayout': 'relative'}.get(rs, 'linear' if rs in LINEAR else 'wrap')
    ind = '    '
    wrapped = pk == 'wrap'  # a <merge> layout's views sit straight in the view that inflates it
    if wrapped:
        out.append('    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"\n        android:orientation="vertical">\n')
        ind = '        '
        pk = 'linear'
    nest = NEST.get(L.name, {})
    present = set(v[0] for v in views)
    nest = {c: p for c, p in nest.items() if p in present}

    def emit(vs, pk, ind):
        prev = None
        for vid, tag, nul, inc in vs:
            x = view_xml(vid, tag, inc, pk, prev, ind)
            if pk == 'frame' and prev:  # a later view in a frame goes to its other end
                x = x.replace('android:layout_height=', 'android:layout_gravity="end"\n%s    android:layout_height=' % ind, 1)
            if vid in nest:  # nested views sit side by side in a row or scroller
                x = x.replace('android:layout_width="match_parent"', 'android:layout_width="wrap_content"\n%s    '
                              'android:minWidth="64dp"' % ind, 1)
            kids = [v for v in views if nest.get(v[0]) == vid]
            kids = [v for v in kids if v[0] not in NEST_LAST.get(L.name, ())] + \
                [v for v in kids if v[0] in NEST_LAST.get(L.name, ())]
            if kids:
                out.append(x[:-3] + '>\n')
                emit(kids, 'frame' if simple(tag) == 'FrameLayout' else 'linear', ind + '    ')
                out.append(ind + '</%s>\n' % tag)
            else:
                out.append(x)
            if not (tag and kind(tag) == 'guide'):
                prev = vid
    emit([v for v in views if v[0] not in nest], pk, ind)
    if wrapped:
        out.append('    </LinearLayout>\n')
    out.append('</merge>\n' if L.merge else ('</view>\n' if '$' in L.root else '</%s>\n' % L.root))
    return ''.join(out)


def main():
    layouts, b2l = {}, {}
    for p in sorted(glob.glob(os.path.join(DB, '*Binding.java'))):
        parse_binding(p, layouts, b2l)
    # includes name binding classes; turn them into layout names
    for L in layouts.values():
        L.views = [(v[0], v[1], v[2], b2l.get(v[3], v[3]) if v[3] else None) for v in L.views]
    BINDING_LAYOUTS.update(layouts)
    excluded = set(open(sys.argv[2]).read().split()) if len(sys.argv) > 2 else set()
    compiled = set()
    for root, _, files in os.walk(JAVA):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), JAVA)
            if rel not in excluded:
                compiled.add(rel)
    for p in sorted(glob.glob(os.path.join(JAVA, '**/*_ViewBinding.*'), recursive=True)):
        if os.path.relpath(p, JAVA) in compiled or os.path.basename(p).split('_ViewBinding')[0] in BK_LAYOUT:
            parse_butterknife(p, compiled, layouts)
    for name, (root, views) in DIRECT.items():
        if name in layouts:
            continue
        L = layouts[name] = Layout(name)
        L.root, L.source = root, 'ids the code looks up'
        for vid, t in views:
            L.add(vid, t)
    ALL.update(layouts)
    scan_inflates()
    n = 0
    for L in layouts.values():
        if L.name == 'activity_vimo_main':
            continue  # written by hand
        base = os.path.join(RES, 'layout', L.name + '.xml')
        open(base, 'w').write(write(L, 'layout', False))
        n += 1
        if any(v[2] for v in L.views):
            d = os.path.join(RES, 'layout-sw600dp')
            os.makedirs(d, exist_ok=True)
            open(os.path.join(d, L.name + '.xml'), 'w').write(write(L, 'layout-sw600dp', True))
    write_word_pngs()
    print(n, 'layouts written,', len(WORDS), 'button words')


main()
