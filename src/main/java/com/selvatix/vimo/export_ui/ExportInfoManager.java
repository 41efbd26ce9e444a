/*
 * Holds one process-wide ExportInfo reference through a lazily created singleton, so separate
 * screens can set the active export with setActiveExportInfo and read it back later; it starts as
 * null.
 */
package com.selvatix.vimo.export_ui;

public class ExportInfoManager {
	///////////////////////////////////////////////////////////////////////////////////
	// Singleton
	private static ExportInfoManager gInstance = null;
	public static ExportInfoManager sharedManager() {
		if (gInstance==null) {
			gInstance = new ExportInfoManager();
		}
		
		return gInstance;
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// data
	protected ExportInfo mActiveExportInfo = null;
	
	public void setActiveExportInfo(ExportInfo exportInfo) {
		this.mActiveExportInfo = exportInfo;
	}

    public ExportInfo getActiveExportInfo(){ return this.mActiveExportInfo; }
}
