/*
 * Keeps the app's local weather storage in SQLite, and also opens a separate read-only city
 * catalogue that is copied out of the app assets. The static methods work on that catalogue:
 * openCitysData copies the asset into the files directory once and opens it, and the two queryCity
 * overloads and queryCityInfo read its allCitys table through the handle the caller passes in. The
 * instance methods use the helper's own database, reached through the single instance from
 * newInstance. That database has four tables (city, daily, air, suggestion), linked only by the
 * cityID and dailyID values the code writes. insertDaily hands back row ids that insertAir and
 * insertSuggestion accept as dailyID, deleteOldData clears a city's rows from the three weather
 * tables in one transaction, and realse drops the shared instance.
 */
package com.fenvaro.weathercoocn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The one shared helper. newInstance creates it lazily and realse sets it back to null, so
     * after realse the next newInstance call builds and opens a new helper.
     */
    private static DBHelper dbHelper = null;

    private final static String DB_NAME = "WeatherCooCN";  //数据库的名字

    private final static int VERSION = 1;  //数据库的版本

    /**
     * Private so the helper is only built through newInstance. The null factory keeps the default
     * cursor type, and with VERSION at 1 and an empty onUpgrade no migration step ever runs.
     */
    private DBHelper(Context context){
        super(context, DB_NAME, null, VERSION);
    }
    /**
     * Returns a read-only handle to the city catalogue, which is kept apart from the helper's own
     * database. The method keeps no reference to the handle, so closing it is up to the caller.
     * The asset is copied only when the target file is missing, so once a copy exists later calls
     * open it directly, even if the bundled asset differs.
     */
    public static SQLiteDatabase openCitysData(Context context){
        // The copy goes in the app's private files directory rather than the databases directory
        // that SQLiteOpenHelper uses, so it cannot collide with the DB_NAME database.
        String DATABASE_FILEPATH = context.getFilesDir().getPath() + "/AllCitysData.db";
        File file = new File(DATABASE_FILEPATH);
        if(!file.exists()){

            //通过管理器打开文件并读取
            try {
                // The path is relative to the assets folder; open throws IOException if the asset
                // is absent, and that lands in the catch below.
                InputStream myInput = context.getAssets().open("citys/AllCitysData.db");
                // 将assets中的数据库文件复制到刚创建的数据库文件中
                OutputStream myOutput = new FileOutputStream(DATABASE_FILEPATH);
                // Copies in 1 KB chunks. read returns how many bytes it filled and write passes
                // only that count, so for a 1324-byte file the second pass writes just 300 bytes,
                // not the stale rest of the buffer.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed: opening below then fails, and the next call copies
                // the asset again.
                file.delete();
            }
        }
        // With OPEN_READONLY, SQLite rejects any insert or update made through the returned
        // handle.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_FILEPATH,null,SQLiteDatabase.OPEN_READONLY);
        return db;
    }
    // 没有匹配结果时返回null
    public static List<CityEntity> queryCity(SQLiteDatabase db,String names){
        List<CityEntity> citys = new ArrayList<CityEntity>();
        CityEntity city = null;
        Cursor cursor = db.rawQuery("select id,countyName,cityName,provinceName from allCitys where countyName like ? or cityName like ? or provinceName like ?",
                new String[]{"%"+names+"%","%"+names+"%","%"+names+"%"});
        while(cursor.moveToNext()){
            city = new CityEntity();
            // Only the four selected columns are filled and the other CityEntity fields keep their
            // defaults; queryCityInfo can fetch the full record by this id.
            city.setId(cursor.getInt(cursor.getColumnIndex("id")));
            city.setCountyName(cursor.getString(cursor.getColumnIndex("countyName")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            city.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
            citys.add(city);
        }
        if (cursor != null){
            cursor.close();
        }
        // city still points at the last row built, so it is null only when the cursor had no rows;
        // that is what turns an empty result into null instead of an empty list.
        if (city == null){
            citys = null;
        }
        return citys;
    }
    /**
     * Reads the full catalogue row for one id and returns null when no row has it. The id itself
     * is not copied into the result, so the caller must keep it separately.
     */
    public static CityEntity queryCityInfo(SQLiteDatabase db, int id){
        CityEntity city = null;
        Cursor cursor = db.rawQuery("select * from allCitys where id = ?",new String[]{String.valueOf(id)});
        if (cursor.moveToNext()){
            city = new CityEntity();
            city.setCityNO(cursor.getString(cursor.getColumnIndex("cityNO")));
            city.setCountyName(cursor.getString(cursor.getColumnIndex("countyName")));
            city.setCountyENName(cursor.getString(cursor.getColumnIndex("countyENName")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            city.setCityENName(cursor.getString(cursor.getColumnIndex("cityENName")));
            city.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
            city.setProvinceENName(cursor.getString(cursor.getColumnIndex("provinceENName")));
            city.setCountryName(cursor.getString(cursor.getColumnIndex("countryName")));
            city.setCountryENName(cursor.getString(cursor.getColumnIndex("countryENName")));
        }
        if(cursor != null){
            cursor.close();
        }
        return city;
    }
    /**
     * Exact match on both county and city name, unlike the LIKE search above. The first matching
     * row comes back with every column including id, or null when nothing matches.
     */
    public static CityEntity queryCity(SQLiteDatabase db,String countyName,String cityName){
        CityEntity city = null;
        Cursor cursor = db.rawQuery("select * from allCitys where countyName = ? and cityName = ?",
                new String[]{countyName,cityName});
        if (cursor.moveToNext()){
            city = new CityEntity();
            city.setId(cursor.getInt(cursor.getColumnIndex("id")));
            city.setCityNO(cursor.getString(cursor.getColumnIndex("cityNO")));
            city.setCountyName(cursor.getString(cursor.getColumnIndex("countyName")));
            city.setCountyENName(cursor.getString(cursor.getColumnIndex("countyENName")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            city.setCityENName(cursor.getString(cursor.getColumnIndex("cityENName")));
            city.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
            city.setProvinceENName(cursor.getString(cursor.getColumnIndex("provinceENName")));
            city.setCountryName(cursor.getString(cursor.getColumnIndex("countryName")));
            city.setCountryENName(cursor.getString(cursor.getColumnIndex("countryENName")));
        }
        if(cursor != null){
            cursor.close();
        }
        return city;
    }
    /**
     * Builds the helper on the first call; later calls return the same object and ignore their
     * context argument. Building it does not open the database: that happens on the first
     * getReadableDatabase or getWritableDatabase call, which is also when onCreate runs for a new
     * file.
     */
    public static DBHelper newInstance(Context context){
        if(dbHelper == null){
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    /**
     * SQLiteOpenHelper runs this once, when it creates the database file, to build the four
     * tables; "if not exists" makes each statement harmless if its table is already present.
     * Declared sizes such as varchar(50) or tinyint(5) only set SQLite type affinity and are not
     * enforced, so longer strings are stored whole.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder sql1 = new StringBuilder();
        sql1.append("create table if not exists ");
        // city holds the locally saved cities with the same name columns as the catalogue's
        // allCitys table. Its autoincrement id numbers rows independently of the catalogue ids.
        sql1.append("city(");
        sql1.append("id integer primary key autoincrement,");
        sql1.append("cityNO varchar(50),");
        sql1.append("countyName varchar(50),");
        sql1.append("countyENName varchar(50),");
        sql1.append("cityName varchar(50),");
        sql1.append("cityENName varchar(50),");
        sql1.append("provinceName varchar(50),");
        sql1.append("provinceENName varchar(50),");
        sql1.append("countryName varchar(50),");
        sql1.append("countryENName varchar(50)");
        sql1.append(");");
        db.execSQL(sql1.toString());
        final StringBuilder sql2 = new StringBuilder();
        sql2.append("create table if not exists ");
        // daily holds one row per stored day. Because id is autoincrement, a new row never reuses
        // the id of a deleted one, so leftover dailyID values in air or suggestion cannot match a
        // later day.
        sql2.append("daily(");
        sql2.append("id integer primary key autoincrement,");
        sql2.append("cityID integer,");
        // The CURRENT_TIMESTAMP default fills date only when an insert leaves the column out.
        // insertDaily always supplies the column, so the stored date is whatever getDate returned,
        // including null.
        sql2.append("date DATETIME DEFAULT CURRENT_TIMESTAMP,");
        sql2.append("last_update varchar(50),");
        sql2.append("week varchar(10),");
        sql2.append("humidity real,");
        sql2.append("weatherCode tinyint(5),");
        sql2.append("weatherCode2 tinyint(5),");
        sql2.append("cop varchar(10),");
        sql2.append("pressure real,");
        sql2.append("tempC tinyint(10),");
        sql2.append("visibility real,");
        sql2.append("winddir16point varchar(50),");
        sql2.append("windspeed real,");
        sql2.append("weatherDesc varchar(100),");
        sql2.append("windScale real,");
        sql2.append("maxtempC tinyint(5),");
        sql2.append("mintempC tinyint(5),");
        sql2.append("sunrise varchar(20),");
        sql2.append("sunset varchar(20)");
        sql2.append(");");
        db.execSQL(sql2.toString());
        final StringBuilder sql3 = new StringBuilder();
        sql3.append("create table if not exists ");
        // air and suggestion rows carry both cityID and dailyID with no foreign-key constraint, so
        // the schema removes nothing when a city or daily row is deleted; deleteOldData clears
        // them by cityID.
        sql3.append("air(");
        sql3.append("id integer primary key autoincrement,");
        sql3.append("cityID integer,");

        sql3.append("dailyID integer,");
        sql3.append("aqi real,");
        sql3.append("pm25 real,");
        sql3.append("pm10 real,");
        sql3.append("so2 real,");
        sql3.append("no2 real,");
        sql3.append("co real,");
        sql3.append("o3 real,");
        sql3.append("station varchar(50),");
        sql3.append("quality varchar(5),");
        sql3.append("lastupdate varchar(50)");
        sql3.append(");");
        db.execSQL(sql3.toString());
        final StringBuilder sql4 = new StringBuilder();
        sql4.append("create table if not exists ");
        sql4.append("suggestion(");
        sql4.append("id integer primary key autoincrement,");
        sql4.append("cityID integer,");
        sql4.append("dailyID integer,");
        sql4.append("dress_brief varchar(30),");
        sql4.append("dress_detail varchar(100),");
        sql4.append("uv_brief varchar(30),");
        sql4.append("uv_detail varchar(100),");
        sql4.append("car_brief varchar(30),");
        sql4.append("car_detail varchar(100),");
        sql4.append("travel_brief varchar(30),");
        sql4.append("travel_detail varchar(100),");
        sql4.append("flu_brief varchar(30),");
        sql4.append("flu_detail varchar(100),");
        sql4.append("sport_brief varchar(30),");
        sql4.append("sport_detail varchar(100)");
        sql4.append(");");
        db.execSQL(sql4.toString());
    }

    /**
     * With VERSION fixed at 1 this is never called. If VERSION is raised while the body stays
     * empty, existing tables stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    //插入表city
    public long insertCity(CityEntity city){
        // Writes every name column but not id, so SQLite assigns the next autoincrement id. insert
        // returns that id, or -1 if the insert fails.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("cityNO",city.getCityNO());
        values.put("countyName",city.getCountyName());
        values.put("countyENName",city.getCountyENName());
        values.put("cityName",city.getCityName());
        values.put("cityENName",city.getCityENName());
        values.put("provinceName",city.getProvinceName());
        values.put("provinceENName",city.getProvinceENName());
        values.put("countryName",city.getCountryName());
        values.put("countryENName",city.getCountryENName());

        long id = db.insert("city",null,values);
        return id;
    }

    /**
     * Inserts the days in list order and writes each new row id back into the same entity. It then
     * returns the very list it was given, so the caller's objects now carry the ids that insertAir
     * and insertSuggestion take as dailyID. There is no surrounding transaction, so each insert
     * stands on its own.
     */
    public List<DailyEntity> insertDaily(List<DailyEntity> days){
        SQLiteDatabase db = getWritableDatabase();
        int length = days.size();
        for(int i = 0 ; i < length ; ++i){
            ContentValues values = new ContentValues();
            values.put("cityID",days.get(i).getCityID());
            values.put("date",days.get(i).getDate());
            values.put("last_update",days.get(i).getLastUpdate());
            values.put("week",days.get(i).getWeek());
            values.put("humidity",days.get(i).getHumidity());
            values.put("weatherCode",days.get(i).getWeatherCode());
            values.put("weatherCode2",days.get(i).getWeatherCode2());
            values.put("cop",days.get(i).getCop());
            values.put("pressure",days.get(i).getPressure());
            values.put("tempC",days.get(i).getTempC());
            values.put("visibility",days.get(i).getVisibility());
            values.put("winddir16point",days.get(i).getWinddir16point());
            values.put("windspeed",days.get(i).getWindspeed());
            values.put("weatherDesc",days.get(i).getWeatherDesc());
            values.put("windScale",days.get(i).getWindScale());
            values.put("maxtempC",days.get(i).getMaxtempC());
            values.put("mintempC",days.get(i).getMintempC());
            values.put("sunrise",days.get(i).getSunrise());
            values.put("sunset",days.get(i).getSunset());
            long id = db.insert("daily",null,values);
            if(id != 0L){
                days.get(i).setId((int) id);
            }
        }
        return days;
    }
    /**
     * dailyID comes from the argument rather than from the Suggestion object, tying the row to
     * whichever daily row the caller names; the insert result is discarded.
     */
    public void insertSuggestion(Suggestion sug,int dailyID){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cityID",sug.getCityID());
        values.put("dailyID",dailyID);
        values.put("dress_brief",sug.getDress_brief());
        values.put("dress_detail",sug.getDress_detail());
        values.put("uv_brief",sug.getUv_brief());
        values.put("uv_detail",sug.getUv_detail());
        values.put("car_brief",sug.getCar_brief());
        values.put("car_detail",sug.getCar_detail());
        values.put("travel_brief",sug.getTravel_brief());
        values.put("travel_detail",sug.getTravel_detail());
        values.put("flu_brief",sug.getFlu_brief());
        values.put("flu_detail",sug.getFlu_detail());
        values.put("sport_brief",sug.getSport_brief());
        values.put("sport_detail",sug.getSport_detail());
        db.insert("suggestion",null,values);
    }
    /**
     * Stores one air row per list entry, all linked to the same dailyID; an empty list writes
     * nothing.
     */
    public void insertAir(List<Air> airs,int dailyID){
        SQLiteDatabase db = getWritableDatabase();
        for (Air air : airs){
            ContentValues values = new ContentValues();
            values.put("cityID",air.getCityID());
            values.put("dailyID",dailyID);
            values.put("aqi",air.getAqi());
            values.put("pm25",air.getPm25());
            values.put("pm10",air.getPm10());
            values.put("so2",air.getSo2());
            values.put("no2",air.getNo2());
            values.put("co",air.getCo());
            values.put("o3",air.getO3());
            values.put("quality",air.getQuality());
            values.put("station",air.getStation());
            values.put("lastupdate",air.getLastUpdate());
            db.insert("air",null,values);
        }
    }

    //查找表city
    public List<CityEntity> queryCitys(){

        List<CityEntity> citys = new ArrayList<CityEntity>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select id,countyName,cityName,provinceName from city",new String[]{});

        while(cursor.moveToNext()){
            CityEntity city = new CityEntity();
            city.setId(cursor.getInt(cursor.getColumnIndex("id")));
            city.setCountyName(cursor.getString(cursor.getColumnIndex("countyName")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            city.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
            citys.add(city);
        }
        if (cursor != null){
            cursor.close();
        }
        return citys;
    }
    //查找表daily
    public List<DailyEntity> queryDaily(int id){
        SQLiteDatabase db = getReadableDatabase();
        List<DailyEntity> dailys = new ArrayList<DailyEntity>();
        Cursor cursor = db.rawQuery("select * from daily where cityID=?",new String[]{String.valueOf(id)});
        while (cursor.moveToNext()){
            DailyEntity dailyEntity = new DailyEntity();
            dailyEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
            dailyEntity.setCityID(cursor.getInt(cursor.getColumnIndex("cityID")));
            dailyEntity.setDate(cursor.getString(cursor.getColumnIndex("date")));
            dailyEntity.setWeek(cursor.getString(cursor.getColumnIndex("week")));
            dailyEntity.setCop(cursor.getString(cursor.getColumnIndex("cop")));
            dailyEntity.setHumidity(cursor.getInt(cursor.getColumnIndex("humidity")));
            dailyEntity.setPressure(cursor.getInt(cursor.getColumnIndex("pressure")));
            dailyEntity.setTempC(cursor.getInt(cursor.getColumnIndex("tempC")));
            dailyEntity.setVisibility(cursor.getInt(cursor.getColumnIndex("visibility")));
            dailyEntity.setWeatherCode(cursor.getInt(cursor.getColumnIndex("weatherCode")));
            dailyEntity.setWeatherCode2(cursor.getInt(cursor.getColumnIndex("weatherCode2")));
            dailyEntity.setWindspeed(cursor.getDouble(cursor.getColumnIndex("windspeed")));
            dailyEntity.setWindScale(cursor.getDouble(cursor.getColumnIndex("windScale")));
            dailyEntity.setWinddir16point(cursor.getString(cursor.getColumnIndex("winddir16point")));
            dailyEntity.setWeatherDesc(cursor.getString(cursor.getColumnIndex("weatherDesc")));
            dailyEntity.setSunrise(cursor.getString(cursor.getColumnIndex("sunrise")));
            dailyEntity.setSunset(cursor.getString(cursor.getColumnIndex("sunset")));
            dailyEntity.setMaxtempC(cursor.getInt(cursor.getColumnIndex("maxtempC")));
            dailyEntity.setMintempC(cursor.getInt(cursor.getColumnIndex("mintempC")));
            dailys.add(dailyEntity);
        }
        if (cursor != null){
            cursor.close();
        }
        return dailys;
    }
    /**
     * Builds one short DailyEntity (temperature, both weather codes, sunrise and sunset) for each
     * city in the shared SystemUtil.cities list, in that list's order. A city with no daily rows
     * adds nothing. For example, with cities A, B and C where only B lacks data, the result has
     * two entries and index 1 belongs to C.
     */
    public List<DailyEntity> queryCityWeather(){
        SQLiteDatabase db = getReadableDatabase();
        List<DailyEntity> dailys = new ArrayList<DailyEntity>();
        Cursor cursor = null;
        for (CityEntity city : SystemUtil.cities){
            // Each pass closes the previous cursor before the variable is reused. The check after
            // the loop closes the last one, and the null tests cover an empty city list where no
            // query ran.
            if (cursor != null){
                cursor.close();
            }
             // limit 0,1 takes one row, and with no ORDER BY the row is whichever SQLite yields
             // first for that cityID; the other single-row reads below work the same way.
             cursor = db.rawQuery("select tempC,weatherCode,weatherCode2,sunrise,sunset from daily where cityID = ? limit 0,1",
                            new String[]{String.valueOf(city.getId())});
            if (cursor.moveToNext()){
                DailyEntity dailyEntity = new DailyEntity();
                dailyEntity.setTempC(cursor.getInt(cursor.getColumnIndex("tempC")));
                dailyEntity.setWeatherCode(cursor.getInt(cursor.getColumnIndex("weatherCode")));
                dailyEntity.setWeatherCode2(cursor.getInt(cursor.getColumnIndex("weatherCode2")));
                dailyEntity.setSunrise(cursor.getString(cursor.getColumnIndex("sunrise")));
                dailyEntity.setSunset(cursor.getString(cursor.getColumnIndex("sunset")));
                dailys.add(dailyEntity);
            }
        }
        if (cursor != null){
            cursor.close();
        }
        return dailys;
    }
    /**
     * Returns the date text of one daily row for the city, or an empty string when the city has no
     * daily rows.
     */
    public String queryDate(int cityID){

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select date from daily where cityID=? limit 0,1", new String[]{String.valueOf(cityID)});
        String date = "";
        if (cursor.moveToNext()){
            date = cursor.getString(cursor.getColumnIndex("date"));
        }
        if (cursor != null){
            cursor.close();
        }
        return date;
    }
    /**
     * Always returns a two-slot array filled in row order. With one stored day slot 1 stays null,
     * and with none both slots do, so each slot needs a check. limit 0,2 keeps i from passing
     * index 1.
     */
    public DailyEntity[] queryShareCityWeather(int cityID){
        DailyEntity[] dailys = new DailyEntity[2];
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select tempC,weatherDesc,mintempC,maxtempC,cop from daily where cityID = ? limit 0,2",new String[]{String.valueOf(cityID)});
        int i = 0;
        while(cursor.moveToNext()){
            DailyEntity daily = new DailyEntity();
            daily.setTempC(cursor.getInt(cursor.getColumnIndex("tempC")));
            daily.setWeatherDesc(cursor.getString(cursor.getColumnIndex("weatherDesc")));
            daily.setMintempC(cursor.getInt(cursor.getColumnIndex("mintempC")));
            daily.setMaxtempC(cursor.getInt(cursor.getColumnIndex("maxtempC")));
            daily.setCop(cursor.getString(cursor.getColumnIndex("cop")));
            dailys[i] = daily;
            i++;
        }
        if (cursor != null){
            cursor.close();
        }
        return dailys;
    }
    /**
     * Single-row read like queryCityWeather, but for one city and with min and max temperature and
     * the description added; returns null when the city has no daily rows.
     */
    public DailyEntity queryWidgetWeather(int cityID){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select tempC,mintempC,maxtempC,weatherCode,weatherCode2,weatherDesc,sunrise,sunset from daily where cityID = ? limit 0,1", new String[]{String.valueOf(cityID)});
        DailyEntity daily = null;
        if (cursor.moveToNext()){
            daily = new DailyEntity();
            daily.setTempC(cursor.getInt(cursor.getColumnIndex("tempC")));
            daily.setMintempC(cursor.getInt(cursor.getColumnIndex("mintempC")));
            daily.setMaxtempC(cursor.getInt(cursor.getColumnIndex("maxtempC")));
            daily.setWeatherCode(cursor.getInt(cursor.getColumnIndex("weatherCode")));
            daily.setWeatherCode2(cursor.getInt(cursor.getColumnIndex("weatherCode2")));
            daily.setWeatherDesc(cursor.getString(cursor.getColumnIndex("weatherDesc")));
            daily.setSunrise(cursor.getString(cursor.getColumnIndex("sunrise")));
            daily.setSunset(cursor.getString(cursor.getColumnIndex("sunset")));
        }
        if (cursor != null){
            cursor.close();
        }
        return daily;
    }
    /**
     * Reads the saved city table, not the catalogue. Only the four display names are set, the id
     * is not, and null comes back for an unknown id.
     */
    public CityEntity queryWidgetCity(int cityID){
        CityEntity city = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from city where id = ? limit 0,1",new String[]{String.valueOf(cityID)});
        if (cursor.moveToNext()){
            city = new CityEntity();
            city.setCountyName(cursor.getString(cursor.getColumnIndex("countyName")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
            city.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
            city.setCountryName(cursor.getString(cursor.getColumnIndex("countryName")));
        }
        if(cursor != null){
            cursor.close();
        }
        return city;
    }
    /**
     * Collects every air row for the city and day pair in storage order; cityID and dailyID are
     * not copied into the results. No match gives an empty list.
     */
    public List<Air> queryAllAir(int cityID,int dailyID){
        List<Air> airs = new ArrayList<Air>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from air where cityID = ? and dailyID = ?", new String[]{String.valueOf(cityID),String.valueOf(dailyID)});
        while (cursor.moveToNext()){
            Air air = new Air();
            air.setAqi(cursor.getDouble(cursor.getColumnIndex("aqi")));
            air.setPm25(cursor.getDouble(cursor.getColumnIndex("pm25")));
            air.setPm10(cursor.getDouble(cursor.getColumnIndex("pm10")));
            air.setSo2(cursor.getDouble(cursor.getColumnIndex("so2")));
            air.setNo2(cursor.getDouble(cursor.getColumnIndex("no2")));
            air.setCo(cursor.getDouble(cursor.getColumnIndex("co")));
            air.setO3(cursor.getDouble(cursor.getColumnIndex("o3")));
            air.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
            air.setStation(cursor.getString(cursor.getColumnIndex("station")));
            air.setLastUpdate(cursor.getString(cursor.getColumnIndex("lastupdate")));
            airs.add(air);
        }
       if (cursor != null){
           cursor.close();
       }
        return airs;
    }
    // 取下一个城市的id，没有则取前面的，都没有则返回原id
    public int queryNextCityID(int cityID){
        int id;
        SQLiteDatabase db = getReadableDatabase();
        // Worked cases: with saved ids 3 and 5, passing 3 yields 5. Passing 5 finds nothing
        // larger, falls to the second query and yields 3. With only 5 saved, both queries are
        // empty and 5 comes back.
        Cursor cursor = db.rawQuery("select id from city where id > ? limit 0,1", new String[]{String.valueOf(cityID)});
        if (cursor.moveToNext()){
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }else {
            // The first cursor is closed before the variable points at the second query, so the
            // close after the if only handles whichever cursor is current.
            cursor.close();
            cursor = db.rawQuery("select id from city where id < ? limit 0,1", new String[]{String.valueOf(cityID)});
            if (cursor.moveToNext()){
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }else id = cityID;
        }
        if (cursor != null){
            cursor.close();
        }
        return id;
    }
    /**
     * Unlike queryCityPollution this never returns null: with no matching row, the new Air keeps
     * its default pm25 and quality. Only those two fields are read.
     */
    public Air queryPm(int cityID,int dailyID){
        Air air = new Air();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select pm25,quality from air where cityID = ? and dailyID = ? limit 0,1",new String[]{String.valueOf(cityID),String.valueOf(dailyID)});
        if(cursor.moveToNext()){
            air.setPm25(cursor.getDouble(cursor.getColumnIndex("pm25")));
            air.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
        }
        if (cursor != null){
            cursor.close();
        }
        return air;
    }
    /**
     * Also never null: an unmatched city and day pair gives a Suggestion with its text fields
     * unset, and cityID is not copied in.
     */
    public Suggestion querySug(int cityID,int dailyID){
        Suggestion sug = new Suggestion();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from suggestion where cityID = ? and dailyID = ? limit 0,1", new String[]{String.valueOf(cityID),String.valueOf(dailyID)});
        if (cursor.moveToNext()){
            sug.setDress_brief(cursor.getString(cursor.getColumnIndex("dress_brief")));
            sug.setDress_detail(cursor.getString(cursor.getColumnIndex("dress_detail")));
            sug.setCar_brief(cursor.getString(cursor.getColumnIndex("car_brief")));
            sug.setCar_detail(cursor.getString(cursor.getColumnIndex("car_detail")));
            sug.setUv_brief(cursor.getString(cursor.getColumnIndex("uv_brief")));
            sug.setUv_detail(cursor.getString(cursor.getColumnIndex("uv_detail")));
            sug.setTravel_brief(cursor.getString(cursor.getColumnIndex("travel_brief")));
            sug.setTravel_detail(cursor.getString(cursor.getColumnIndex("travel_detail")));
            sug.setFlu_brief(cursor.getString(cursor.getColumnIndex("flu_brief")));
            sug.setFlu_detail(cursor.getString(cursor.getColumnIndex("flu_detail")));
            sug.setSport_brief(cursor.getString(cursor.getColumnIndex("sport_brief")));
            sug.setSport_detail(cursor.getString(cursor.getColumnIndex("sport_detail")));
        }
        if (cursor != null){
            cursor.close();
        }
        return sug;
    }
    /**
     * Ignores the day and takes the first air row stored for the city, whichever daily row it
     * belongs to; null when the city has no air rows.
     */
    public Air queryCityPollution(int cityID){
        Air air = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from air where cityID = ? limit 0,1",new String[]{String.valueOf(cityID)});
        if (cursor.moveToNext()){
            air = new Air();
            air.setAqi(cursor.getDouble(cursor.getColumnIndex("aqi")));
            air.setCo(cursor.getDouble(cursor.getColumnIndex("co")));
            air.setLastUpdate(cursor.getString(cursor.getColumnIndex("lastupdate")));
            air.setNo2(cursor.getDouble(cursor.getColumnIndex("no2")));
            air.setO3(cursor.getDouble(cursor.getColumnIndex("o3")));
            air.setPm10(cursor.getDouble(cursor.getColumnIndex("pm10")));
            air.setPm25(cursor.getDouble(cursor.getColumnIndex("pm25")));
            air.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
            air.setSo2(cursor.getDouble(cursor.getColumnIndex("so2")));
            air.setStation(cursor.getString(cursor.getColumnIndex("station")));
        }
        if (cursor != null){
            cursor.close();
        }
        return air;
    }
    /**
     * Returns up to the first two daily rows for the city. Each includes its id, which queryPm,
     * querySug and queryAllAir take as dailyID. Fewer stored rows give a shorter list, with no
     * null entries.
     */
    public List<DailyEntity> quertNotifyWeather(int id){
        List<DailyEntity> dailys = new ArrayList<DailyEntity>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select id,weatherCode,weatherCode2,tempC,weatherDesc,mintempC,maxtempC,date,sunrise,sunset from daily where cityID = ? limit 0,2", new String[]{String.valueOf(id)});
        while (cursor.moveToNext()){
            DailyEntity dailyEntity = new DailyEntity();
            dailyEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
            dailyEntity.setWeatherCode(cursor.getInt(cursor.getColumnIndex("weatherCode")));
            dailyEntity.setWeatherCode2(cursor.getInt(cursor.getColumnIndex("weatherCode2")));
            dailyEntity.setTempC(cursor.getInt(cursor.getColumnIndex("tempC")));
            dailyEntity.setWeatherDesc(cursor.getString(cursor.getColumnIndex("weatherDesc")));
            dailyEntity.setMintempC(cursor.getInt(cursor.getColumnIndex("mintempC")));
            dailyEntity.setMaxtempC(cursor.getInt(cursor.getColumnIndex("maxtempC")));
            dailyEntity.setDate(cursor.getString(cursor.getColumnIndex("date")));
            dailyEntity.setSunrise(cursor.getString(cursor.getColumnIndex("sunrise")));
            dailyEntity.setSunset(cursor.getString(cursor.getColumnIndex("sunset")));
            dailys.add(dailyEntity);
        }
        if(cursor != null){
            cursor.close();
        }
        return dailys;
    }
    /**
     * Overwrites ten fields of one existing daily row, found by daily.getId(). cityID, date, week,
     * weatherCode2, cop, max and min temperature, sunrise and sunset keep their stored values. An
     * id with no row changes nothing and raises no error.
     */
    public void updateToday(DailyEntity daily){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("weatherDesc",daily.getWeatherDesc());
        values.put("weatherCode",daily.getWeatherCode());
        values.put("tempC",daily.getTempC());
        values.put("visibility",daily.getVisibility());
        values.put("humidity",daily.getHumidity());
        values.put("pressure",daily.getPressure());
        values.put("windspeed",daily.getWindspeed());
        values.put("windScale",daily.getWindScale());
        values.put("winddir16point",daily.getWinddir16point());
        values.put("last_update",daily.getLastUpdate());
        db.update("daily", values, "id=?", new String[]{String.valueOf(daily.getId())});
    }
    //删除表city中的记录
    public boolean deleteCity(int id){
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete("city", "id = ?", new String[]{String.valueOf(id)});
        return 1 == count;
    }

    // 三张表都删除成功才提交事务；某张表没有该城市的记录也算成功
    public void deleteOldData(int cityID){
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        int result = db.delete("daily", "cityID = ?", new String[]{String.valueOf(cityID)});
        if (result >= 0){
            result = db.delete("air", "cityID = ?", new String[]{String.valueOf(cityID)});
            if(result >= 0){
                result = db.delete("suggestion","cityID = ?", new String[]{String.valueOf(cityID)});
                if (result >= 0){
                    db.setTransactionSuccessful();
                }
            }
        }
        // Must follow beginTransaction on the same thread; it commits only if
        // setTransactionSuccessful ran after beginTransaction, and otherwise rolls back.
        db.endTransaction();
    }

    /**
     * Closes the shared helper's open database and clears the singleton, so the next newInstance
     * call builds a new helper. SQLiteDatabase objects taken from the old helper should not be
     * used afterwards. The catalogue handle from openCitysData is separate and is not closed here.
     */
    public static void realse() {
        if(dbHelper != null){
            dbHelper.close();
            dbHelper = null;
        }
    }
}
