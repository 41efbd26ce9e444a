/*
 * Decodes each SWF file named on the command line and prints its tag count, first tag and second
 * tag's class.
 */
import com.flagstone.transform.*;
public class Check { public static void main(String[] a) throws Exception { for (String f : a) { Movie m = new Movie(); m.decodeFromFile(new java.io.File(f)); System.out.println(f + " " + m.getObjects().size() + " " + m.getObjects().get(0) + " " + m.getObjects().get(1).getClass().getSimpleName()); } } }
