/*
 * Room DAO for the `language` table of localized strings and the `version` table. LangDao_Impl
 * carries out each query, so the interface itself holds no SQL.
 */
package com.syletia.vimomodule.resource_database.localization;

import androidx.room.Dao;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/** Queries of the asset language database (tables `language` and `version`). */
@Dao
public interface LangDao {
    List<LangEntity> getAll();
    void insertAll(List<LangEntity> list);
    void insert(LangEntity entity);
    void deleteByName(String key);
    VersionEntity getCurrentContentVersion();
    int getUserVersion(SupportSQLiteQuery query);
    void updateCurrentContentVersion(int oldVersion, int newVersion, String description);
}
