/*
 * Defines the Room database at schema version 6 over nine entity classes, with nine abstract DAO
 * getters that Room implements in generated code. Callers go through getInstance, which builds the
 * database on first use and then returns the same object, so every DAO comes from one database
 * instance. Files still at versions 1 to 5 are brought up to 6 by the migrations registered in
 * buildDataBase.
 */
package com.pelvalix.lib_common.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelvalix.lib_common.db.dao.ClassInfoDao;
import com.pelvalix.lib_common.db.dao.MicroExerciseInfoDao;
import com.pelvalix.lib_common.db.dao.MicroExerciseNoteDao;
import com.pelvalix.lib_common.db.dao.ScreenShareRemarkIdDao;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao;
import com.pelvalix.lib_common.db.dao.TestRemarkIdDao;
import com.pelvalix.lib_common.db.dao.UserFuncInfoDao;
import com.pelvalix.lib_common.db.dao.UserInfoDao;
import com.pelvalix.lib_common.db.dao.UserTeachingInfoDao;

/**
 * Raising version needs a matching Migration, because the builder sets no destructive fallback and
 * Room refuses to open an older file with no migration path. exportSchema false stops Room from
 * writing schema JSON.
 */
@Database(entities = {ClassInfo.class,UserFunctionInfo.class, UserInfo.class, UserSubjectClassInfoBean.class, ScreenShareRemarkIdBean.class
,TestAnswerIdBean.class, TestRemarkIdBean.class,MicroExerciseInfoBean.class,MicroExerciseNoteBean.class}, version = 6, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    // Stays null until the first getInstance call; no code here resets it.
    private static AppDataBase mAppDatabase;

    public abstract ClassInfoDao classInfoDao();

    public abstract UserInfoDao userInfoDao();

    public abstract ScreenShareRemarkIdDao screenShareRemarkIdDao();

    public abstract UserTeachingInfoDao userTeachingInfoDao();

    public abstract UserFuncInfoDao userFuncInfoDao();

    public abstract TestAnswerIdDao testAnswerIdDao();

    public abstract TestRemarkIdDao testRemarkIdDao();

    public abstract MicroExerciseInfoDao microExerciseInfoDao();

    public abstract  MicroExerciseNoteDao microExerciseNoteDao();

    // The context only matters on the first call; later calls return the cached database and
    // ignore the argument.
    public static AppDataBase getInstance(Context context){
        if(mAppDatabase == null){
            mAppDatabase = buildDataBase(context);
        }
        return mAppDatabase;
    }

    private static AppDataBase buildDataBase(Context context){
        // allowMainThreadQueries turns off Room's main-thread check, so DAO calls may run on the
        // UI thread. Room chains migrations by version: a version 3 file runs 3 to 4, then 4 to 5,
        // then 5 to 6.
        return Room.databaseBuilder(context, AppDataBase.class, "wdhb_release.db").allowMainThreadQueries()
                .addMigrations(Migration_1_2())
                .addMigrations(Migration_2_3())
                .addMigrations(Migration_3_4())
                .addMigrations(Migration_4_5())
                .addMigrations(Migration_5_6())
                .build();
    }

    private static Migration Migration_1_2(){
        return new Migration(1,2){
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {

                // Creates the table in its version 2 shape. The next migration drops it again, so
                // a file that passes through both steps ends up without it.
                String sql = "CREATE TABLE IF NOT EXISTS `tb_screen_share_remark` (`id` INTEGER NOT NULL, `remarkId` TEXT, `remarkType` INTEGER NOT NULL,"
                        +"`useTime` INTEGER NOT NULL, `handwriting` TEXT,`hasContent` INTEGER NOT NULL,"
                        +"`testId` TEXT, PRIMARY KEY(`id`)) ";
                supportSQLiteDatabase.execSQL(sql);

            }
        };
    }

    private static Migration Migration_2_3(){
        return new Migration(2,3){
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {

                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `tb_screen_share_remark`");

            }
        };
    }
    private static Migration Migration_3_4(){
        return new Migration(3,4){
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // These columns must match UserFunctionInfo, because Room checks the migrated
                // schema against its entities. `group` is quoted because GROUP is an SQL keyword.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_function_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `type` TEXT, `code` TEXT, `group` TEXT, `name` TEXT, `url` TEXT, `description` TEXT, `canUse` INTEGER NOT NULL)");
                // tb_chapter is ChapterListBean's table, and that class is not in the entities
                // list above, so the table has no place in later schemas.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `tb_chapter`");

            }
        };
    }

    private static Migration Migration_4_5(){
        return new Migration(4,5){
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Existing rows get 0, which UserInfo reads back as false. The column needs NOT
                // NULL with a default because the entity field is a primitive boolean.
                supportSQLiteDatabase.execSQL("ALTER TABLE tb_userinfo ADD COLUMN isYuhengUser INTEGER NOT NULL DEFAULT 0");

            }
        };
    }
    private static Migration Migration_5_6(){
        return new Migration(5,6){
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Both tables must match the MicroExerciseInfoBean and MicroExerciseNoteBean
                // entities, or Room's schema check after the migration fails.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_micro_exercise_info`(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key_` TEXT, `data_` TEXT, `note_key` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_micro_exercise_note`(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key_` TEXT, `note_` BLOB)");
            }
        };
    }


}
