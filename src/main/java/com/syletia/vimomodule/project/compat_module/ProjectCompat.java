/*
 * Detects the on-disk format version of a saved project and upgrades it step by step to version
 * 19. checkAndConvertProjectInfo first calls checkProjectVersion. That method looks in the project
 * folder for project.json, then project_backup.json, then project.plist, then
 * project_backup.plist. It returns the first positive version it finds and copies a readable
 * backup over its primary file. The switch then runs each versioned converter from the detected
 * version upward. Problems while detecting are reported through FBCrash rather than thrown, and a
 * result of 0 becomes a thrown exception in the caller.
 */
package com.syletia.vimomodule.project.compat_module;

import android.content.Context;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.customer_data.FBCrash;
import com.syletia.vimoutil.util.JsonUtil;

import java.io.File;

import org.json.JSONObject;

public class ProjectCompat {

    /**
     * Folder under the app's files dir that holds one subfolder per project ID, e.g.
     * <filesDir>/project/<projectID>/project.json.
     */
    private static final String PROJECT_ROOT_DIR = "project";          // Root 폴더명 상수 정의

    /**
     * The plist and the JSON formats both store the version under the same "version" key.
     */
    private static final String PROJECT_INFO_KEY_VERSION_V6 = "version";
    private static final String PROJECT_INFO_KEY_VERSION_V11 = "version";
    private static final String DECO_LABEL_KEY_TEXT_ACTION_FRAME_V6 = "TextActionFrame";
    private static final String DECO_LABEL_KEY_TEXT_REGION_SIZE_V6 =  "TextRegionSize";
    private static final String ACTION_FRAME_KEY_POINT_V6 =  "point";

    private static final String PROJECT_INFORMATION_V6 = "project.plist"; // 프로젝트 정보 파일명 상수 정의
    private static final String PROJECT_INFORMATION_BACKUP_V6 = "project_backup.plist";
    private static final String PROJECT_INFORMATION_V11 = "project.json";
    private static final String PROJECT_INFORMATION_BACKUP_V11 = "project_backup.json";




    /**
     * Created on the first shared() call and returned by every later call; the public constructor
     * can still make separate instances.
     */
    private static ProjectCompat gInstance;

    public ProjectCompat() {}

    public void setup(Context context) {

    }


    public static ProjectCompat shared() {
        if (gInstance == null) {
            gInstance = new ProjectCompat();
        }
        return gInstance;
    }



    /**
     * Returns true only once the project has reached version 19, and throws otherwise. Version 0
     * means no readable project file was found. The cases have no break, so execution falls
     * through from the detected version through every later converter. A failing converter throws
     * at once, and the converters that already ran are not undone here.
     */
    public boolean checkAndConvertProjectInfo(String projectID) throws Exception {

        int version = checkProjectVersion(projectID);
        if (version == 0) {
            throw new Exception("project converting error: 0");
        }

        // Example: version 17 runs the 17→18 converter, falls into case 18 and runs 18→19, then
        // reaches case 19 and returns true. Versions 1–5 and anything above 19 hit default.
        switch (version) { // project version 정보에 따라 컨버트 케이스 처리
            case 6:
                if (!ProjectCompat6_7.convert(projectID)) {
                    throw new Exception("project converting error: 6 to 7");
                }
            case 7:
                if (!ProjectCompat7_8.convert(projectID)) {
                    throw new Exception("project converting error: 7 to 8");
                }
            case 8:
                if (!ProjectCompat8_9.convert(projectID)) {
                    throw new Exception("project converting error: 8 to 9");
                }
            case 9:
                if (!ProjectCompat9_10.convert(projectID)) {
                    throw new Exception("project converting error: 9 to 10");
                }
            case 10:
                if (!ProjectCompatV10toV11.INSTANCE.convert(projectID)) {
                    throw new Exception("project converting error: 10 to 11");
                }
            case 11:
                if(!ProjectCompatV11toV12.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 11 to 12");
                }
            case 12:
                if(!ProjectCompatV12toV13.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 12 to 13");
                }

            case 13:
                if(!ProjectCompatV13toV14.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 13 to 14");
                }

            case 14:
                if(!ProjectCompatV14toV15.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 14 to 15");
                }
            case 15:
                if(!ProjectCompatV15toV16.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 15 to 16");
                }
            case 16:
                if(!ProjectCompatV16toV17.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 16 to 17");
                }
            case 17:
                if(!ProjectCompatV17toV18.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 17 to 18");
                }
            case 18:
                if(!ProjectCompatV18toV19.INSTANCE.convert(projectID)){
                    throw new Exception("project converting error: 18 to 19");
                }
            // 19 is the newest format, so a project already at 19 passes straight through with no
            // conversion.
            case 19:
                return true;

            default:
                Log.e("devlog", "FATAL: 처리되지 않은 프로젝트 버전이 있다." + version);
                throw new IllegalArgumentException("FATAL: 처리되지 않은 프로젝트 버전이 있다." + version);
        }
    }

    /**
     * Returns a positive version or 0 and never throws. The JSON files are checked before the
     * plists, so if both formats exist in the folder, the JSON version wins. A primary file is
     * tried before its backup.
     */
    private int checkProjectVersion(String projectID) {

        int nVersion = 0;


        String filePathV11 = this.projectFilePathV11(projectID, PROJECT_INFORMATION_V11);
        nVersion = tryToGetVersionNoFromV11OrLaterProject(filePathV11);
        if (nVersion > 0) {
            return nVersion;
        }

        String backupFilePathV11 = this.projectFilePathV11(projectID, PROJECT_INFORMATION_BACKUP_V11);
        nVersion = tryToGetVersionNoFromV11OrLaterProject(backupFilePathV11);
        if (nVersion > 0) {
            // 원본에서 버전을 얻지 못한 경우 백업 파일로부터 복원한다.
            // Copies the backup over the primary file so the converters, which take only the
            // project ID, find readable data at the primary path.
            FileUtil.INSTANCE.copyFile(backupFilePathV11, filePathV11);
            return nVersion;
        }

        String filePathV6 = this.projectFilePathV6(projectID, PROJECT_INFORMATION_V6);
        nVersion = tryToGetVersionNoFromV6ToV10Project(filePathV6);
        if (nVersion > 0) {
            return nVersion;
        }

        String backupFilePathV6 = this.projectFilePathV6(projectID, PROJECT_INFORMATION_BACKUP_V6);
        nVersion = tryToGetVersionNoFromV6ToV10Project(backupFilePathV6);
        if (nVersion > 0) {
            // 원본에서 버전을 얻지 못한 경우 백업 파일로부터 복원한다.
            FileUtil.INSTANCE.copyFile(backupFilePathV6, filePathV6);
            return nVersion;
        }

        // Only recorded, not thrown; checkAndConvertProjectInfo turns the returned 0 into an
        // exception.
        Exception e = new Exception(
                "VLLO Exception: project file does not exist or v0 project(not supported).");
        FBCrash.INSTANCE.recordException(e);
        return 0;
    }

    /**
     * Returns -1 when the file is missing, when parsing fails, or when the key is absent (getInt
     * default -1). A stored value of 0 or below is recorded and returned as is, and the caller
     * treats any value of 0 or below as not found.
     */
    private int tryToGetVersionNoFromV11OrLaterProject(String projectInfoPath) {
        int nVersion = -1;

        File projectInfoFile = new File(projectInfoPath);
        if (!projectInfoFile.exists()) {
            return nVersion;
        }

        try {
            JSONObject jsonObject = JsonUtil.INSTANCE.loadJson(projectInfoFile);
            nVersion = JsonUtil.INSTANCE.getInt(jsonObject, PROJECT_INFO_KEY_VERSION_V11, -1);
            if (nVersion <= 0) {
                Exception err = new Exception("VLLO Exception: project v11 JSON file exists but it version no == "+ nVersion + "\n" +"path:" + projectInfoPath);
                FBCrash.INSTANCE.recordException(err);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Exception err = new Exception(
                    "VLLO Exception: project v11 JSON file exists but cannot get version no from it\n" +"path:" + projectInfoPath + "\n" +"message:" + e.getMessage());
            FBCrash.INSTANCE.recordException(err);
            // Reset because the failure may come after nVersion was already assigned.
            nVersion = -1;
        }

        return nVersion;
    }

    /**
     * Any failure is caught and yields -1: a root that is not a dictionary, a missing key (null
     * before intValue), or a non-number value. A stored 0 is recorded and returned. The caller
     * then moves on to the backup, because only positive values count.
     */
    private int tryToGetVersionNoFromV6ToV10Project(String projectInfoPath) {

        int nVersion = -1;

        File projectInfoFile = new File(projectInfoPath);
        if (!projectInfoFile.exists()) {
            return nVersion;
        }

        try {
            NSDictionary projectInfoDic = (NSDictionary) PropertyListParser.parse(projectInfoFile);
            nVersion = ((NSNumber) projectInfoDic.objectForKey(PROJECT_INFO_KEY_VERSION_V6)).intValue();
            if (nVersion == 0) {
                // Reads the key again to put its original text into the report, since the int form
                // alone hides what was stored.
                String szVersion = projectInfoDic.objectForKey(PROJECT_INFO_KEY_VERSION_V6).toString();
                Exception err = new Exception(
                        "VLLO Exception: project v6 PLIST file exists but it version no == 0 (version string = "
                                + szVersion + ")\n" +
                                "path:" + projectInfoPath);
                FBCrash.INSTANCE.recordException(err);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Exception err = new Exception(
                    "VLLO Exception: project v6 PLIST file exists but cannot get version no from it\n" +"path:" + projectInfoPath + "\n" +"message:" + e.getMessage());
            FBCrash.INSTANCE.recordException(err);
            nVersion = -1;
        }

        return nVersion;
    }

    private void ________________________path_construction_______________________() {}

    // path construction only
    private String projectRootPath() {
        Context context = VimoModuleInfo.getAppContext();
        String projectRootPath = context.getFilesDir().getPath()
                + File.separator + PROJECT_ROOT_DIR;
        return projectRootPath;
    }
    /**
     * All three versions resolve to the same root, so plist and JSON files share one project
     * folder, and checkProjectVersion can probe both formats for the same ID.
     */
    private String projectRootPathV0() {    return this.projectRootPath();   }
    private String projectRootPathV6() {    return this.projectRootPath();   }
    private String projectRootPathV11() {   return this.projectRootPath();   }

    private String projectPathV0(String projectID) {
        // projectID = 프로젝트 명을 입력해주면 project root 이하의 절대경로를 리턴하도록 path 연산
        String projectRootPath = this.projectRootPathV0();
        String projectPath = projectRootPath + File.separator + projectID;
        return projectPath;
    }
    private String projectPathV6(String projectID) {
        String projectRootPath = this.projectRootPathV6();
        String projectPath = projectRootPath + File.separator + projectID;
        return projectPath;
    }
    /**
     * The path is plain string concatenation; projectID is not checked, so an empty ID yields the
     * root folder itself.
     */
    private String projectPathV11(String projectID) {
        String projectRootPath = this.projectRootPathV11(); ;
        String projectPath = projectRootPath + File.separator + projectID;
        return projectPath;
    }

    private String projectFilePathV0(String projectID, String fileName) {
        // projectID = 프로젝트 명, fileName = 파일명을 입력해주면 project root 이하의 절대경로를 리턴하도록 path 연산
        String projectPath = this.projectPathV0(projectID);
        String projectFilePath = projectPath + File.separator + fileName;
        return projectFilePath;
    }
    private String projectFilePathV6(String projectID, String fileName) {
        String projectPath = this.projectPathV6(projectID);
        String projectFilePath = projectPath + File.separator + fileName;
        return projectFilePath;
    }
    /**
     * Example: projectID "abc" with fileName "project.json" gives
     * <filesDir>/project/abc/project.json.
     */
    private String projectFilePathV11(String projectID, String fileName) {
        String projectPath = this.projectPathV11(projectID);
        String projectFilePath = projectPath + File.separator + fileName;
        return projectFilePath;
    }
}
