// Stands in for the native library libgifndk (the decoder behind GifDecoder's native methods),
// which is not here: decodes a GIF file's frames on the JVM with javax.imageio. Under Robolectric
// the shadow com.selvatix.vimo.host.ShadowGifDecoder routes GifDecoder's native methods to it.
package com.syletia.gifndk;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

public final class GifFrames {
    private final int width;
    private final int height;
    private final List<int[]> frames = new ArrayList<>();
    /** End time of each frame, in milliseconds from the start. */
    private final List<Integer> endTimes = new ArrayList<>();

    private GifFrames(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The composed frames of the file, or null when it is no readable GIF. */
    public static GifFrames load(String path) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            if (in == null) return null;
            java.util.Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (!readers.hasNext()) return null;
            ImageReader reader = readers.next();
            reader.setInput(in, false);
            int count = reader.getNumImages(true);
            if (count <= 0) return null;

            int width = 0, height = 0;
            IIOMetadataNode screen = child(reader.getStreamMetadata() == null ? null
                    : (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            if (screen != null) {
                width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
                height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            }
            if (width <= 0 || height <= 0) {
                width = reader.getWidth(0);
                height = reader.getHeight(0);
            }

            GifFrames gif = new GifFrames(width, height);
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            int time = 0;
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode desc = child(root, "ImageDescriptor");
                IIOMetadataNode gce = child(root, "GraphicControlExtension");
                int left = desc == null ? 0 : Integer.parseInt(desc.getAttribute("imageLeftPosition"));
                int top = desc == null ? 0 : Integer.parseInt(desc.getAttribute("imageTopPosition"));
                String disposal = gce == null ? "none" : gce.getAttribute("disposalMethod");
                int delay = gce == null ? 0 : Integer.parseInt(gce.getAttribute("delayTime")) * 10;

                int[] before = "restoreToPrevious".equals(disposal) ? pixels(canvas) : null;
                java.awt.Graphics2D g = canvas.createGraphics();
                g.drawImage(frame, left, top, null);
                g.dispose();

                gif.frames.add(pixels(canvas));
                // Browsers and Android's decoder treat a delay under 20 ms as 100 ms.
                time += delay < 20 ? 100 : delay;
                gif.endTimes.add(time);

                if ("restoreToBackgroundColor".equals(disposal)) {
                    for (int y = top; y < Math.min(height, top + frame.getHeight()); y++) {
                        for (int x = left; x < Math.min(width, left + frame.getWidth()); x++) canvas.setRGB(x, y, 0);
                    }
                } else if (before != null) {
                    canvas.setRGB(0, 0, width, height, before, 0, width);
                }
            }
            reader.dispose();
            return gif;
        } catch (Exception e) {
            return null;
        }
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getFrameCount() { return frames.size(); }

    public int getDuration() { return endTimes.isEmpty() ? 0 : endTimes.get(endTimes.size() - 1); }

    /** The frame showing at msec; times past the end show the last frame. */
    public Bitmap getFrameAtTime(int msec) {
        int index = 0;
        while (index < frames.size() - 1 && endTimes.get(index) <= msec) index++;
        return Bitmap.createBitmap(frames.get(index), width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) return (IIOMetadataNode) n;
        }
        return null;
    }
}
