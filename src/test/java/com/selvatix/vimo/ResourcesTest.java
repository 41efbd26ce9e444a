/*
 * Runs three resource checks under Robolectric. The first walks the layout sources and the
 * compiled binding classes at a 360 dp and a 600 dp smallest width. It inflates each layout by the
 * id its file name resolves to and calls each binding's static inflate by reflection, collecting
 * every failure and asserting none at the end. Failures caused by a class that cannot be loaded
 * are not counted. The second checks resource names built from fixed word lists, and the third
 * checks what the bundled plist lists name.
 */
package com.selvatix.vimo;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of src/main/res inflates, and every compiled binding class binds its layout, in the
 * phone and the tablet form. A layout or binding may be passed over only when a view class it names
 * is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Copies the application configuration, so the application itself stays unchanged. At 600,
     * sw600dp-qualified resources apply; at 360 they do not. The AppCompat theme gives views their
     * theme attributes.
     */
    private static Context context(int smallestWidthDp) {
        Context app = RuntimeEnvironment.getApplication();
        Configuration c = new Configuration(app.getResources().getConfiguration());
        c.smallestScreenWidthDp = smallestWidthDp;
        return new ContextThemeWrapper(app.createConfigurationContext(c),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    /** True when t was caused by a class the build does not hold yet. */
    private static boolean missingClass(Throwable t) {
        // Walks the cause chain to its end, so an InflateException with ClassNotFoundException
        // several causes down still counts.
        for (; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {
                return true;
            }
        }
        return false;
    }

    @org.junit.Before
    public void setUpAsTheStartDoes() {
        com.syletia.vimoutil.util.DpConverter.INSTANCE.mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyLayoutInflatesAndEveryBindingBindsIt() throws Exception {
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        int bound = 0;
        for (int sw : new int[] {360, 600}) {
            Context ctx = context(sw);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // This path and the binding directory are relative, so the test must run with the
            // module directory as the working directory.
            File[] layouts = new File("src/main/res/layout").listFiles();
            for (File f : layouts) {
                // activity_vimo_main.xml becomes activity_vimo_main. A name with no compiled
                // layout gives id 0, whose inflate throws and is recorded as a failure.
                String name = f.getName().replace(".xml", "");
                int id = ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
                try {
                    // Attaching to a fresh FrameLayout lets layouts with a merge root inflate,
                    // which LayoutInflater refuses without a parent to attach to.
                    inflater.inflate(id, new FrameLayout(ctx), true);
                    inflated++;
                } catch (RuntimeException | LinkageError e) {
                    if (!missingClass(e)) {
                        Throwable r = e;
                        while (r.getCause() != null) {
                            r = r.getCause();
                        }
                        // Each entry names the width, the layout, the thrown exception and its
                        // innermost cause.
                        failures.add(sw + " " + name + ": " + e + " / " + r);
                    }
                }
            }
            File dir = new File("target/classes/com/selvatix/vimo/databinding");
            for (String file : dir.list()) {
                if (!file.endsWith("Binding.class")) {
                    continue;
                }
                // FooBinding.class gives FooBinding. Other class files in the directory are
                // skipped.
                String cls = file.replace(".class", "");
                try {
                    Class<?> b = Class.forName("com.selvatix.vimo.databinding." + cls);
                    FrameLayout parent = new FrameLayout(ctx);
                    // The flag is false because only the binding's root is checked; nothing needs
                    // adding to parent.
                    Object binding = hasAttachingInflate(b)
                            ? b.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                    .invoke(null, inflater, parent, false)
                            : b.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                                    .invoke(null, inflater, parent);
                    assertNotNull(cls, b.getMethod("getRoot").invoke(binding));
                    bound++;
                } catch (InvocationTargetException e) {
                    if (!missingClass(e.getCause())) {
                        failures.add(sw + " " + cls + ": " + e.getCause());
                    }
                } catch (RuntimeException | LinkageError e) {
                    if (!missingClass(e)) {
                        failures.add(sw + " " + cls + ": " + e);
                    }
                }
            }
        }
        // Failures from both widths are joined into one message, so a single run reports every
        // broken layout and binding.
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // This keeps a run that found nothing, such as an empty layout or binding directory, from
        // passing.
        assertTrue(inflated > 0 && bound > 0);
    }

    /**
     * Names the code builds at run time resolve: ProjectSettingsController2 reads the content-mode
     * strings unguarded (getString(0) would throw), StoreController3/4 the store item pictures.
     * The modes are ProjectProperty's CONTENT_MODE_*_STRING values.
     */
    @Test
    public void namesBuiltAtRunTimeResolve() {
        Context ctx = RuntimeEnvironment.getApplication();
        android.content.res.Resources res = ctx.getResources();
        String pkg = ctx.getPackageName();
        for (String mode : new String[] {"fit", "fill", "center"}) {
            // getIdentifier returns 0 for an absent name. For example, "fit" must resolve as
            // string project_setting_content_mode_fit and drawable create_setting_icon_fit.
            assertNotEquals(mode, 0, res.getIdentifier("project_setting_content_mode_" + mode, "string", pkg));
            assertNotEquals(mode, 0, res.getIdentifier("create_setting_icon_" + mode, "drawable", pkg));
        }
        for (String item : new String[] {"mosaic", "caption", "bgm", "effect", "transition", "adjust", "sticker",
                "label", "background", "recentstyle", "textstyle", "ad"}) {
            assertNotEquals(item, 0, res.getIdentifier("store_item_" + item, "drawable", pkg));
        }
        for (String item : new String[] {"ad", "background", "bgm", "caption", "chromakey", "filter", "frame",
                "label", "mosaic", "pip", "sfx", "sticker", "text", "transition"}) {
            assertNotEquals(item, 0, res.getIdentifier("premium_thumbnail_" + item, "drawable", pkg));
        }
    }

    /**
     * The bundled asset lists and the resources they name agree: each pack's title_<pack> (read
     * unguarded by AssetCaptionManager, AssetTextManager, AssetTransitionManager, AssetSoundManager),
     * each sound's title_<name>, each sticker tag's sticker_tag_<tag>, and the SWF each sticker,
     * label, template and transition entry names (the path rule of its manager).
     */
    @Test
    public void bundledListsNameResourcesThatExist() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        android.content.res.Resources res = ctx.getResources();
        String pkg = ctx.getPackageName();
        for (String list : new String[] {"caption/caption_asset_list.plist", "text/text_asset_list.plist",
                "transition/transition_asset_list.plist", "sound_fx/sound_fx_asset_list.plist",
                "sound_bgm/sound_bgm_asset_list.plist"}) {
            // Each list's root is an array of pack dictionaries; any other root fails the cast.
            com.dd.plist.NSArray packs = (com.dd.plist.NSArray) plist(ctx, list);
            for (int i = 0; i < packs.count(); i++) {
                com.dd.plist.NSDictionary pack = (com.dd.plist.NSDictionary) packs.objectAtIndex(i);
                String packName = pack.get("PackName").toString();
                assertNotEquals(list, 0, res.getIdentifier("title_" + packName, "string", pkg));
                com.dd.plist.NSArray assets = (com.dd.plist.NSArray) pack.get("AssetList");
                // The startsWith test in the loop condition limits this loop to the two sound
                // lists, and the next loop to the transition list. For the other lists neither
                // body runs.
                for (int j = 0; list.startsWith("sound") && j < assets.count(); j++) {
                    com.dd.plist.NSDictionary a = (com.dd.plist.NSDictionary) assets.objectAtIndex(j);
                    assertNotEquals(list, 0, res.getIdentifier("title_" + a.get("Name"), "string", pkg));
                    // The file lies under the list's folder and the pack, as
                    // sound_fx/<pack>/<FileName>. open throws when it is absent, and close
                    // releases the stream.
                    ctx.getAssets().open(list.substring(0, list.indexOf('/')) + "/" + packName + "/" + a.get("FileName")).close();
                }
                for (int j = 0; list.startsWith("transition") && j < assets.count(); j++) {
                    com.dd.plist.NSDictionary a = (com.dd.plist.NSDictionary) assets.objectAtIndex(j);
                    // The folder comes from each asset's own PackName, lowercased, not from the
                    // enclosing pack.
                    swfOpens(ctx, "transition/" + a.get("PackName").toString().toLowerCase() + "/" + a.get("Name") + ".swf");
                }
            }
        }
        com.dd.plist.NSArray tags = (com.dd.plist.NSArray) plist(ctx, "sticker/finalTagList.plist");
        for (int i = 0; i < tags.count(); i++) {
            String tag = tags.objectAtIndex(i).toString().toLowerCase();
            assertNotEquals(tag, 0, res.getIdentifier("sticker_tag_" + tag, "string", pkg));
        }
        // Each pair is a flat asset list and the asset folder its SWF paths start with.
        String[][] flat = {{"sticker/finalActorListNoTag.plist", "sticker"}, {"label/label_asset_list.plist", "label"},
                {"template/template_asset_list.plist", "template"}};
        for (String[] f : flat) {
            com.dd.plist.NSArray assets = (com.dd.plist.NSArray) plist(ctx, f[0]);
            for (int i = 0; i < assets.count(); i++) {
                com.dd.plist.NSDictionary a = (com.dd.plist.NSDictionary) assets.objectAtIndex(i);
                swfOpens(ctx, f[1] + "/" + a.get("PackName").toString().toLowerCase() + "/" + a.get("Name") + ".swf");
            }
        }
        for (String swf : new String[] {"indicator/indicator_switching.swf", "indicator/vllo_logo.swf",
                "indicator/indicator_download_loading.swf"}) {
            swfOpens(ctx, swf);
        }
    }

    private static com.dd.plist.NSObject plist(Context ctx, String path) throws Exception {
        try (java.io.InputStream in = ctx.getAssets().open(path)) {
            return com.dd.plist.PropertyListParser.parse(in);
        }
    }

    /** The asset is a movie flagstone decodes, holding a shape. */
    private static void swfOpens(Context ctx, String path) throws Exception {
        com.flagstone.transform.Movie movie = new com.flagstone.transform.Movie();
        try (java.io.InputStream in = ctx.getAssets().open(path)) {
            // decodeFromStream throws on data it cannot decode, which fails the test with that
            // exception.
            movie.decodeFromStream(in);
        }
        boolean shape = false;
        for (com.flagstone.transform.MovieTag t : movie.getObjects()) {
            shape |= t instanceof com.flagstone.transform.shape.ShapeTag;
        }
        assertTrue(path, shape);
    }

    /** A binding of a merge layout has only inflate(inflater, parent), with no attach flag. */
    private static boolean hasAttachingInflate(Class<?> b) {
        try {
            // getMethod throws NoSuchMethodException when the three-argument inflate is absent.
            b.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
