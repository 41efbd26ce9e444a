/*
 * Stores one project as a folder under the app's files directory, holding an XML property list of
 * metadata (asset list, duration, project type) and a JPEG thumbnail. The factory methods either
 * make a new, uniquely named, empty project or read the property list from the normal or temporary
 * project folder. createAsyncLoad leaves the VimoAssetManager unbuilt until loadAssetManager or
 * getvAssetManager runs. The save methods copy the asset manager's representation, duration and
 * type into the shared dictionary, optionally render a thumbnail, write the plist and then report
 * the project to ProjectManager.
 */
package com.selvatix.vimo.project;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.renderer.Renderer;
import com.selvatix.vimo.utils.data.Size;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Project {
    /**
     * Type codes are stored in the plist under the projecttype key and read back by
     * getProjectType.
     */
    public static final int PROJECT_TYPE_MOTION_PHOTO = 0;
    public static final int PROJECT_TYPE_PHOTO_SLIDE = 1;
    public static final int PROJECT_TYPE_VIDEO = 2;
    public static final int PROJECT_TYPE_SRT = 3;
    public static final int PROJECT_TYPE_VIDEO_EDIT = 10;

    /**
     * File and key names used inside a project folder; ProjectActorDataList is read only by
     * getModificationDate.
     */
    public static final String ProjectInfomation = "infomation.plist";
    protected static final String ProjectVersion = "version";
    protected static final String ProjectVimoAssetList = "vimoassetlist.plist";
    protected static final String ProjectDuration = "duration";
    protected static final String ProjectActorDataList = "swfdatalist.plist";
    protected static final String ProjectRoot = "project";
    protected static final String ProjectTempRoot = "projectTemp";
    protected static final String ProjectThumbnail = "thumbnail.jpg";
    protected static final String ProjectURL = "url";
    public static final String ProjectType = "projecttype";

    /**
     * Folder name of the project, which is a random UUID for projects made by makeNewName.
     */
    public String name;
    /**
     * Parsed contents of infomation.plist; stays null for projects made by the no-argument create,
     * which getProjectType and setProjectType check for.
     */
    protected NSDictionary infomation;
    protected VimoAssetManager vAssetManager;
    /**
     * Set by createAsyncLoad and clean so the asset manager is rebuilt from the dictionary on next
     * access.
     */
    protected boolean isNeedAssetLoad = false;
    protected Renderer renderer;
    public Size renderingSize = null;
    public long renderingDuration = 0L;

    /**
     * Cached thumbnail, filled by create(name), saveProject or lazily by getThumbnail.
     */
    protected Bitmap thumbnail;

    /**
     * Last known type; getProjectType overwrites it from the plist when the key is present.
     */
    protected int projectType = PROJECT_TYPE_VIDEO;

    /**
     * Only picks a free name; nothing is written to disk until a save method runs.
     */
    public static Project create() {
        Project proj = new Project();
        proj.makeNewName();

        return proj;
    }

    /**
     * Parses only the plist, so listing many projects avoids building every asset manager; a
     * missing or malformed plist makes this throw.
     */
    public static Project createAsyncLoad(String name) throws ParserConfigurationException, ParseException, SAXException, PropertyListFormatException, IOException, IllegalAccessException, InstantiationException, ClassNotFoundException, RuntimeException {
        Project proj = new Project();
        proj.name = name;

        File file = new File(proj.projectFullPath() + File.separator+ ProjectInfomation);
        proj.infomation = (NSDictionary) PropertyListParser.parse(file);

        proj.isNeedAssetLoad = true;

        return proj;
    }

    /**
     * Loads eagerly: the asset manager and the thumbnail file must both exist, otherwise the
     * exception from FileInputStream propagates to the caller.
     */
    public  static Project create(String name) throws ParserConfigurationException, ParseException, SAXException, PropertyListFormatException, IOException, IllegalAccessException, InstantiationException, ClassNotFoundException {

        Project proj = new Project();
        proj.name = name;

        File file = new File(proj.projectFullPath() + File.separator+ ProjectInfomation);
        proj.infomation = (NSDictionary) PropertyListParser.parse(file);
        proj.vAssetManager = VimoAssetManager.create((NSDictionary) proj.infomation.objectForKey(ProjectVimoAssetList));

        InputStream is = new FileInputStream(proj.projectFullPath() + File.separator+ ProjectThumbnail);
        BitmapFactory.Options option =  new BitmapFactory.Options();
        option.inSampleSize = 1;
        proj.thumbnail = BitmapFactory.decodeStream(is);
        is.close();

        return proj;
    }


    /**
     * Reads from the projectTemp folder written by saveTemp; no thumbnail is loaded there.
     */
    public  static  Project createTemp(String name) throws ParserConfigurationException, ParseException, SAXException, PropertyListFormatException, IOException, IllegalAccessException, InstantiationException, ClassNotFoundException
    {
        Project proj = new Project();
        proj.name = name;

        File file = new File(proj.projectTempFullPath() + File.separator+ ProjectInfomation);
        proj.infomation = (NSDictionary) PropertyListParser.parse(file);
        proj.vAssetManager = VimoAssetManager.create((NSDictionary) proj.infomation.objectForKey(ProjectVimoAssetList));

        return proj;
    }

    /**
     * Starts with an empty dictionary so the save methods have somewhere to put their keys.
     */
    public static Project create(VimoAssetManager vaManager) {
        Project proj = new Project();
        proj.vAssetManager = vaManager;
        proj.infomation = new NSDictionary();

        proj.makeNewName();

        return proj;
    }

    /**
     * Does nothing unless a deferred load is pending and the asset list key exists; clearing the
     * flag afterwards stops getvAssetManager from rebuilding on every call.
     */
    public void loadAssetManager()
    {
        if (this.isNeedAssetLoad == false || this.infomation.containsKey(ProjectVimoAssetList) == false)
        {
            return;
        }

        this.vAssetManager = VimoAssetManager.create((NSDictionary) this.infomation.objectForKey(ProjectVimoAssetList));
        this.isNeedAssetLoad = false;
    }

    /**
     * Releases the asset manager and marks it for reload, so a later getvAssetManager rebuilds it
     * from the still-loaded dictionary.
     */
    public void clean() {
        this.removeThumbnail();

        if (this.vAssetManager != null) {
            this.vAssetManager.release();
            this.vAssetManager = null;
        }

        isNeedAssetLoad = true;
    }

    public void saveTemp()
    {
        // The previous temporary project is removed through ProjectManager before this one is
        // written.
        ProjectManager.getInstance().removeTempProject();
        infomation.put(ProjectVimoAssetList, vAssetManager.representation());

        File file = new File(projectTempFullPath());
        if (!file.exists()) {
            file.mkdir();
        } else {
            long time = System.currentTimeMillis();

            // Truncates to whole seconds, e.g. 1234567 ms becomes 1234000 ms.
            file.setLastModified(time/1000*1000);
        }

        File	infomationFile	=	new	File(projectTempFullPath()	+	File.separator	+	ProjectInfomation);
        try {
            // Write errors are only printed, so callers get no signal that the save failed.
            PropertyListParser.saveAsXML(this.infomation, infomationFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the reference; the thumbnail file on disk is left in place.
     */
    public  void	removeThumbnail()
    {
        if	(this.thumbnail	!=	null)
        {
            thumbnail	=	null;
        }
    }

    /**
     * Returns 0 when there is no dictionary or no duration key; the stored value is parsed from
     * its string form.
     */
    public long getDuration() {
        long totalTime = 0L;

        if (infomation != null && infomation.containsKey(ProjectDuration))
        {
            totalTime = Long.parseLong(infomation.get(ProjectDuration).toString());
        }

        return totalTime;
    }

    /**
     * A type stored in the plist takes precedence over the field; without the key, the field's
     * last value is returned.
     */
    public int getProjectType()
    {
        if (this.infomation == null)
        {
            // 만들고 있는중
            this.projectType = PROJECT_TYPE_VIDEO;
        }else
        {
            if (infomation.containsKey(ProjectType) == true)
                this.projectType = Integer.parseInt(infomation.get(ProjectType).toString());
        }
        return this.projectType;
    }

    /**
     * Mirrors the new type into the dictionary when one exists, so the next save persists it.
     */
    public void setProjectType(int type)
    {
        this.projectType = type;

        if (infomation != null)
        {
            infomation.put(ProjectType, this.projectType);
        }
    }

    /**
     * Rewrites only the plist in the existing project folder; it neither renders a thumbnail nor
     * notifies ProjectManager.
     */
    public void		saveDuration(long	longDuration){

        infomation.put(ProjectDuration, longDuration);

        File	infomationFile	=	new	File(projectFullPath()	+	File.separator	+	ProjectInfomation);
        try {
            PropertyListParser.saveAsXML(this.infomation, infomationFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as save() except the caller supplies the duration instead of taking it from the asset
     * manager.
     */
    public void	save(long	duration)
    {
        infomation.put(ProjectVimoAssetList, vAssetManager.representation());
        infomation.put(ProjectDuration, duration);
        infomation.put(ProjectType, projectType);

        saveProject();
    }

    public void	save()
    {
        infomation.put(ProjectVimoAssetList, vAssetManager.representation());
        infomation.put(ProjectDuration, vAssetManager.getDuration());
        infomation.put(ProjectType, projectType);

        saveProject();
    }

    /**
     * Like saveProject without rendering a thumbnail; ProjectManager is updated only when the
     * plist write succeeds.
     */
    public void	saveInfoFileWithDuration(long	duration)
    {
        infomation.put(ProjectDuration, duration);

        File	file	=	new	File(projectFullPath());
        if	(!file.exists())
        {
            file.mkdir();
        }else
        {
            long time = System.currentTimeMillis();
            file.setLastModified(time/1000*1000);
        }

        File	infomationFile	=	new	File(projectFullPath()	+	File.separator	+	ProjectInfomation);
        try {
            PropertyListParser.saveAsXML(this.infomation, infomationFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ProjectManager.getInstance().updateProject(this);
    }


    /**
     * Makes or touches the folder, renders and writes the thumbnail, writes the plist, then
     * updates ProjectManager. A thumbnail failure does not stop the plist write, but a plist
     * failure skips the update.
     */
    protected void saveProject() {
        File file = new File(projectFullPath());
        if (!file.exists())
        {
            file.mkdir();
        }
        else
        {
            long time = System.currentTimeMillis();

            file.setLastModified(time/1000*1000);
        }

        try {
            FileOutputStream out = new FileOutputStream(projectFullPath() + File.separator+ ProjectThumbnail);
            // The 320x320 default is kept unless the asset manager reports original sizing.
            Size ThumbSize = new Size(320,320);

            if (vAssetManager.original)
            {
                // Keeps 320 on the longer side and scales the other from 300, e.g. 640x480 gives
                // height 300*480/640 = 225; a square source takes the else branch and gives width
                // 300.
                if (vAssetManager.getSize().getWidth() > vAssetManager.getSize().getHeight())
                    ThumbSize.height = (int)((300.f*vAssetManager.getSize().getHeight())/vAssetManager.getSize().getWidth()) ;
                else
                    ThumbSize.width = (int)((300.f*vAssetManager.getSize().getWidth())/vAssetManager.getSize().getHeight());

                // keep both thumbnail dimensions even
                if (ThumbSize.width%2 !=0)
                {
                    // Continuing the example, 225 is odd and becomes 226, giving 320x226.
                    ThumbSize.width =  ThumbSize.width +1;
                }
                if (ThumbSize.height%2 !=0)
                {
                    ThumbSize.height =  ThumbSize.height +1;
                }
            }

            Renderer renderer = new Renderer(vAssetManager, ThumbSize);
            // The thumbnail is the frame rendered at time 0.
            this.thumbnail = renderer.captureImage(0, ThumbSize);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }


        File infomationFile = new File(projectFullPath() + File.separator + ProjectInfomation);
        try {
            PropertyListParser.saveAsXML(this.infomation, infomationFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ProjectManager.getInstance().updateProject(this);
    }


    /**
     * Layout is <filesDir>/project/<name>, and the temporary variants below use
     * <filesDir>/projectTemp/<name>.
     */
    public static String projectRootPath() {
        String rootPath = VimoApplication.getAppContext().getFilesDir().getPath();
        return rootPath + File.separator + ProjectRoot;
    }

    public static String projectFullPath(String name) {
        return projectRootPath() + File.separator + name;
    }

    /**
     * Formats the plist file's modification time as year-month-day; a missing file has
     * lastModified 0, so the epoch date is shown.
     */
    public String getLastModified() {
        File f = new File(projectFullPath() + File.separator + ProjectInfomation);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(f.lastModified());
    }

    public String projectFullPath() {
        return projectFullPath(this.name);
    }

    public static String projectTempRootPath() {
        String rootPath = VimoApplication.getAppContext().getFilesDir().getPath();
        return rootPath + File.separator + ProjectTempRoot;
    }

    public static String projectTempFullPath(String name) {
        return projectTempRootPath() + File.separator + name;
    }

    public String projectTempFullPath() {
        return projectTempFullPath(this.name);
    }

    /**
     * Draws UUIDs until no directory with that name exists; the directory itself is created only
     * by a later save.
     */
    protected String makeNewName() {
        this.name = UUID.randomUUID().toString();

        File file = new File(projectFullPath());
        while(file.exists() && file.isDirectory()) {
            this.name = UUID.randomUUID().toString();
            file = new File(projectFullPath());
        }

        return this.name;
    }

    /**
     * Builds the asset manager on demand for projects created with createAsyncLoad or after clean.
     */
    public VimoAssetManager getvAssetManager() {

        if (vAssetManager == null && isNeedAssetLoad)
        {
            loadAssetManager();
        }
        return vAssetManager;
    }

    public void setvAssetManager(VimoAssetManager vAssetManager) {
        this.vAssetManager = vAssetManager;
    }

    /**
     * Tries the cache first, then the thumbnail file, then renders a frame at time 0 within
     * 1024x1024 from an available asset manager. It can return null, and any non-null result is
     * cached.
     */
    public Bitmap getThumbnail() {
        if (this.thumbnail != null) {
            return this.thumbnail;
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 1;
            this.thumbnail = BitmapFactory.decodeFile(projectFullPath() + File.separator + ProjectThumbnail, option);
            if (this.thumbnail != null) {
                return this.thumbnail;

            } else {
                if (vAssetManager != null && vAssetManager.isAvaiable() == true) {
                    Size ThumbSize = new Size(1024,1024);
                    this.thumbnail = this.vAssetManager.thumbnail(ThumbSize, 0);
                }



                return this.thumbnail;
            }
        }
    }

    /**
     * Uses the modification time of swfdatalist.plist, or 0 when that file does not exist.
     */
    public long getModificationDate() {
        File file = new File(projectFullPath() + File.separator+ ProjectActorDataList);
        if (file.exists() == false)
            return 0L;
        else
            return file.lastModified();
    }
}
