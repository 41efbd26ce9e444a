// Writes a small SWF movie of one plain shape with com.flagstone:transform.
// Usage: java MakeSwf out.swf RRGGBB [width height frames shape]
// shape: rect | circle. The shape sits on layer 1 for every frame.
import com.flagstone.transform.*;
import com.flagstone.transform.datatype.*;
import com.flagstone.transform.fillstyle.SolidFill;
import com.flagstone.transform.util.shape.Canvas;
import java.io.File;

/**
 * Later arguments are optional and positional, so a frame count can only be given after a width
 * and a height.
 */
public class MakeSwf {
    public static void main(String[] a) throws Exception {
        File out = new File(a[0]);
        // a[1] is read as hexadecimal: FF8000 gives red 255, green 128, blue 0 after the shifts
        // and masks below.
        int rgb = Integer.parseInt(a[1], 16);
        int w = a.length > 2 ? Integer.parseInt(a[2]) : 200;
        int h = a.length > 3 ? Integer.parseInt(a[3]) : 200;
        int frames = a.length > 4 ? Integer.parseInt(a[4]) : 24;
        String shape = a.length > 5 ? a[5] : "rect";
        Color c = new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255);

        Canvas canvas = new Canvas();
        canvas.setPixels(true);
        canvas.setFillStyle(new SolidFill(c));
        // Margin kept inside the frame: an eighth of the smaller side, which is 25 pixels at the
        // default 200 by 200.
        int m = Math.min(w, h) / 8;
        if (shape.equals("circle")) {
            // The radius reaches out to the margin: 100 - 25 = 75 at the default size.
            int r = Math.min(w, h) / 2 - m;
            int cx = w / 2, cy = h / 2;
            // k = r·tan 22.5° and d = r·cos 45°, so each of the eight curves spans 45 degrees,
            // with its control point where the tangents at its two ends meet; for r = 75 this
            // gives k = 31 and d = 53.
            int k = (int) Math.round(r * 0.4142), d = (int) Math.round(r * 0.7071);
            canvas.move(cx + r, cy);
            canvas.curve(cx + r, cy + k, cx + d, cy + d);
            canvas.curve(cx + k, cy + r, cx, cy + r);
            canvas.curve(cx - k, cy + r, cx - d, cy + d);
            canvas.curve(cx - r, cy + k, cx - r, cy);
            canvas.curve(cx - r, cy - k, cx - d, cy - d);
            canvas.curve(cx - k, cy - r, cx, cy - r);
            canvas.curve(cx + k, cy - r, cx + d, cy - d);
            canvas.curve(cx + r, cy - k, cx + r, cy);
        } else {
            canvas.move(m, m);
            canvas.line(w - m, m);
            canvas.line(w - m, h - m);
            canvas.line(m, h - m);
            canvas.line(m, m);
        }
        canvas.close();

        MovieHeader header = new MovieHeader();
        header.setVersion(8);
        // Bounds are in twips, 20 per pixel, so a width of 200 pixels becomes 4000.
        header.setFrameSize(new Bounds(0, 0, w * 20, h * 20));
        header.setFrameRate(24.0f);
        header.setFrameCount(frames);
        header.setCompressed(false);

        Movie movie = new Movie();
        movie.add(header);
        movie.add(canvas.defineShape(1));
        // The shape is placed once and stays on the display list for every ShowFrame tag that
        // follows.
        movie.add(Place2.show(1, 1, 0, 0));
        for (int i = 0; i < frames; i++) movie.add(ShowFrame.getInstance());
        movie.encodeToFile(out);
    }
}
